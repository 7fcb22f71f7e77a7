/*
 * Loads a user's referral data from the server and stores it in shared preferences and in the user
 * record. doInBackground posts the user number and id and returns the parsed ReferrerInfo, or null
 * on error. On a "success" result, onPostExecute saves the award values, invite URLs, invite count
 * and referee, saves the user on a separate thread and sends message 1. Message 0 is then sent
 * regardless of the result.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lormelix.R;
import com.lormelix.bo.ReferrerInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.data.UserDataManager;
import com.lormelix.parser.GetReferrerInfoParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONObject;

public class GetReferrerInfoTask extends AsyncTask<Void, Void, ReferrerInfo> {
	private User mLoginUser;
	private Context mContext;
	private Handler mHandler;
	private SharedPreferencesUtil mShared;

	public GetReferrerInfoTask(User mLoginUser, Context mContext,
			Handler mHandler) {
		this.mLoginUser = mLoginUser;
		this.mContext = mContext;
		this.mHandler = mHandler;
		mShared = new SharedPreferencesUtil(mContext);
	}

	@Override
	protected void onPostExecute(ReferrerInfo referrerInfo) {
		if (referrerInfo != null) {
			String result = referrerInfo.getResult();
			if ("success".equals(result)) {
				mShared.putString(mContext.getString(R.string.pref_referrer_award), ""+referrerInfo.getSetRefereeAward());
				mShared.putString(mContext.getString(R.string.pref_recommend_award), ""+referrerInfo.getInviteAward());
				
				String shakeurl=referrerInfo.getUrl();
	            String smsurl=referrerInfo.getSmsurl();
	            
	            // Keys combine the user number, a resource string and the network language header,
	            // so each user and language has its own entry. String concatenation stores a null
	            // URL as the text "null".
	            mShared.putString(mLoginUser.getUserNumber()+mContext.getString(R.string.pref_invite_url)+LanguageUtils.getNetHeadLanauge(mContext), ""+shakeurl);
				mShared.putString(mLoginUser.getUserNumber()+mContext.getString(R.string.pref_invite_smsurl)+LanguageUtils.getNetHeadLanauge(mContext), ""+smsurl);

				String referrerNumber = null;
				List<String> mList = referrerInfo.getReferrerList();
				if (mList != null && mList.size() > 0) {
					// Only the first entry of the referrer list is used as the referee.
					referrerNumber = mList.get(0);
				}

				int recommendNum = 0;
				List<String> numList = referrerInfo.getRecommendList();
				if (numList != null && numList.size() >= 0) {
					// The stored invite count is the recommend list's size, so an empty list saves
					// "0".
					recommendNum = numList.size();
					mShared.putString(mLoginUser.getUserNumber()+mContext.getString(R.string.pref_invite_num), ""+recommendNum);
				}

				// A referee is set only when the number is non-empty and does not contain "00000";
				// otherwise the user's referee is cleared and "notset" is stored.
				if (referrerNumber != null && !"".endsWith(referrerNumber)
						&& !referrerNumber.contains("00000")) {
					mLoginUser.setReferee(referrerNumber);
					mShared.putString(mLoginUser.getUserNumber()+mContext.getString(R.string.pref_recommend_who), ""+referrerNumber);
				} else {
					mLoginUser.setReferee(null);
					mShared.putString(mLoginUser.getUserNumber()+mContext.getString(R.string.pref_recommend_who), "notset");
				}
				// onPostExecute runs on the UI thread, so the user record is saved on a separate
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						UserDataManager.addUser(mContext, mLoginUser, false);
					}
				}).start();
				mHandler.sendEmptyMessage(1);
			}
		}
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected ReferrerInfo doInBackground(Void... params) {
		ReferrerInfo referrerInfo = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("user_number", mLoginUser.getUserNumber());
			requestJsonData.put("userid", mLoginUser.getUserId());
			String url = TaldazoHttpUtils.getRequestUrl(mContext,
					R.string.get_referrer_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData,
					new GetReferrerInfoParser());
			referrerInfo = (ReferrerInfo) NetUtil.jsonPost(mContext,
					requestVo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return referrerInfo;
	}
}
