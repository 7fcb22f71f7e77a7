/*
 * Keeps a local store of merchant records, reached through the content URI of an
 * EUnionAttentionDataAdapter, in step with a given list, and answers lookups against it.
 * updateMerchant drives a sync. getRecList reads every stored merchant_id, findCatagroyConfList
 * checks each one against the incoming ids, DeletOrderAd drops the ones missing, and the remaining
 * records are updated or inserted. The other methods read, filter, re-flag or delete rows through
 * the same URI. Each database method except queryMerchantCursor catches its own exceptions and
 * only prints them.
 */
package com.lormelix.publicnumber.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lormelix.data.DataAdapter;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.data.EUnionAttentionDataAdapter;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class EUnionMerchantManager {
	public static final String TAG = "EUnionMerchantManager";

	/**
	 * Mirrors recList into the store: stored ids absent from recList are deleted, ids already
	 * stored are updated in place, and new ids are inserted. A null or empty recList changes
	 * nothing, so this never clears the store. Example: stored {1,2} and incoming {2,3} deletes 1,
	 * updates 2 and inserts 3. userid is written on every row but plays no part in matching.
	 */
	public static void updateMerchant(Context context, List<EUnionMerchantVo> recList, String userid) {
        List<String> serverIds = new ArrayList<String>();

        if(recList != null){
        	for(int x=0; x<recList.size(); x++){
	       		serverIds.add(String.valueOf(recList.get(x).getMerchant_id()));
	       	}
        }
		
        if(recList != null && recList.size() > 0) {
        	// localIds covers rows of every user and is read once, before any deletion or insert.
        	List<String> localIds = getRecList(context);
        	
        	if (localIds != null) {
	        	for (int i = 0; i < localIds.size(); i++) {
					String id = findCatagroyConfList(serverIds, localIds.get(i));  
					if(id==null) {
						DeletOrderAd(context,localIds.get(i));
					}
				}
	        }
        	
        	// serverIds and recList have the same length and order, so index x names the same
        	// merchant in both.
        	for(int x=0; x<serverIds.size(); x++){
        		EUnionMerchantVo recVo = recList.get(x);
        		ContentValues values = new ContentValues();
        		values.put("merchant_id", recVo.getMerchant_id());
        		values.put("name", recVo.getName());
        		values.put("icon_url", recVo.getIcon_url());
        		values.put("desc", recVo.getDesc());
        		values.put("user_id",userid);
        		values.put("relationship",recVo.getRelationship());
        		values.put("location",recVo.getLocation());
        		values.put("category",recVo.getCategory());
        		values.put("oder",recVo.getOrder());
        		values.put("eunion_point_name",recVo.getEunion_point_name());
        		values.put("ignore_status",recVo.getIgnore_status());
        		DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
        		// Because localIds is not re-read, rows inserted earlier in this loop do not turn
        		// later entries with the same id into updates.
        		if(localIds != null && localIds.contains(serverIds.get(x))) {
        			try {
						// The update matches on merchant_id alone, so a row stored under another
						// user_id with the same id is overwritten, user_id included.
						context.getContentResolver().update(recDateAdapter.getContentUri(context), values, "merchant_id =?", new String[] {recVo.getMerchant_id()});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						context.getContentResolver().insert(recDateAdapter.getContentUri(context), values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
        		
        	}
        }
    }
	
	/**
	 * Sets ignore_status only on the row for this merchant and user; if none matches, nothing
	 * changes and no row is added.
	 */
	public static void updateMerchantStatus(Context context,String merchantid,String userid,int ignoreAtatus){
		DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
		String whereClause = "merchant_id =? And user_id =?";
		try {
			ContentValues values = new ContentValues();
			values.put("ignore_status",ignoreAtatus);
			context.getContentResolver().update(recDateAdapter.getContentUri(context), values, whereClause, new String[] {merchantid,userid});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns the first row matching both merchant and user, or null when none matches or reading
	 * fails. The finally block closes the cursor on the return path too.
	 */
	public static EUnionMerchantVo getMerchant(Context context, String seviceid,String usersid) {
		Cursor cursor = null;
		DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
		try {
			cursor = context.getContentResolver().query(recDateAdapter.getContentUri(context), null, "merchant_id=? AND user_id=?", new String[] { seviceid ,usersid}, null);
			if (cursor != null && cursor.moveToFirst()) {
				EUnionMerchantVo vo = new EUnionMerchantVo();
				int merchantId = cursor.getColumnIndex("merchant_id");
				int name = cursor.getColumnIndex("name");
				int icon_url = cursor.getColumnIndex("icon_url");
				int desc = cursor.getColumnIndex("desc");
				int user_id = cursor.getColumnIndex("user_id");
				int relationship = cursor.getColumnIndex("relationship");
				int location = cursor.getColumnIndex("location");	
				int category = cursor.getColumnIndex("category");	
				int eunion_point_name = cursor.getColumnIndex("eunion_point_name");	
				int ignore_status = cursor.getColumnIndex("ignore_status");	
				vo.setMerchant_id(cursor.getString(merchantId));
				Log.i(TAG, vo.getMerchant_id());
				Log.i(TAG, cursor.getString(merchantId));
				vo.setName(cursor.getString(name));
				vo.setIcon_url(cursor.getString(icon_url));
				vo.setDesc(cursor.getString(desc));
				vo.setUser_id(cursor.getString(user_id));
				vo.setRelationship(cursor.getInt(relationship));
				vo.setLocation(cursor.getString(location));
				vo.setCategory(cursor.getString(category));
				vo.setEunion_point_name(cursor.getString(eunion_point_name));
				// ignore_status is read as text and parsed; a null or non-numeric value throws,
				// and the catch turns that into a null result.
				vo.setIgnore_status(Integer.valueOf(cursor.getString(ignore_status)));
				return vo;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}
	
	
	/**
	 * Deletes every row whose _id is not -1, across all users.
	 */
	public static void cleanMerchant(Context context) {
		DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
		try {
			context.getContentResolver().delete(recDateAdapter.getContentUri(context), "_id != -1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * The caller owns the returned cursor, which may be null, and must close it; query exceptions
	 * are not caught here and reach the caller.
	 */
	public static Cursor queryMerchantCursor(Context context,String useid,String categroy) {
		String selection;
       	String[] selectionArgs = null;
       	// "all".equals is null-safe: a null categroy falls to the else branch, where it becomes
       	// the pattern "%null%".
       	if ("all".equals(categroy)) {
       		selectionArgs = new String[1];
       		// A trailing % makes LIKE match location from its start: "86%" matches "86" and
       		// "86|1", not "886".
       		selectionArgs[0] = useid+ "%";
       		selection = "location LIKE ?";
       	}else {
       		selectionArgs = new String[2];
           	selectionArgs[0] = useid+ "%";
           	selectionArgs[1] = "%" +  categroy + "%";
           	selection = "location LIKE ? and category LIKE ?";
       	}
       	
       	DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
       	Cursor regionCursor = context.getContentResolver().query(recDateAdapter.getContentUri(context), null, selection, selectionArgs, null);
       	return regionCursor;
	}
	
	/**
	 * Returns merchants under the useid location prefix whose name or desc contains filter, with
	 * only four fields filled. The result is null if the cursor is null or the query throws, an
	 * empty list when nothing matches, and a partial list if reading a row fails midway.
	 */
	public static List<EUnionMerchantVo> queryMerchant(Context context,String useid,String filter) {
		Cursor cursor = null;
		List<EUnionMerchantVo> mList = null;
		try {
			String[] columnsToQuery = { "merchant_id", "name", "icon_url", "desc"};
	       	String[] selectionArgs = new String[3];
	       	selectionArgs[0] = useid+ "%";
	       	selectionArgs[1] = "%" +  filter + "%";
	       	selectionArgs[2] = "%" +  filter + "%";
	       	String selection = "location LIKE ? AND (name LIKE ? OR desc LIKE ?)";
	       	DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
	       	cursor = context.getContentResolver().query(recDateAdapter.getContentUri(context), columnsToQuery, selection, selectionArgs, null);
	       	if(cursor != null) {
	       		mList = new ArrayList<EUnionMerchantVo>();
	       		int merchantId = cursor.getColumnIndex("merchant_id");
	       		int name = cursor.getColumnIndex("name");
	       		int icon_url = cursor.getColumnIndex("icon_url");
	       		int desc = cursor.getColumnIndex("desc");

	       		while(cursor.moveToNext()) {
	       			EUnionMerchantVo vo = new EUnionMerchantVo();
	       			vo.setMerchant_id(cursor.getString(merchantId));
	   				vo.setName(cursor.getString(name));
	   				vo.setIcon_url(cursor.getString(icon_url));
	   				vo.setDesc(cursor.getString(desc));

	       			mList.add(vo);
	       		}
	       		// Closing and nulling here keeps the finally block from closing the cursor a
	       		// second time.
	       		cursor.close();
	       		cursor = null;
	       	}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return mList;
	}

	/**
	 * Removes rows with this merchant_id for every user. DeletOrderAd below does the same, and it
	 * is the one that updateMerchant calls.
	 */
	public static void deleteMerchant(Context context, String seviceid) {
		try {
			DataAdapter reginaDateAdapter = new EUnionAttentionDataAdapter();
			Uri uri = reginaDateAdapter.getContentUri(context);
			String where = "merchant_id=?";
			String[] selectionArgs = {seviceid};
			context.getContentResolver().delete(uri, where, selectionArgs);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	public static void DeletOrderAd(Context context, String seviceid) {
		try {
			DataAdapter orderDateAdapter = new EUnionAttentionDataAdapter();
			Uri uri = orderDateAdapter.getContentUri(context);
			String where = "merchant_id=?";
			String[] selectionArgs = {seviceid};
			context.getContentResolver().delete(uri, where, selectionArgs);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	
/**
 * Linear search that returns the matching id or null. groupId must be non-null because equals is
 * called on it.
 */
private static String findCatagroyConfList(List<String> adregionalList, String groupId) {  
		
		for (int i = 0; i < adregionalList.size(); i++) {  
	     if(groupId.equals(adregionalList.get(i))) {
	    	return adregionalList.get(i);  
	     }  
	   }
	     return null;
	}

	/**
	 * Collects the merchant_id of every row, all users included, in cursor order. Returns null,
	 * not an empty list, when the store is empty or the query fails, and updateMerchant checks for
	 * that null.
	 */
	public static List<String> getRecList(Context context) {
		Cursor cursor = null;
		List<String> merchant_idArray = null;
		DataAdapter recDateAdapter = new EUnionAttentionDataAdapter();
		try {
			cursor = context.getContentResolver().query(recDateAdapter.getContentUri(context), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex("merchant_id");
				merchant_idArray = new ArrayList<String>();
				merchant_idArray.add(cursor.getString(column));
				while(cursor.moveToNext()) {
					merchant_idArray.add(cursor.getString(column));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return merchant_idArray;
	}
}
