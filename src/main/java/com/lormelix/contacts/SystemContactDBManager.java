/*
 * Replaces the whole contact table behind the SystemContactDataAdapter content URI with a list of
 * CloudContact rows, and reads one contact back by phone number. addContacts builds one batch. Its
 * first operation is a delete on the collection URI with no selection, followed by one insert per
 * contact, and the batch is applied under the adapter's authority. getContactPhone queries the
 * same URI for an exact phone match and maps only the first matching row back to a CloudContact.
 */
package com.lormelix.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.util.PhoneBookUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemContactDBManager {
	
	private static final String TAG = "ContactDBAccess";

	public static int addContacts(final Context context, final List<CloudContact> userPhoneList){
		// A null list is passed on as a null array, so the batch holds only the delete; a
		// successful apply then returns 1 - 1 = 0.
		return userPhoneList==null ? addContacts(context,(CloudContact[])null) :addContacts(context,  userPhoneList.toArray(new CloudContact[0]));
	}

	public static int addContacts(final Context context, final CloudContact[] userPhoneList) {
		try {
				ContactDataAdapter contactDataAdapter = new SystemContactDataAdapter();
				Uri uri =contactDataAdapter.getContentUri(context);
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				// The delete comes first because applyBatch runs operations in list order, so the
				// inserts that follow are not removed by it.
				operations.add(ContentProviderOperation.newDelete(uri).build());
				if (userPhoneList != null) {
					for (CloudContact userPhone : userPhoneList) {
						ContentValues values = new ContentValues();
						String phoneNumber = userPhone.getPhoneNumber();
						values.put("phone",phoneNumber );
						// TextUtils.isEmpty is true for both null and "", so either case is stored
						// as SQL NULL rather than an empty string; lookupkey below follows the
						// same rule.
						if(TextUtils.isEmpty(userPhone.getUsername()))
							values.putNull("username");
						else
							values.put("username", userPhone.getUsername());
						if(TextUtils.isEmpty(userPhone.getContactLookupKey()))
							values.putNull("lookupkey");
						else
							values.put("lookupkey", userPhone.getContactLookupKey());
						String sorkey =userPhone.getSortKey();
						values.put("sort_key", sorkey);
						// spellchar is derived from the same sort key stored just above, so the
						// two columns stay consistent for each row.
						values.put("spellchar", PhoneBookUtils.getSortChar(sorkey));
						values.put("CONTACTID", userPhone.getContactId());
						operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
					}
				}
				// Any failure while building or applying the batch lands in the catch and returns
				// -1, so it is not mistaken for a successful empty list.
				context.getContentResolver().applyBatch(contactDataAdapter.getAuthority(context), operations);
				// first operation is the delete, the rest are inserts
				return operations.size()-1;
		} catch (Exception ex) {
			ex.printStackTrace();
			// -1 cannot collide with a real result, because a successful call returns the insert
			// count, which is 0 or more.
			return -1;
		}
	}

	public static CloudContact getContactPhone(Context context,String contactPhone){
		Cursor cursor = null;
		try {
			ContactDataAdapter contactDataAdapter = new SystemContactDataAdapter();
			Uri uri =contactDataAdapter.getContentUri(context);
			// The number is bound as a selection argument, not concatenated. If several rows share
			// the phone, only the first is read.
			cursor = context.getContentResolver().query(uri, null, "phone =?", new String[]{contactPhone}, null);
			if (cursor != null ) {
				CloudContact contact = null;
				
				if(cursor.moveToFirst()){
					// 要获取的字段
					final int phoneNumberIndex = cursor.getColumnIndex("phone");
					final int contacNnameIndex = cursor.getColumnIndex("username");
					final int contactLookupKey = cursor.getColumnIndex("lookupkey");
					final int sortkey = cursor.getColumnIndex("sort_key");
					final int contactIdIndex = cursor.getColumnIndex("CONTACTID");
					final int spellchar = cursor.getColumnIndex("spellchar");
					// 数据获取
					final String phoneNumber = cursor.getString(phoneNumberIndex);
					contact = new CloudContact();
					contact.setPhoneNumber(phoneNumber);
					contact.setUsername(cursor.getString(contacNnameIndex));
					contact.setContactLookupKey(cursor.getString(contactLookupKey));
					contact.setSortKey(cursor.getString(sortkey));
					contact.setUserSpell(cursor.getString(spellchar));
					// A NULL CONTACTID is read as 0 instead of relying on getInt's handling of
					// nulls.
					contact.setContactId(cursor.isNull(contactIdIndex) ?0 :cursor.getInt(contactIdIndex));
				}
				cursor.close();
				// Nulling the reference after closing stops the finally block from closing the
				// cursor a second time.
				cursor =null;
				return contact;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		// Reached only when the query returns a null cursor or throws. An empty result instead
		// returns the null contact from inside the if.
		return null;
	}

}
