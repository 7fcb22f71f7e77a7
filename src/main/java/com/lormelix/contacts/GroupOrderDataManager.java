/*
 * Reads and writes group-order rows through the ContentResolver, using GroupOrderDataAdapter only
 * to get the table's content URI. Rows are keyed by GROUPID. Lookups copy the first matching row
 * into a GroupOrder, while writes first find the row's _id by GROUPID and then update by _id or
 * insert. The style column acts as a flag: cancleConferenceOrder writes ORDERSTYLE into it, and
 * getFirstOrderInfo only finds rows whose style is 0. Each method catches its exceptions, prints
 * them, and returns null or writes nothing.
 */
package com.lormelix.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.bo.GroupOrder;
import com.lormelix.data.DataAdapter;
import com.lormelix.util.ContentProviderUtil;

public class GroupOrderDataManager {
	/**
	 * Value written to style by cancleConferenceOrder. Because getFirstOrderInfo filters on
	 * style=0, a row set to 1 no longer comes back from it.
	 */
	private static String  ORDERSTYLE = "1";
	/**
	 * Columns requested by both read queries; _id is not among them.
	 */
	private static final String[] PROJECTION = new String[] { "GROUPID", "grouptyle", "NAME", "style", "time", "topic", "phone" };

	/**
	 * Returns the first row whose GROUPID equals groupId, or null when nothing matches or anything
	 * throws. The group id on the result is copied from the argument, not read from the cursor.
	 */
	public static GroupOrder getUserInfoByCode(String groupId, Context context) {
		GroupOrder orderInfo = null;
		Cursor cursor = null;
		try {
			DataAdapter adapter = new GroupOrderDataAdapter();
			Uri CONTENTURI = adapter.getContentUri(context);
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(CONTENTURI, PROJECTION, "GROUPID=?", new String[]{groupId}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// getColumnIndex gives -1 for a column absent from the result. getString(-1)
					// then throws, and the catch turns that into a null result.
					int columnOrderPhone = cursor.getColumnIndex("phone");
					int columnOrderName = cursor.getColumnIndex("NAME");
					int columnOrderStyle = cursor.getColumnIndex("style");
					int columnOrderType = cursor.getColumnIndex("grouptyle");
					int columnOrderTime = cursor.getColumnIndex("time");
					int columnOrderTopic = cursor.getColumnIndex("topic");	
					orderInfo = new GroupOrder();
					orderInfo.setGroupId(groupId);
					orderInfo.setGrouptyle(cursor.getString(columnOrderType));
					orderInfo.setName(cursor.getString(columnOrderName));
					orderInfo.setStyle(cursor.getString(columnOrderStyle));
					orderInfo.setTime(cursor.getString(columnOrderTime));
					orderInfo.setTopic(cursor.getString(columnOrderTopic));
					orderInfo.setPhone(cursor.getString(columnOrderPhone));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Resets the result so a partly filled object is not returned after a failure.
			orderInfo = null;
		}
		
		return orderInfo;
	}
	/**
	 * Finds the first row for this phone whose style is 0. No sort order is passed, so which row
	 * counts as first is left to the provider.
	 */
	public static GroupOrder getFirstOrderInfo(Context context,String phone) {
		Cursor cursor = null;
		GroupOrder orderinfo = null;
		try {
			
			DataAdapter adapter = new GroupOrderDataAdapter();
			Uri CONTENTURI = adapter.getContentUri(context);
			 ContentResolver resolver = context.getContentResolver(); 
			 cursor = resolver.query(CONTENTURI, PROJECTION, "phone=? AND style=0", new String[]{phone}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnOrderName = cursor.getColumnIndex("NAME");
					int columnOrderStyle = cursor.getColumnIndex("style");
					int columnOrderType = cursor.getColumnIndex("grouptyle");
					int columnOrderTime = cursor.getColumnIndex("time");
					int columnOrderTopic = cursor.getColumnIndex("topic");
					int columnOrderId = cursor.getColumnIndex("GROUPID");
			        orderinfo = new GroupOrder();
					orderinfo.setGroupId(cursor.getString(columnOrderId));
					orderinfo.setGrouptyle(cursor.getString(columnOrderType));
					orderinfo.setName(cursor.getString(columnOrderName));
					orderinfo.setStyle(cursor.getString(columnOrderStyle));
					orderinfo.setTime(cursor.getString(columnOrderTime));
					orderinfo.setTopic(cursor.getString(columnOrderTopic));
					// The phone is taken from the argument, which equals the stored value because
					// the query filtered on it.
					orderinfo.setPhone(phone);
				}
				cursor.close();
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
			orderinfo = null;
		}
		return orderinfo;
		
	}
	/**
	 * Upsert keyed by GROUPID: an empty or null group id writes nothing. A null orderinfo throws
	 * at getGroupId, and the catch swallows it.
	 */
	public  static void insertOrUpdateConferenceOrderInfo(GroupOrder orderinfo,Context context) {
		try {
			
			DataAdapter adapter = new GroupOrderDataAdapter();
			Uri uri = adapter.getContentUri(context);
			String conferenceId = orderinfo.getGroupId(); 
					
			if( !TextUtils.isEmpty(conferenceId)){
			   Cursor cursor = context.getContentResolver().query(uri,
					ContentProviderUtil.ID_PROJECTION, 
					"GROUPID=?", new String[]{conferenceId}, null);
			   
			   String id = null;
			   if(cursor != null){
				   if(cursor.moveToFirst()){
					   // Takes the first column of ContentProviderUtil.ID_PROJECTION from the
					   // first matching row as the id for the _id=? update below.
					   id = cursor.getString(0);
				   }
				   
				   cursor.close();
			   }
			  
			   // All seven columns are put, so fields left null on orderinfo are sent as null
			   // values on update.
			   ContentValues values = new  ContentValues();
			   values.put("GROUPID", orderinfo.getGroupId());
			   values.put("grouptyle", orderinfo.getGrouptyle());
			   values.put("NAME", orderinfo.getName());
			   values.put("phone",orderinfo.getPhone());
			   values.put("style",orderinfo.getStyle());
			   values.put("time",orderinfo.getTime());
			   values.put("topic",orderinfo.getTopic());

			   // An update touches only the single row found by _id. With no match, a new row is
			   // inserted through the collection URI, the only URI the adapter accepts for
			   // inserts.
			   if(id != null){
				  context.getContentResolver().update(uri, values, 
						  "_id=?", new String[]{id}); 
			   }else{
				   values.put("GROUPID", conferenceId);
				   context.getContentResolver().insert(uri, values);
			   }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes ORDERSTYLE into the style of the first row with this GROUPID. It does nothing when
	 * the id is empty or no row matches, and it never deletes a row.
	 */
	public static void cancleConferenceOrder(String conferenceId, Context context){
		try {
			
			DataAdapter adapter = new GroupOrderDataAdapter();
			Uri uri = adapter.getContentUri(context);
					
			if (!TextUtils.isEmpty(conferenceId)) {
				Cursor cursor = context.getContentResolver().query(uri,
						ContentProviderUtil.ID_PROJECTION, "GROUPID=?", new String[]{ conferenceId}, null);

				String id = null;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						id = cursor.getString(0);
					}
					cursor.close();
				}
	
				ContentValues values = new ContentValues();
				values.put("style", ORDERSTYLE);

				if (id != null) {
					context.getContentResolver().update(uri, values, "_id=?", new String[] { id });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the _id of the first row whose GROUPID equals conferenceId, as a string. It returns
	 * null for an empty id, for no match, or on an exception.
	 */
	public static String getConferenceOrderId(String conferenceId, Context context){
		try {
			DataAdapter adapter = new GroupOrderDataAdapter();
			Uri uri = adapter.getContentUri(context);
			if(TextUtils.isEmpty(conferenceId)){
				return null;
			}
			
			Cursor cursor = context.getContentResolver().query(uri,
					ContentProviderUtil.ID_PROJECTION, 
					"GROUPID=?", new String[]{conferenceId}, null);
			
			String id = null;
			if(cursor != null){
				if(cursor.moveToFirst()){
					id =cursor.getString(0);
				}
			   cursor.close();
			}
			
			if(id == null){
				return null;
			}
			
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	
}
