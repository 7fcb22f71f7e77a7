/*
 * Reads the device's mobile phone contacts on a background task and keeps one valid entry per
 * normalized number. It posts them to the server as JSON, together with the user's number and
 * optional id, and mirrors the server's reply into a local friend table reached through a content
 * provider. SyncContactTask.doInBackground drives the flow: it builds the number-keyed map, calls
 * uploadContacts, reports to the optional UpdateContactLister, copies local lookup keys, contact
 * ids and names onto matching server entries, and hands them to updatenewCloudContacts. That
 * method treats the server list as the source of truth: it deletes local rows whose phone is
 * absent from it, then updates rows whose phone is already stored and inserts the rest, while
 * updatenewAllCloudContacts clears the table and inserts every entry. Both update methods are
 * static synchronized, so they exclude each other on the class lock.
 */
package com.lormelix.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.parser.CloudContactParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;
import hk.taldazo.common.util.PinYinUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步通讯录异步任务
 * 
 * @TODO 将本地的电话号码、名字信息更新到服务器,并更新服务器的返回联系人到本地联系人表中
 * @action 首先获取本地的电话号码、姓名，然后将信息上传到服务器，服务器返回联系人信息，然后更新本地
 * 
 */
public class NewGetFreindListAyncManage {

	public static String TAG = NewGetFreindListAyncManage.class.getSimpleName();
	/**
	 * Outer activity, used only by uploadContacts to resolve the request URL and make the HTTP
	 * post; SyncContactTask keeps its own activity for the phone cursor, the local table and the
	 * toasts.
	 */
	private Activity activity;

	private Context contact;
	/**
	 * 添加友元列表回调 Lister
	 * 
	 * @param updateContactLister
	 */

	public void setUpdateContactLister(
			UpdateContactLister updateContactLister) {
		this.updateContactLister = updateContactLister;
	}
	/**
	 * Optional; every call site checks for null first, and all callbacks are made from
	 * doInBackground, so they run on the worker thread rather than the UI thread.
	 */
	private UpdateContactLister updateContactLister;

	
	/**
	 * The success callback gets the server list before local lookup keys, ids and names are copied
	 * onto its entries; those same objects are modified afterwards. Both callbacks always receive
	 * an empty string as the message from this class.
	 */
	public interface UpdateContactLister {
 
		void OnUpdateContactSuccessBack(List<CloudContact> phoneBookContact,
				String errmsg);

		void OnUpdateContactfaiureBack(String string);
	}

	public NewGetFreindListAyncManage(Activity activity, Context contact) {
		this.activity = activity;
		this.contact = contact;
	}

	/**
	 * Each call starts a new SyncContactTask; the Activity passed here is used for the phone
	 * cursor, the local table writes and the result toast.
	 */
	public void newstartSync(Activity contact, String userNumber, String userId) {
		new SyncContactTask(contact, userNumber, userId).execute();
	}

