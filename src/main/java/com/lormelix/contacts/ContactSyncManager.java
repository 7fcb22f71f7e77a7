/*
 * Syncs the device phone book with the user's friend list on the server. A background task reads
 * phone-book rows into a map from number to CloudContact. It stores an MD5 of all names and
 * numbers in preferences and fetches the friend list. It copies phone-book lookup keys, ids and
 * names onto matching friends and saves the merged list through CloudContactManager. The
 * mIsSyncing flag is set when a sync starts and cleared in onPostExecute. Meanwhile startSync
 * ignores new requests, and a shared single-thread executor runs its tasks one after another.
 */
package com.lormelix.contacts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.module.TaldaZoEventManager;
import com.lormelix.parser.CloudContactParser;
import com.lormelix.parser.NewCloudconttactParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSyncManager {

	private final Activity activity;
	private final SharedPreferences mPref;
	private boolean mIsSyncing = false;

	public ContactSyncManager(Activity activity, SharedPreferences pref) {
		this.activity = activity;
		this.mPref = pref;
	}

	/**
	 * Static, so every ContactSyncManager shares this one worker thread.
	 */
	private static final Executor mExecutorPool = Executors.newSingleThreadExecutor();

	/**
	 * runAtBackground false lets onPostExecute show a toast for the outcome.
	 */
	public void startSync(boolean runAtBackground) {
		if (mIsSyncing) {
			return;
		} else {
			mIsSyncing = true;
		}
		// Tasks go to the shared single-thread pool on API levels above 11; older ones use
		// execute().
		if (Build.VERSION.SDK_INT > 11) {
			new SyncContactTask(activity, runAtBackground).executeOnExecutor(mExecutorPool);
		} else {
			new SyncContactTask(activity, runAtBackground).execute();
		}
	}

	/**
	 * Skips the mIsSyncing check that startSync does. It runs in the background with isNeedInform
	 * true for the given user id.
	 */
	public void startRegisterSync(String userid) {
		mIsSyncing = true;
		new SyncContactTask(activity, true, true, userid).execute();
	}

	public boolean isSyncing() {
		return mIsSyncing;
	}

	private class SyncContactTask extends AsyncTask<Void, Object, Integer> {

		private final boolean runAtBackground;
		private final boolean isNeedInform;
		private String userid;

		public SyncContactTask(Activity activity, boolean runAtBackground) {
			// Reads the logged-in user id when the task is built, not when it runs.
			this(activity, runAtBackground, false, LoginUserManager.getLoginedUserId(new AndroidConfiguration(activity)));
		}

		public SyncContactTask(Activity activity, boolean runAtBackground, boolean isNeedInform,
				String userid) {
			this.runAtBackground = runAtBackground;
			this.userid = userid;
			this.isNeedInform = isNeedInform;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			Cursor cursor = null;
			Map<String, CloudContact> userPhoneNameMap = new HashMap<String, CloudContact>();
			Map<String, String> contactKeyMap = new HashMap<String, String>();
			HashMap<String, String> keyNameMap = new HashMap<String, String>();
			try {
				cursor = PhoneBookUtils.getMobilePhoneCursor(activity);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.getColumnIndex("_id");
					int nameIndex = cursor.getColumnIndex("display_name");// ContactsContract.Contacts.DISPLAY_NAME
					int phoneNumberIndex = cursor.getColumnIndex("data1");// ContactsContract.CommonDataKinds.Phone.NUMBER
					int keyIndex = cursor.getColumnIndex("lookup");
					int idIndex = cursor.getColumnIndex("contact_id");
					int sortKeyIndex = cursor.getColumnIndex("sort_key");
					MessageDigest md5Digest = MD5Util.craeteMD5Digest();
					// Every row feeds the digest and keyNameMap before any filtering. So rows
					// later skipped for a missing number or sort key still change the stored hash.
					while (cursor.moveToNext()) {
						String name = cursor.getString(nameIndex);
						String phoneNumber = cursor.getString(phoneNumberIndex);
						int contactId = cursor.getInt(idIndex);
						if (!TextUtils.isEmpty(name)) {
							md5Digest.update(name.getBytes());
						}
						if (!TextUtils.isEmpty(phoneNumber)) {
							md5Digest.update(phoneNumber.getBytes());
						}

						String sorkey = null;
						if (sortKeyIndex >= 0) {
							sorkey = cursor.getString(sortKeyIndex);
						}

						String contactLookupKey = cursor.getString(keyIndex);
						keyNameMap.put(contactLookupKey, name);
						// A row is dropped if its number is empty. It is also dropped if the
						// sort_key column exists and is empty on that row; when the column is
						// absent, sorkey stays null and the row is kept.
						if (TextUtils.isEmpty(phoneNumber) || (sortKeyIndex >= 0 && TextUtils.isEmpty(sorkey))) {
							continue;
						}
						if (name != null) {
							name = name.trim();
						}
						phoneNumber = PhoneBookUtils.filterPhoneWithout00(phoneNumber, activity);

						if (TextUtils.isDigitsOnly(phoneNumber)
								&& PhoneBookUtils.isPhoneNumberValid(phoneNumber)) {
							// The first row wins for each number. If two contacts share "5551234",
							// only the first row's name and lookup key are kept.
							if (!contactKeyMap.containsKey(phoneNumber)) {
								contactKeyMap.put(phoneNumber, contactLookupKey);
								CloudContact data = new CloudContact();
								data.setUsername(name);
								data.setPhoneNumber(phoneNumber);
								data.setContactLookupKey(contactLookupKey);
								data.setContactId(contactId);
								data.setSortKey(sorkey);
								data.setUserSpell(PhoneBookUtils.getSortChar(sorkey));
								userPhoneNameMap.put(phoneNumber, data);
							}
						}

					}

					// Nulling after close stops the finally block from closing it again. The
					// finally block still closes the cursor if an exception breaks the loop.
					cursor.close();
					cursor = null;

					// commit() writes synchronously, which is acceptable here because this runs
					// off the main thread. The hash is only refreshed when the cursor had rows.
					mPref.edit()
							.putString(activity.getString(R.string.pref_phonebook_data),
									MD5Util.getMD5(md5Digest)).commit();

				}
				// Empty string when the key is missing from preferences.
				String installPhone = mPref.getString("pref_username_key", "");

				List<CloudContact> syncList = fetchFriendList(userid, installPhone, userPhoneNameMap,isNeedInform);
				Log.i("syncList", "null1111");

				if (syncList != null && syncList.size() > 0) {
					for (CloudContact cloudContact : syncList) {
						// Matches on the number string exactly as the server returned it against
						// the filtered phone-book numbers. A server number in a different format
						// simply gets no phone-book data.
						CloudContact phoneBookContact = userPhoneNameMap.get(cloudContact.getPhoneNumber());
						if (phoneBookContact != null) {

							cloudContact.setContactLookupKey(phoneBookContact.getContactLookupKey());
							cloudContact.setContactId(phoneBookContact.getContactId());
							// Without a server name, the phone-book name and its sort key are
							// used. With a server name, that name is itself the sort key and the
							// source of the spell letter.
							if (TextUtils.isEmpty(cloudContact.getUsername())) {
								cloudContact.setUsername(phoneBookContact.getUsername());
								cloudContact.setSortKey(phoneBookContact.getSortKey());
								cloudContact.setUserSpell(PhoneBookUtils.getSortChar(phoneBookContact.getSortKey()));
							} else {
								cloudContact.setSortKey(cloudContact.getUsername());
								cloudContact.setUserSpell(PhoneBookUtils.getSortChar(cloudContact.getUsername()));
							}

						}
					}

					CloudContactManager.updateCloudContacts(activity, userid, syncList, keyNameMap);
					return syncList.size();
				} else {
					Log.i("syncList", "null");
					// A non-null empty list makes it call delAllFriendsss; a null list from a
					// failed fetch does not. Both cases return -1.
					if (syncList != null)
						CloudContactManager.delAllFriendsss(activity);
					return -1;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}

			}

			return 0;

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Clears the flag on the main thread so the next startSync can run. The event manager
			// receives the count, -1 or 0 in every case.
			mIsSyncing = false;
			TaldaZoEventManager.getInstance().notifyContactSyncSuccessed(result);

			if (!runAtBackground) {
				// -1 shows the failure toast. 0, from a caught Throwable, shows nothing. Any
				// positive count shows the success toast.
				if (result < 0) {
					Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_SHORT).show();
				} else if (result != 0) {
					Toast.makeText(activity, R.string.phonebook_syncsuccessed, Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * Sends the device owner's number, an optional user id and "inform":"yes" when asked. Each map
	 * entry becomes a {"number", "name"} pair in "contact_list". Returns the parsed list, or null
	 * if any step throws.
	 */
	private List<CloudContact> uploadContacts(String userid, String userNumber,
			Map<String, CloudContact> contactMap, boolean isNeedInform) {
		List<CloudContact> list = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userNumber);
			if (!TextUtils.isEmpty(userid)) {
				requestJsonData.put("userid", userid);
			}

			if (isNeedInform) {
				requestJsonData.put("inform", "yes");
			}
			JSONArray contactArray = new JSONArray();

			Set<String> phoneList = contactMap.keySet();
			for (String phone : phoneList) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("number", phone);
				jsonObj.put("name", contactMap.get(phone).getUsername());
				contactArray.put(jsonObj);
			}
			requestJsonData.put("contact_list", contactArray);

			String url = TaldazoHttpUtils.getAuthRequestUrl(activity, R.string.contact_upload_url);
			RequestVo vo = new RequestVo(url, requestJsonData, new CloudContactParser());
			@SuppressWarnings("unchecked")
			List<CloudContact> result = (List<CloudContact>) NetUtil.httpJsonPost(activity, vo);
			list = result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * Only userid goes in the request. If result is "success", the list comes from the parsed map
	 * under "friend_list". If the reply is not a success or anything throws, including a null map,
	 * the method returns null.
	 */
	private List<CloudContact> fetchFriendList(String userid, String userNumber,
			Map<String, CloudContact> contactMap, boolean isNeedInform) {
		List<CloudContact> list = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("userid", userid);

			String url = TaldazoHttpUtils.getAuthRequestUrl(activity, R.string.get_taldazo_friend_url);
			RequestVo vo = new RequestVo(url, requestJsonData, new NewCloudconttactParser());

			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) NetUtil.httpJsonPost(activity, vo);

			String result = (String) map.get("result"); 
			String text = (String) map.get("text");
			if ("success".equals(result)) {
				list = (List<CloudContact>) map.get("friend_list");
			}
			if (list == null) {
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

}
