/*
 * Supplies the invite SMS text for the logged-in user. The text is read from shared preferences
 * under a key made of the user number, the pref_invite_smsurl string and the language header. If
 * that entry is missing, empty or the literal "null", a localized share text holding the Base64 of
 * the user number is used instead and a GetReferrerInfoTask is started. When the handler gets what
 * == 1, the text is read from preferences again.
 */
package com.lormelix.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.User;
import com.lormelix.network.GetReferrerInfoTask;
import com.lormelix.user.LoginUserManager;

import hk.taldazo.common.util.Base64;

public class SMSTextUtil {
	private String msgText;
	private User mLoginUser;
	private Context mContext;
	private SharedPreferencesUtil mShared;
	
	
	
	public SMSTextUtil(Context mContext) {
		super();
		this.mContext = mContext;
		mShared = new SharedPreferencesUtil(this.mContext);
		mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this.mContext));
		initText();
	}
	private void initText()
	{
		msgText = mShared.getString(mLoginUser.getUserNumber()
				+ mContext.getString(R.string.pref_invite_smsurl)+LanguageUtils.getNetHeadLanauge(mContext), null);
		if (TextUtils.isEmpty(msgText) || "null".equals(msgText)) {
			String base64 = Base64.encodeToString(mLoginUser.getUserNumber().getBytes(), Base64.DEFAULT);
			msgText = mContext.getString(R.string.taldazo_share,base64);
			if(Build.VERSION.SDK_INT > 11){
				new GetReferrerInfoTask(mLoginUser,mContext,mHandler).executeOnExecutor(TaskManager.getInstance().executor, new Void[0]);
			}else{
				new GetReferrerInfoTask(mLoginUser,mContext,mHandler).execute(new Void[0]);
			}
		}
	}
	
	/**
	 * Each call repeats the lookup, so while the preference is still empty every call starts
	 * another GetReferrerInfoTask.
	 */
	public String getSmsText() {
		initText();
		return msgText;
	}
	/**
	 * Field initializers run before the constructor body, so this handler already exists when
	 * initText passes it to the task.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				msgText = mShared.getString(mLoginUser.getUserNumber()
						+ mContext.getString(R.string.pref_invite_smsurl)+LanguageUtils.getNetHeadLanauge(mContext), null);
			}
			super.handleMessage(msg);
		}
		
		
	};
}