	/**
	 * One JSON entry is sent per distinct number, because the map is keyed by number. userid is
	 * left out when empty. Any exception, including a parse failure, returns null, which the
	 * caller treats as a failed request.
	 */
	private List<CloudContact> uploadContacts(String userId, String userNumber,
			Map<String, CloudContact> phoneNameMap) {
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userNumber);
			if (!TextUtils.isEmpty(userId)) {
				requestJsonData.put("userid", userId);
			}
			JSONArray contactArray = new JSONArray();
			// Entries follow HashMap iteration order, not phone book order.
			for (String number : phoneNameMap.keySet()) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("number", number);
				jsonObj.put("name", phoneNameMap.get(number).getUsername());
				contactArray.put(jsonObj);
			}
			requestJsonData.put("contact_list", contactArray);
			String getContactListUrl = TaldazoHttpUtils.getAuthRequestUrl(
					activity, R.string.get_contact_url);
			RequestVo requestVo = new RequestVo(getContactListUrl,
					requestJsonData, new CloudContactParser());
			// The cast assumes CloudContactParser yields a List of CloudContact; any other type
			// raises ClassCastException, which is caught and turned into null.
			return (List<CloudContact>) NetUtil.httpJsonPost(activity,
					requestVo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The result is the number of server contacts stored when positive, -1 when the server gave
	 * an empty reply (the local table is then cleared), and also -1 when the request failed or an
	 * exception was thrown.
	 */
	private class SyncContactTask extends AsyncTask<Void, Object, Integer> {

		private Activity activity;
		private String phone;
		private String userid;

		public SyncContactTask(Activity activity, String phone, String userid) {
			this.userid = userid;
			this.activity = activity;
			this.phone = phone;
		}

		@SuppressWarnings("unused")
		@Override
		protected Integer doInBackground(Void... params) {
			// phoneNameMap maps each normalized number to its local contact and is later used to
			// enrich server entries; keylookupMap only serves to spot repeat numbers.
			Map<String, CloudContact> phoneNameMap = new HashMap<String, CloudContact>();
			Map<String, String> keylookupMap = new HashMap<String, String>();
			HashMap<String, String> namelookupMap = new HashMap<String, String>();
			Cursor cursor = null;
			try {
				// When the cursor is null or empty, the maps stay empty and an empty contact_list
				// is still uploaded.
				cursor = PhoneBookUtils.getMobilePhoneCursor(activity);
				if (cursor != null && cursor.getCount() > 0) {
					int idIndex = cursor
							.getColumnIndex(ContactsContract.Contacts._ID);
					int nameIndex = cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					int phoneNumberIndex = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int lookupkeyIndex = cursor
							.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
					int contactIdIndex = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
					int sortkeyIndex = cursor
							.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);

					MessageDigest digest = MD5Util.craeteMD5Digest();
					while (cursor.moveToNext()) {
						String name = cursor.getString(nameIndex);
						String num =  cursor.getString(phoneNumberIndex);
						int contactId = cursor.getInt(contactIdIndex);

						if (!TextUtils.isEmpty(name)) {
							digest.update(name.getBytes());
						}
						if (!TextUtils.isEmpty(num)) {
							digest.update(num.getBytes());
						}

						String sortkey = null;
						// If the cursor has no SORT_KEY_PRIMARY column, getColumnIndex gives -1,
						// sortkey stays null and the empty-sort-key filter below is not applied.
						if (sortkeyIndex >= 0)
							sortkey = cursor.getString(sortkeyIndex);
						String lookupkey = cursor.getString(lookupkeyIndex);
						namelookupMap.put(lookupkey, name);
						// A row is dropped when its number is empty, or when the sort key column
						// exists but this row's sort key is empty.
						if (TextUtils.isEmpty(num)
								|| (sortkeyIndex >= 0 && TextUtils
										.isEmpty(sortkey)))
							continue;
						Log.i(TAG, "sorkey1" + sortkey);
						name = name.trim();
						num = PhoneBookUtils.filterPhoneWithout00(num, activity);

						Log.i(TAG, "number" + num);
						// The normalized number must be all digits and pass isPhoneNumberValid. A
						// number still holding a plus sign or spaces fails isDigitsOnly and is
						// skipped.
						if (!TextUtils.isDigitsOnly(num)
								|| !PhoneBookUtils.isPhoneNumberValid(num))
							continue;
						// The first row for a number wins. If two contacts share 13800000000 after
						// normalization, only the first one read is kept and sent.
						if (keylookupMap.containsKey(num))
							continue;

						keylookupMap.put(num, lookupkey);
						final CloudContact pbc = new CloudContact();
						pbc.setUsername(name);
						pbc.setPhoneNumber(num);
						pbc.setContactLookupKey(lookupkey);
						pbc.setContactId(contactId);
						pbc.setSortKey(sortkey);
						pbc.setUserSpell(PhoneBookUtils.getSortChar(sortkey));
						Log.i(TAG,
								"sorkey" + sortkey + "Shine"
										+ PhoneBookUtils.getSortChar(sortkey));
						phoneNameMap.put(num, pbc);
					}
					// Closing and nulling here leaves nothing for the finally block to do on the
					// normal path.
					cursor.close();
					cursor = null;
				}

				List<CloudContact> contactList = uploadContacts(userid, phone,
						phoneNameMap);
				if (contactList == null) {
					if (updateContactLister != null) {
						updateContactLister.OnUpdateContactfaiureBack("");
					}
					return -1;
				}

				// An empty list takes the failure branch, which deletes every local friend row.
				if (contactList != null && contactList.size() > 0) {
					if (updateContactLister != null) {
						 
						updateContactLister.OnUpdateContactSuccessBack(
								contactList, "");
					}

					// Server entries whose number matches a local one take its lookup key and
					// contact id. If the server gave no name, the local name and sort key fill in;
					// otherwise the server name becomes the sort key. Entries with no local match
					// keep the server values.
					for (CloudContact contect : contactList) {
						CloudContact pbc = phoneNameMap.get(contect
								.getPhoneNumber());
						if (pbc != null) {
							contect.setContactLookupKey(pbc
									.getContactLookupKey());
							contect.setContactId(pbc.getContactId());
							if (TextUtils.isEmpty(contect.getUsername())) {
								contect.setUsername(pbc.getUsername());
								contect.setSortKey(pbc.getSortKey());
								contect.setUserSpell(PhoneBookUtils
										.getSortChar(pbc.getSortKey()));
							} else {
								contect.setSortKey(contect.getUsername());
								contect.setUserSpell(PhoneBookUtils
										.getSortChar(contect.getUsername()));
							}
						}
					}
					// updatenewCloudContacts recomputes the sort key and spell letter from remark,
					// name or number, overwriting the ones set above unless pinyin conversion
					// throws.
					updatenewCloudContacts(activity, phone, contactList);
					// Always positive here, which selects the success toast.
					return contactList.size();
				} else {
					if (updateContactLister != null) {
						updateContactLister.OnUpdateContactfaiureBack("");
					}
					delAllFriendsss(activity);
					return -1;
				}
			} catch (Throwable e) {
				// This path returns -1 without calling the listener, so only the failure toast
				// reports it.
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return -1;
		}

		@Override
		protected void onPostExecute(Integer syncResult) {
			super.onPostExecute(syncResult);
			// Negative shows the failure message, zero the no-contacts message, and any positive
			// count the success message.
			if (syncResult < 0)
				Toast.makeText(activity, R.string.phonebook_failedtosync,
						Toast.LENGTH_SHORT).show();
			else if (syncResult == 0) {
				Toast.makeText(activity,
						R.string.phonebook_hasnocontactstosync,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.phonebook_syncsuccessed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 解析服务器返回来的更新数据
	 * 
	 * @param context
	 * @param ownerId
	 *            当前用户的号码
	 * @param serverContactList
	 *            服务器上最新通讯录列表 （以服务器为主，服务器没有的，客户端也要删除，服务器有的，本地修改或者新增）
	 */
	public synchronized static void updatenewCloudContacts(Context context,
			String ownerId, List<CloudContact> serverContactList) {

		// 批量更新 或者 求交集赋值
		List<String> locateList = getnewContactAndStranger(context, ownerId); // 本地数据库
		// Holds the server phone numbers in list order, index-aligned with serverContactList; the
		// insert and update loop relies on that alignment.
		List<String> serverCloudUserIds = new ArrayList<String>();
		// A failed read gives null; an empty list then means nothing is deleted in the first pass.
		if (locateList == null)
			locateList = new ArrayList<String>();
		// serverContactList is dereferenced here, so it must not be null.
		for (int i = 0; i < serverContactList.size(); i++) {
			serverCloudUserIds.add(serverContactList.get(i).getPhoneNumber());
		}
		// 1.删除 服务器不存在的联系人
		if (locateList != null) {
			StringBuilder sWhereString = new StringBuilder();
			for (int i = 0; i < locateList.size(); i++) {
				// A linear contains per local row. For local [111, 222] and server [222, 333],
				// every row with phone 111 is deleted.
				if (!serverCloudUserIds.contains(locateList.get(i))) {
					deleteDiffrentFriends(locateList.get(i), context);
					if (sWhereString.length() > 0)
						sWhereString.append(",");
					sWhereString.append("'").append(locateList.get(i))
							.append("'");
				}
			}
		}

		// 2、添加 或者 更新 服务器的联系人到本地
		if (serverContactList != null && serverContactList.size() > 0) {
			ContentValues values;
			// Re-read after deletions, so the list now holds only phones that are also on the
			// server; it decides update versus insert.
			locateList = getnewContactAndStranger(context, ownerId);
			Log.i(TAG, "本地" + locateList.toString());
			Log.i(TAG, "服务器" + serverCloudUserIds.toString());
			for (int index = 0; index < serverCloudUserIds.size(); index++) {
				CloudContact pbc = serverContactList.get(index);
				values = new ContentValues();
				// An empty name is replaced by the phone number in both the row and the entry, so
				// the sort-key fallback below sees it.
				if (TextUtils.isEmpty(pbc.getUsername())) {
					values.put("username", pbc.getPhoneNumber());
					pbc.setUsername(pbc.getPhoneNumber());
				} else
					values.put("username", pbc.getUsername());

				// Stores the owner's number passed in, not the contact's user id.
				values.put("cloudusernumber", ownerId);
				values.put("user_id", pbc.getUserid());
				values.put("phone", pbc.getPhoneNumber());
				values.put("lookupkey",
						pbc.getContactLookupKey());
				// IDENTITY 0 is the value isCloudContactByUserID filters on.
				values.put("IDENTITY", 0);

				values.put("isezycloud", pbc.getIsezycloud());
				

				// The sort source is the remark, else the username, else the phone. The sort key
				// is pinyin, a space, then the source; spellchar is the upper-cased first pinyin
				// character. If getPinYin returns null, the source is used instead, so "bob" gives
				// sort key "bob bob" and spell "B".
				String sortKeyString = pbc.getRemark();
				if (TextUtils.isEmpty(sortKeyString)) {
					sortKeyString = pbc.getUsername();
				}
				if (TextUtils.isEmpty(sortKeyString)) {
					sortKeyString = pbc.getPhoneNumber();
				}
				try {
					String pinyin = PinYinUtil.getPinYin(sortKeyString);
					if (pinyin == null) {
						pinyin = sortKeyString;
					}
					pbc.setSortKey(pinyin + " " + sortKeyString);
					if (!TextUtils.isEmpty(pinyin)) {
						pbc.setUserSpell(Character.toUpperCase(pinyin.charAt(0)) + "");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				values.put("sort_key",
						pbc.getSortKey());
				values.put("spellchar",
						pbc.getUserSpell());
				values.put("CONTACTID", pbc.getContactId());
				values.put("remark", pbc.getRemark());

				values.put("gender", pbc.getGender());
				values.put("email", pbc.getEmail());
				values.put("birthday", pbc.getBirthday());
				values.put("qq", pbc.getQq());
				values.put("weibo", pbc.getSb());

				values.put("facebook", pbc.getFacebook());
				values.put("twitter", pbc.getTwitter());
				values.put("regions", pbc.getRegion());

				values.put("potraitthumbnailurl",
						pbc.getThumbPortraitUrl());
				values.put("portraiturl", pbc.getPortraitUrl());
				values.put("note", pbc.getNote());

				// 更新 或 添加

				if (isCloudContactByUserID(context, serverCloudUserIds.get(index))
						|| locateList.contains(serverCloudUserIds.get(index))) {
					try{
						if (locateList.contains(serverCloudUserIds.get(index))) {
							ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
							context.getContentResolver()
									.update(contentAdapter.getContentUri(context),
											values,
											"phone =?  ",
											new String[] { pbc.getPhoneNumber() });
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					continue;
				}

				// 添加
				try {
					// A failed insert is only logged, and the loop goes on with the next entry.
					ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
					
					context.getContentResolver().insert(
							contentAdapter.getContentUri(context), values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	


	/**
	 * A null selection deletes every row in the table. Errors are logged and swallowed, so the
	 * caller cannot tell whether the rows were removed.
	 */
	public static void delAllFriendsss(Context context) {
		try {
			ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
			context.getContentResolver().delete(
					contentAdapter.getContentUri(context), null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 批量更新用户信息
	 * @param context 上下文
	 * @param serverContactList 服务器上的联系人列表
	 */
	public synchronized static void updatenewAllCloudContacts(Context context,
			List<CloudContact> serverContactList) {
		// serverContactList is dereferenced here, so it must not be null.
		Log.i(TAG, serverContactList.toString());
		Log.i(TAG, "size" + "" + serverContactList.size());
		// The table is cleared before inserting, so any entry whose insert throws is simply absent
		// afterwards.
		delAllFriendsss(context);
		List<String> serverCloudUserIds = new ArrayList<String>();
		for (int i = 0; i < serverContactList.size(); i++) {
			serverCloudUserIds.add(serverContactList.get(i).getPhoneNumber());
		}

		// 添加服务器的联系人到本地
		if (serverContactList != null && serverContactList.size() > 0) {
			ContentValues values;
			Log.i(TAG, "服务器" + serverCloudUserIds.toString());
			for (int index = 0; index < serverCloudUserIds.size(); index++) {
				CloudContact pbc = serverContactList.get(index);
				values = new ContentValues();
				if (TextUtils.isEmpty(pbc.getUsername())) {
					values.put("username", pbc.getPhoneNumber());
					pbc.setUsername(pbc.getPhoneNumber());
				} else
					values.put("username", pbc.getUsername());

				// Unlike updatenewCloudContacts, cloudusernumber takes each entry's own userid
				// rather than the owner's number.
				values.put("cloudusernumber", pbc.getUserid());
				values.put("user_id", pbc.getUserid());
				values.put("phone", pbc.getPhoneNumber());
				values.put("lookupkey",
						pbc.getContactLookupKey());
				values.put("IDENTITY", 0);

				values.put("isezycloud", pbc.getIsezycloud());
			

				// Same sort-key rule as in updatenewCloudContacts: remark, else username, else
				// phone, then pinyin plus a space plus the source.
				String sortKeyString = pbc.getRemark();
				if (TextUtils.isEmpty(sortKeyString)) {
					sortKeyString = pbc.getUsername();
				}
				if (TextUtils.isEmpty(sortKeyString)) {
					sortKeyString = pbc.getPhoneNumber();
				}
				try {
					String pinyin = PinYinUtil.getPinYin(sortKeyString);
					if (pinyin == null) {
						pinyin = sortKeyString;
					}
					pbc.setSortKey(pinyin + " " + sortKeyString);
					if (!TextUtils.isEmpty(pinyin)) {
						pbc.setUserSpell(Character.toUpperCase(pinyin.charAt(0)) + "");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				values.put("sort_key",
						pbc.getSortKey());
				values.put("spellchar",
						pbc.getUserSpell());
				values.put("CONTACTID", pbc.getContactId());
				values.put("remark", pbc.getRemark());

				values.put("gender", pbc.getGender());
				values.put("email", pbc.getEmail());
				values.put("birthday", pbc.getBirthday());
				values.put("qq", pbc.getQq());
				values.put("weibo", pbc.getSb());

				values.put("facebook", pbc.getFacebook());
				values.put("twitter", pbc.getTwitter());
				values.put("regions", pbc.getRegion());

				values.put("potraitthumbnailurl",
						pbc.getThumbPortraitUrl());
				values.put("portraiturl", pbc.getPortraitUrl());
				values.put("note", pbc.getNote());

				// 添加
				try {
					ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
					context.getContentResolver().insert(
							contentAdapter.getContentUri(context), values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The argument is matched against the phone column. An empty or null value returns false
	 * without a query, and true means at least one row was deleted; resolver exceptions are not
	 * caught here.
	 */
	public static boolean deleteDiffrentFriends(String userid, Context mContext) {
		if (TextUtils.isEmpty(userid)) {
			return false;
		}
		String where = "phone = ? ";
		String[] whereStrings = new String[] { userid };
		ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
		int i = mContext.getContentResolver().delete(
				contentAdapter.getContentUri(mContext),
				where, whereStrings);
		if (i > 0)
			return true;
		return false;
	}

	/**
	 * True when at least one row has this phone with IDENTITY "0". A null argument, an empty
	 * result or any error gives false.
	 */
	public static boolean isCloudContactByUserID(Context mContext, String userid) {
		if(userid==null)return false;
		String[] projection = { "_id",
				"phone", "IDENTITY" };
		String where = "phone = ? AND "
				+ "IDENTITY = ? ";
		String[] whereStrings = new String[] { userid, "0" };
		Cursor cursor = null;
		try {
			ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
			cursor = mContext.getContentResolver().query(
					contentAdapter.getContentUri(mContext),
					projection, where,	whereStrings, null);
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return false;
	}

	/**
	 * Returns the phone of every row in the table in cursor order, duplicates included. It is an
	 * empty list for an empty table and null when the provider returns no cursor or the query
	 * fails.
	 */
	public static List<String> getnewContactAndStranger(Context context,
			String ownerId) {
		Cursor cursor = null;
		List<String> list = null;
		String[] projection = { "_id", "phone" };
		String[] whereStrings = { ownerId, "" };
		try {
			ContactDataAdapter  contentAdapter = new NewCloudcontactDataAdapter();
			cursor = context.getContentResolver().query(
					contentAdapter.getContentUri(context),
					projection, null, null, null);
			if (cursor != null) {
				int idIndex = cursor
						.getColumnIndex("_id");
				int phoneNumberIndex = cursor
						.getColumnIndex("phone");
				list = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String phoneNumber = cursor.getString(phoneNumberIndex);
					list.add(phoneNumber);
				}
				cursor.close();
				cursor = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return list;
	}
}
