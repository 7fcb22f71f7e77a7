/*
 * Keeps a local block list behind a content provider in step with contacts from the server, and
 * answers lookups against it. updateBlockList first snapshots the stored user ids with
 * getBlockIds, deletes the ids the server no longer lists, then re-reads the ids and updates or
 * inserts each server contact. insertOrupdateBlock applies the same update-or-insert to a single
 * contact. The remaining methods query the provider by user_id or phone, or delete by user_id or
 * all rows. Each call opens and closes its own cursor, so no state is kept between calls.
 */
package com.lormelix.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.ContactAuthorityManager;

import java.util.ArrayList;
import java.util.List;

public class BlockListDataManager {
	private static final String	TAG	= BlockListDataManager.class.getSimpleName();
	
	
	/**
	 * update block list data from server to local,
	 * local entries whose user id is no longer in the server list are removed,
	 * the others are updated or inserted
	 * @param context
	 * @param list
	 */
	public static void updateBlockList( Context context , List<CloudContact> list) {

		// Snapshot of the stored ids taken before any change; a null result means the query gave
		// no cursor, and then the whole delete step is skipped.
		List<String> blockIds = getBlockIds(context);
		List<String> loginlist = new ArrayList<String>();
		
		
		if ( blockIds != null) {
			StringBuilder    delownuserid = new StringBuilder();
			List<String> delownuseridArgs = new ArrayList<String>();
			
			// Collects the server ids in list order, so loginlist.get(y) and list.get(y) refer to
			// the same contact in the upsert loop below.
			for (int y = 0; y < list.size() ; y++) {
				CloudContact contact = list.get(y);
				loginlist.add(contact.getUserid());

			}
			
			// Builds one placeholder per stored id that the server list lacks. Example: stored [a,
			// b, c] and server [b] give "?,?" with args [a, c], later wrapped into "user_id IN
			// (?,?)".
			for ( int x = 0; x < blockIds.size() ; x++) {
				if ( !loginlist.contains( blockIds.get(x) ) ){
					if ( delownuserid.length() > 0 ) {
						delownuserid
								.append(",");
					}
					delownuserid
							.append("?");
					delownuseridArgs.add(blockIds.get(x));
					
				
				}
			}
			
			// The delete is issued only when at least one stale id was found, so a server list
			// that covers every stored id leaves the table untouched here.
			if ( delownuserid.length() > 0 ) {
				Uri uri = ContactAuthorityManager.getBlockUri(context);
				String condition = "";
				
				// Wraps the placeholders as an IN clause; both the append and the insert must
				// happen before toString is called.
				delownuserid.append(")");
				delownuserid.insert(0, "user_id IN (");
				condition = delownuserid.toString();
				context.getContentResolver().delete(
						uri,
						condition,
						delownuseridArgs.toArray(new String[delownuseridArgs.size()])
						);
			}
		}
		
		if ( list != null && list.size() > 0 ) {
			// Re-queried after the delete so the existence check sees the table as it is now, not
			// the earlier snapshot.
			blockIds = getBlockIds(context);
			// Iterates over loginlist, which is filled only when the first query returned a list;
			// index y addresses both loginlist and list.
			for (int y = 0; y < loginlist.size(); y++) {
				CloudContact contact = list.get(y);
				ContentValues values = new ContentValues();
				
				// Falls back to the phone number so the stored username is not empty when the
				// server sends none.
				if (TextUtils.isEmpty(contact.getUsername())) //
					values.put("username", contact.getPhoneNumber());
				else
					values.put("username", contact.getUsername());
				
				values.put("user_id", contact.getUserid());
				values.put("phone", contact.getPhoneNumber());
				values.put("gender", contact.getGender());
				values.put("regions", contact.getRegion());
				values.put("potraitthumbnailurl", contact.getThumbPortraitUrl());
				values.put("portraiturl", contact.getPortraitUrl());
				values.put("note", contact.getNote());
				
				// Existing ids are updated by user_id and new ones inserted; a provider failure is
				// printed and the loop continues with the next contact.
				if (blockIds.contains(loginlist.get(y))) { //if is exists. then update		

					try{
						context.getContentResolver().update(ContactAuthorityManager.getBlockUri(context), values, "user_id =?", new String[]{contact.getUserid()});
					}catch(Exception e ){
						e.printStackTrace();
					}
				} else {//add new
					
					try{
						context
								.getContentResolver()
								.insert(ContactAuthorityManager
										.getBlockUri(context), values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
	
	
	/**
	 * 
	 * insert or update block item
	 * 
	 * @param context
	 * @param contact
	 */
	public static void insertOrupdateBlock( Context context , CloudContact contact) {
		// When getBlockIds returns null (no cursor), the method returns without writing anything.
		List<String> blockIds = getBlockIds(context);
		if (blockIds == null) {
			return;
		}
		

		// Same column mapping as in updateBlockList; a change to the stored columns has to be made
		// in both places.
		ContentValues values = new ContentValues();
		
		if (TextUtils.isEmpty(contact.getUsername())) //
			values.put("username", contact.getPhoneNumber());
		else
			values.put("username", contact.getUsername());
		
		values.put("user_id", contact.getUserid());
		values.put("phone", contact.getPhoneNumber());
		values.put("gender", contact.getGender());
		values.put("regions", contact.getRegion());
		values.put("potraitthumbnailurl", contact.getThumbPortraitUrl());
		values.put("portraiturl", contact.getPortraitUrl());
		values.put("note", contact.getNote());
				
		// The update-or-insert choice is made against the full id list loaded above, not a
		// targeted query.
		if (blockIds.contains( contact.getUserid() )) { //if is exists. then update		
			try{
				context.getContentResolver().update(ContactAuthorityManager.getBlockUri(context), values, "user_id =?", new String[]{contact.getUserid()});
			} catch(Exception e ){
				e.printStackTrace();
			}
		} else {//add new
			try{
				context.getContentResolver().insert(ContactAuthorityManager.getBlockUri(context), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * get the user ids of all block items
	 * @param context
	 * @return the user ids, or null if the query returned no cursor
	 */
	public static List<String> getBlockIds(Context context) {
		Cursor cursor = null;
		List<String> addressIds = null;
		try {

			Uri uri = ContactAuthorityManager.getBlockUri(context);
			String[] projection = new String[] { //
			"user_id" //0

			};
			// Null selection and args return every row, projected to user_id only.
			cursor = context.getContentResolver().query(uri,
					projection,
					null, // No where clause, return all records.
					null, // No where clause, therefore no where column values.
					null // Use the default sort order.
					);
			// The list is created only when a cursor exists, so callers can tell no cursor (null)
			// from no rows (empty list).
			if (cursor != null) {
				int userIdx = cursor.getColumnIndex("user_id");
				addressIds = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String userid = cursor.getString(userIdx);
					addressIds.add(userid);
				}
				// Closed and set to null here so the finally block does not close it again.
				cursor.close();
				cursor = null;
			}
			return addressIds;
		} catch (Throwable e) {
			// On any throwable the method returns what it had: null if the failure came before the
			// cursor arrived, otherwise the ids read up to that point.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return addressIds;
	}
	
	
	/**
	 * check block list has items
	 * 
	 * @param context
	 * @return true if the block list contains at least one item
	 */
	public static boolean isBlockListEmpty(Context context) {
		Cursor cursor = null;
		try {

			Uri uri = ContactAuthorityManager.getBlockUri(context);
			String[] projection = new String[] { //
			"user_id" //0

			};
			cursor = context.getContentResolver().query(uri,
					projection,
					null, // No where clause, return all records.
					null, // No where clause, therefore no where column values.
					null // Use the default sort order.
					);
			// True when at least one row exists; a null cursor, zero rows or an exception all end
			// in false.
			if (cursor != null  && cursor.getCount() > 0){
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	
	/**
	 * check is block item
	 * @param context
	 * @param userid
	 * @return
	 */
	public static boolean isBlockUser(Context context, String userid) {
		Cursor cursor = null;
		try {
			Uri uri = ContactAuthorityManager.getBlockUri(context);
			String[] projection = new String[] { //
			"user_id" //0
			};
			
			// Exact match on user_id; the answer depends only on the row count, not on column
			// contents.
			String selection = "user_id = ?";
			String[] selectionArgs = { //
					userid};
			cursor = context.getContentResolver().query(uri,
					projection,
					selection,
					selectionArgs,
					null // Use the default sort order.
					);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	

	/**
	 * check is block item by phone
	 * @param context
	 * @param script
	 * @return
	 */
	public static boolean isBlockUserByPhoneNum(Context context, String script) {
		Cursor cursor = null;
		try {
			Uri uri = ContactAuthorityManager.getBlockUri(context);
			String[] projection = new String[] { //
			"user_id" //0
			};
			
			// Matches the phone column by exact string equality, so the number must be passed in
			// the same form in which it was stored.
			String selection = "phone = ?";
			String[] selectionArgs = { //
					script};
			cursor = context.getContentResolver().query(uri,
					projection,
					selection,
					selectionArgs,
					null // Use the default sort order.
					);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	
	
	public static CloudContact getBlockUserByPhone(Context context, String script) {
		Cursor cursor = null;
		CloudContact acontact = null;
		try {
			Uri uri = ContactAuthorityManager.getBlockUri(context);
			String[] projection = new String[] { //
			"user_id", //0
			"username", //
			"phone", //
			"portraiturl", //
			"potraitthumbnailurl", //
			};
			
			String selection = "phone = ?";
			String[] selectionArgs = { //
					script};
			cursor = context.getContentResolver().query(uri,
					projection,
					selection,
					selectionArgs,
					null // Use the default sort order.
					);
			if (cursor != null) {
				int useridx = cursor.getColumnIndex("user_id");
				int usernameidx = cursor.getColumnIndex("username");
				int phoneidx = cursor.getColumnIndex("phone");
				int portaitidx = cursor.getColumnIndex("potraitthumbnailurl");
				// Only the first matching row is read, even when several rows share the phone;
				// with no match the method returns null.
				if (cursor.getCount() > 0) {
					acontact = new CloudContact();
					cursor.moveToFirst();
						
					String userid = cursor.getString(useridx);
					String username = cursor.getString(usernameidx);
					String portaitthumbnailurl = cursor.getString(portaitidx);
					acontact.setUserid(userid);
					acontact.setUsername(username);
					// The phone comes from the argument, and the thumbnail URL is used for both
					// the thumbnail and the full portrait.
					acontact.setPhoneNumber(script);
					acontact.setThumbPortraitUrl(portaitthumbnailurl);
					acontact.setPortraitUrl(portaitthumbnailurl);
				}
			}
			return acontact;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return acontact;
	}
	
	
	public static CloudContact getBlockUserByID(Context context, String script) {
		Cursor cursor = null;
		CloudContact acontact = null;
		try {
			Uri uri = ContactAuthorityManager.getBlockUri(context);
			String[] projection = new String[] { //
			"user_id", //0
			"username", //
			"phone", //
			"portraiturl", //
			"potraitthumbnailurl", //
			};
			
			String selection = "user_id = ?";
			String[] selectionArgs = { //
					script};
			cursor = context.getContentResolver().query(uri,
					projection,
					selection,
					selectionArgs,
					null // Use the default sort order.
					);
			if (cursor != null) {
				int useridx = cursor.getColumnIndex("user_id");
				int usernameidx = cursor.getColumnIndex("username");
				int phoneidx = cursor.getColumnIndex("phone");
				int portaitidx = cursor.getColumnIndex("potraitthumbnailurl");
				int potraitidx = cursor.getColumnIndex("portraiturl");
				// Reads the first matching row; unlike getBlockUserByPhone, phone and full
				// portrait come from their own columns. Returns null on no row, no cursor or an
				// exception.
				if (cursor.getCount() > 0) {
					acontact = new CloudContact();
					cursor.moveToFirst();
						
					String userid = cursor.getString(useridx);
					String username = cursor.getString(usernameidx);
					String phone = cursor.getString(phoneidx);
					String portaitthumbnailurl = cursor.getString(portaitidx);
					String portraiturl = cursor.getString(potraitidx);
					acontact.setUserid(userid);
					acontact.setUsername(username);
					acontact.setPhoneNumber(phone);
					acontact.setThumbPortraitUrl(portaitthumbnailurl);
					acontact.setPortraitUrl(portraiturl);
				}
			}
			return acontact;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return acontact;
	}
	
	
	/**
	 * remove block user by user id
	 * @param context
	 * @param userid
	 * @return
	 */
	public static boolean removeBlockUser(Context context, String userid) {
		String selection = "user_id = ?";
		String[] selectionArgs = { //
				userid};
		// No try block here, so provider exceptions reach the caller; returns true only when at
		// least one row was removed.
		int  count = context.getContentResolver().delete(ContactAuthorityManager.getBlockUri(context), selection, selectionArgs);
		if ( count > 0 ) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * remove all block users
	 * @param context
	 * @return
	 */
	public static boolean removeAllBlockUser(Context context) {
		// A null selection deletes every row; returns false when the table was already empty.
		int  count = context.getContentResolver().delete(ContactAuthorityManager.getBlockUri(context), null, null);
		if ( count > 0 ) {
			return true;
		}
		return false;
	}
}
