/*
 * Fetches one user's profile, and asks the server to remove a friend or to add or remove a block.
 * Each request runs as an AsyncTask that posts JSON through NetUtil.httpJsonPost and reports to an
 * optional listener from onPostExecute. The profile download also turns the first returned
 * UserInfo into a NearbyUserInfo for the caller. It builds a CloudContact from the same data and
 * stores it through CloudContactManager.insertNonFriend under the logged-in user id. Friend
 * deletion and block changes are static nested tasks the caller builds with an Activity. They
 * succeed only when the parsed reply has "result" equal to "success".
 */
package com.lormelix.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.module.ProgressAsyncTask;
import com.lormelix.parser.CommonParser;
import com.lormelix.parser.DownloadUserinfoParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.PinYinUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ContactOperationUtil {

	private final Context mContext;

	/**
	 * Read for the logged-in user id, which goes in the download request and also owns the stored
	 * non-friend contact.
	 */
	private final Configuration mConf;

	public ContactOperationUtil(Context context) {
		mContext = context;
		mConf = new AndroidConfiguration(mContext);
	}

	/**
	 * Starts the download at once on AsyncTask's default executor. The result arrives later
	 * through listener.onDownloadFinish, and this method returns nothing.
	 */
	public void downloadUserInfo(Context context, String ownerId, String queryId,
			OnDownLoadUserInfoListener listener) {
		new DownloadUserInfoAsyncTask(ownerId, queryId, listener).execute();
	}

	public interface OnDownLoadUserInfoListener {
		/**
		 * userInfo is null when the server list was empty or the request failed. The last argument
		 * carries the queried id given to downloadUserInfo.
		 */
		void onDownloadFinish(boolean success, NearbyUserInfo userInfo, String hotappId);
	}

	public interface OnDelFriendListener {
		void onDelFriendFinish(String ownerId, String friendHotappId, Boolean success);
	}

	public interface OnModBlockListener {
		void onModBlockFinish(String ownerId, String buddyHotappId, Boolean isAdd, Boolean success);
	}

	/**
	 * Inner (non-static) class, so it reads mContext and mConf from the enclosing instance.
	 */
	private class DownloadUserInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private final String mOwnerId;
		private final String mQueryId;
		private final OnDownLoadUserInfoListener mListener;

		/**
		 * Written in doInBackground and read in onPostExecute. It stays null unless the server
		 * returned at least one user.
		 */
		private NearbyUserInfo nearbyUserInfo;

		public DownloadUserInfoAsyncTask(String ownerId, String queryId,
				OnDownLoadUserInfoListener listener) {
			mOwnerId = ownerId;
			mQueryId = queryId;
			mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", LoginUserManager.getLoginedUserId(mConf));
				requestJsonData.put("requestid", mQueryId);

				String url = TaldazoHttpUtils
						.getAuthRequestUrl(mContext, R.string.getuserinfo_request_url);
				RequestVo vo = new RequestVo(url, requestJsonData,
						new DownloadUserinfoParser());

				@SuppressWarnings("unchecked")
				ArrayList<UserInfo> downloadUserInfoList = (ArrayList<UserInfo>) NetUtil
						.httpJsonPost(mContext, vo);
				// A non-null but empty list still yields true, so the listener can get success
				// true with a null userInfo.
				if (downloadUserInfoList != null) {
					if (downloadUserInfoList.size() > 0) {
						UserInfo downloadUserInfo = downloadUserInfoList.get(0);
						nearbyUserInfo = new NearbyUserInfo();
						nearbyUserInfo.setName(downloadUserInfo.getName());
						nearbyUserInfo.setGender(downloadUserInfo.getGender());
						nearbyUserInfo.setHotappNumber(downloadUserInfo.getHotappnumber());
						nearbyUserInfo.setNote(downloadUserInfo.getNote());
						nearbyUserInfo.setPortraitUrl(downloadUserInfo.getPortrait_thumbnail_url());
						nearbyUserInfo.setPortraitOriginalUrl(downloadUserInfo.getPortrait_url());
						nearbyUserInfo.setRegion(downloadUserInfo.getRegion());
						nearbyUserInfo.setUserNumber(downloadUserInfo.getPhonenum());

						// The stored contact takes the full-size portrait as portraitUrl and the
						// thumbnail as thumbPortraitUrl, the reverse of NearbyUserInfo's naming.
						CloudContact contact = new CloudContact();
						contact.setUserid(nearbyUserInfo.getHotappNumber());
						contact.setUsername(nearbyUserInfo.getName());
						contact.setNote(nearbyUserInfo.getNote());
						contact.setRegion(nearbyUserInfo.getRegion());
						contact.setPhoneNumber(nearbyUserInfo.getUserNumber());
						contact.setPortraitUrl(nearbyUserInfo.getPortraitOriginalUrl());
						contact.setThumbPortraitUrl(nearbyUserInfo.getPortraitUrl());
						
						// The sort key is "<pinyin> <name>" and the spell letter is the
						// upper-cased first pinyin character. For example, if the pinyin were
						// "zhang san", the spell would be "Z". If getPinYin returns null, the name
						// itself stands in for the pinyin.
						if(!TextUtils.isEmpty(contact.getUsername())){
							// The inner catch means a pinyin failure only leaves the sort fields
							// unset. The contact is still inserted.
							try {
								String pinyin = PinYinUtil.getPinYin(contact.getUsername());
								if(pinyin == null){
									pinyin = contact.getUsername();
								}
								contact.setSortKey(pinyin + " " + contact.getUsername());
								if(!TextUtils.isEmpty(pinyin)){
									contact.setUserSpell("" + Character.toUpperCase(pinyin.charAt(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						CloudContactManager.insertNonFriend(mContext, contact,
								LoginUserManager.getLoginedUserId(mConf));
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Runs on the main thread, so listeners may touch UI. A null Boolean can't reach it
		 * because doInBackground returns only true or false.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (mListener != null) {
				mListener.onDownloadFinish(result, nearbyUserInfo, mQueryId);
			}
		}

	}

	public static class DelFriendAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
		private final OnDelFriendListener listener;
		private final Activity mActivity;
		private final String userid;
		private final String buddyid;

		public DelFriendAsyncTask(Activity activity, String userid, String friendId,
				OnDelFriendListener listener) {
			super(activity);
			this.userid = userid;
			this.buddyid = friendId;
			this.mActivity = activity;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Uses getRequestUrlHTTP, while the download uses getAuthRequestUrl.
				String url = TaldazoHttpUtils.getRequestUrlHTTP(mActivity, R.string.del_friend_url);
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", userid);
				requestJsonData.put("buddyid", buddyid);

				RequestVo vo = new RequestVo(url, requestJsonData, new CommonParser());
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mActivity, vo);

				// Any other result value, a null map, or an exception thrown while building or
				// sending the request all end as false.
				if (resultMap != null) {
					String result = (String) resultMap.get("result");
					if ("success".equals(result)) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The superclass handler runs before the listener is told the outcome.
			super.onPostExecute(result);
			if (listener != null) {
				listener.onDelFriendFinish(userid, buddyid, result);
			}
		}

	}

	public static class ModBlockAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {

		private final String userid;
		private final String buddyid;
		private final OnModBlockListener listener;
		private final boolean isAdd;

		public ModBlockAsyncTask(Activity activity, String userid, String buddyid, boolean isAdd,
				OnModBlockListener listener) {
			super(activity);
			this.userid = userid;
			this.buddyid = buddyid;
			this.isAdd = isAdd;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// activity here is inherited from ProgressAsyncTask; this class declares no field
				// of its own for it.
				String url = TaldazoHttpUtils.getRequestUrlHTTP(activity, R.string.blacklist_mod_url);
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", userid);
				// The buddy id goes to the server under the key "blackid".
				requestJsonData.put("blackid", buddyid);
				// isAdd true asks the server to add the block and false to delete it. The same
				// flag is passed back to the listener.
				if (isAdd) {
					requestJsonData.put("action", "add");
				} else {
					requestJsonData.put("action", "delete");
				}

				RequestVo vo = new RequestVo(url, requestJsonData, new CommonParser());
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(activity, vo);

				if (resultMap != null) {
					String result = (String) resultMap.get("result");
					if ("success".equals(result)) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (listener != null) {
				listener.onModBlockFinish(userid, buddyid, isAdd, result);
			}
		}

	}

}
