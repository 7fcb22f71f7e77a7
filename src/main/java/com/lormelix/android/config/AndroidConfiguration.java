/*
 * Stores app settings in the SharedPreferences inherited from SipConfigurationImpl, one key per
 * setting, through matching getter and setter pairs. Setters open an editor, put or remove a
 * single key, then call commit so the write completes before they return. Several getters take
 * their default from a resource id through inherited helpers, while others fall back to fixed
 * values such as 0, -1, "" or "default". Two values are encrypted before storage: the ad offer
 * list through CompressEncrypt, with a decrypted copy cached in memory, and the login user as JSON
 * encrypted with DESUtil. Null or empty input to most setters removes the key, so the getter's
 * default comes back.
 */
package com.lormelix.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.config.ICloudSettingReader;
import com.lormelix.util.JSONUtil;

import hk.taldazo.common.util.CompressEncrypt;
import hk.taldazo.common.util.DESUtil;
import hk.taldazo.sipstack.android.config.SipConfigurationImpl;
import hk.taldazo.sipstack.config.ISipSettingReader;

public class AndroidConfiguration extends SipConfigurationImpl implements Configuration { 
 
        /**
         * This class writes only the hex-encrypted form of the offer list under this key, never
         * the plain text.
         */
        public static final String ADV_OFFERLIST = "configuration_adv_offerlist";
        private static final String CURRENT_VERSIONCODE = "configuration_current_versioncode";
        private static final String HAS_SMS_PLATFORM_INFO = "configuration_has_sms_platform_info";
        public static final String LASTMESSAGE_CALLID = "configuration_lastmessage_callid";
        public static final String LASTSHAKE_ADINDEX = "configuration_lastshake_adindex";
        private static final String LAST_LOGIN_USER = "configuration_lastloginuser";
        private static final String FAILED_TOLOGOUT_USER = "configuration_failedtologout_user";
        public static final String SHOW_NOTIFICATION = "configuration_show_notification";
        public static final String RUNAT_BACKGROUND = "configuration_runat_background";
        public static final String SYNC_CONTACT = "configuration_sync_contact";
        public static final String SYNC_REMINDED = "configuration_sync_reminded";
        private static final String IM_XMPPSERVER = "configuration_im_xmppserver";
        private static final String IM_XMPPSERVERPORT = "configuration_im_xmppserverport";
        private static final String IM_HTTPSERVER = "configuration_im_httpserver";
        
        private static final String SMS_PLATFORM_NUMBER = "configuration_sms_platform_number";
        private static final String SMS_ID = "configuration_sms_id";
        private static final String LANGUAGE_KEY = "configuration_language";
        private static final String SHOPPING_PORT = "configuration_shopping_port";
        private static final String SHOPPING_URL = "configuration_shopping_url";
        private static final String SMS_PLATFORM_FIRST_INTERVAL = "configuration_sms_first_interval";
	private static final String SMS_PLATFORM_RETRY_TIMES = "configuration_sms_platform_retry_times";
	private static final String SMS_PLATFORM_INTERVAL = "configuration_sms_platform_interval";
	private static final String SMS_PLATFORM_REMARK = "configuration_sms_platform_remark";
	private static final String SMS_PLATFORM_IS_WINDOW_POP = "configuration_sms_platform_is_window_pop";
	   
	/**
	 * Kept because CompressEncrypt needs a context to encrypt and decrypt the offer list.
	 */
	protected final Context context;
	/**
	 * Decrypted offer list, filled by setAdvOfferList or on the first getAdvOfferList call that
	 * finds stored text.
	 */
	private String mAdvOfferList;


 

	/**
	 * The context goes to the superclass, which provides the preferences field used by every
	 * accessor here.
	 */
	public AndroidConfiguration(Context context) {
		super(context);
		this.context = context;
	}
   
	@Override
	public boolean isAllowShowNotification() {
		// The resource id names the default that the inherited helper returns when the key has
		// never been written.
		return getBooleanSettingValue(SHOW_NOTIFICATION, R.id.default_allow_show_notification);
	}
	
	@Override
	public void setAllowShowNotification(boolean showNotification) {
		// commit() writes synchronously on the calling thread; the other single-value setters
		// follow the same edit, put or remove, commit sequence.
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putBoolean(SHOW_NOTIFICATION, showNotification);
		prefsPrivateEditor.commit();
	}
	
	@Override
	public boolean isAllowRunAtBackgound() {
		return getBooleanSettingValue(RUNAT_BACKGROUND, R.id.default_allow_runatbackground);
	}
	
	@Override
	public void setAllowRunAtBackgound(boolean runAtBackgound) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putBoolean(RUNAT_BACKGROUND, runAtBackgound);
		prefsPrivateEditor.commit();
	}
	
	@Override
	public boolean isAllowSyncContact() {
		return getBooleanSettingValue(SYNC_CONTACT, R.id.default_allow_sync_contact);
	}
	
	@Override
	public void setAllowSyncContact(boolean syncContact) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putBoolean(SYNC_CONTACT, syncContact);
		prefsPrivateEditor.commit();
	}
	
	@Override
	public boolean isAllowSyncReminded() {
		return getBooleanSettingValue(SYNC_REMINDED, R.id.allow_sync_contact_reminded);
	}
	
	@Override
	public void setAllowSyncReminded(boolean reminded) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putBoolean(SYNC_REMINDED, reminded);
		prefsPrivateEditor.commit();
	}
	
	@Override
	public int getCurrentVersionCode() {
		// 0 signals that no version code has been stored yet.
		return preferences.getInt(CURRENT_VERSIONCODE, 0);
	}
	
	@Override
	public void setCurrentVersionCode(int versionCode) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putInt(CURRENT_VERSIONCODE, versionCode);
		prefsPrivateEditor.commit();
	}
	
	@Override
	public String getAdvOfferList() {
		// The cache is checked first; a null or empty cached value counts as a miss and falls
		// through to preferences.
		if(!TextUtils.isEmpty(mAdvOfferList)){
			return mAdvOfferList;
		} else {
			// Stored text is the hex output of CompressEncrypt.encrypthexstring from
			// setAdvOfferList; if nothing is stored, the cached value (null or empty) is returned
			// unchanged.
			String offerStr = preferences.getString(ADV_OFFERLIST, null);
			if(!TextUtils.isEmpty(offerStr)){
				mAdvOfferList =  CompressEncrypt.decrypthexstring(context, offerStr);
			}
		    return mAdvOfferList;
		}
    }
	
	@Override
	public void setAdvOfferList(String advList) {
		// The cache is updated before storage, so a null argument clears the cache as well as
		// removing the stored key below.
		mAdvOfferList = advList;
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		String adString = null;
		if(advList != null){
			adString = CompressEncrypt.encrypthexstring(context, advList);
		}
		// If encryption gives null or an empty string, the key is removed rather than an empty
		// value being stored.
		if(TextUtils.isEmpty(adString)){
            prefsPrivateEditor.remove(ADV_OFFERLIST);
		} else {
			adString = CompressEncrypt.encrypthexstring(context, advList);
			prefsPrivateEditor.putString(ADV_OFFERLIST, adString);
		}
		prefsPrivateEditor.commit();
	}
	
	@Override
	public void clearSipSetting() {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.remove(ADV_OFFERLIST);
		prefsPrivateEditor.commit();
		super.clearSipSetting();	
	}
    
	@Override
	public void setSipSetting(ISipSettingReader sipSetting) {
		super.setSipSetting(sipSetting);
		if(sipSetting instanceof ICloudSettingReader){
			ICloudSettingReader cloudSetting = (ICloudSettingReader)sipSetting;
		}
	}
	
	@Override
	public String getLastMessageCallId() {
		return preferences.getString(LASTMESSAGE_CALLID, null);
	}
	
	@Override
    public void setLastMessageCallId(String callId) {
	    SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		// A null or empty call id removes the key, so getLastMessageCallId returns null again.
		if(TextUtils.isEmpty(callId)){
			prefsPrivateEditor.remove(LASTMESSAGE_CALLID);
		} else {
			prefsPrivateEditor.putString(LASTMESSAGE_CALLID, callId);
		}
		prefsPrivateEditor.commit();
	}
	
	@Override
	public int getLastShakeAdIndex() {
		// -1 means no index has been stored, which keeps it apart from a real index 0.
		return preferences.getInt(LASTSHAKE_ADINDEX, -1);
	}
	
	@Override
    public void setLastShakeAdIndex(int index) {
	    SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putInt(LASTSHAKE_ADINDEX, index);
		prefsPrivateEditor.commit();
	}
	
	@Override
	public String getImXMPPServer() {
		return getStringSettingValue(IM_XMPPSERVER, R.id.default_im_server);
	}
	
	@Override
    public void setImXMPPServer(String imServer) {
	    SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
	    // Only null removes the key; an empty string is stored as given, unlike the
	    // TextUtils.isEmpty checks in other setters.
	    if(imServer == null){
	    	prefsPrivateEditor.remove(IM_XMPPSERVER);
	    } else {
	    	prefsPrivateEditor.putString(IM_XMPPSERVER, imServer);
	    }
		prefsPrivateEditor.commit();
	}
	
	@Override
	public int getImServerPort() {
	        return super.getIntSettingValue(IM_XMPPSERVERPORT, R.id.default_im_serverport);
	}
	
	@Override
    public void setImServerPort(int port) {
	    SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
	    // A zero or negative port removes the stored value instead of saving an unusable port.
	    if(port <= 0){
	    	prefsPrivateEditor.remove(IM_XMPPSERVERPORT);
	    } else {
	    	prefsPrivateEditor.putInt(IM_XMPPSERVERPORT, port);
	    }
		prefsPrivateEditor.commit();
	}
	
	@Override
	public String getImHttpServerPath() {
		return getStringSettingValue(IM_HTTPSERVER, R.id.default_im_httpserverbase);
	}
	
	@Override
    public void setImHttpServerPath(String httpServer) {
	    SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
	    // Same rule as setImXMPPServer: only null clears the key.
	    if(httpServer == null){
	    	prefsPrivateEditor.remove(IM_HTTPSERVER);
	    } else {
	    	prefsPrivateEditor.putString(IM_HTTPSERVER, httpServer);
	    }
		prefsPrivateEditor.commit();
	}
	
	@Override
	public User getLoginUser() {
		User user = null;
		String userText =  preferences.getString(LAST_LOGIN_USER, null);
		if(userText == null){
			return null;
		}
		// Uses the same key source as setLoginUser, so text written there decrypts here.
		String userData = DESUtil.decrypthexstring(DESUtil.getUserCheckString(), userText);
		if(userData != null){
			try {
				user = JSONUtil.parseString(User.class, userData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} 

		return user;
	}
	
	@Override
	public void setLoginUser(User user) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		if(user == null){
			prefsPrivateEditor.remove(LAST_LOGIN_USER);
		} else {
			String userText = null;
			try {
				userText = JSONUtil.toJsonString(user);
				userText = DESUtil.encrypthexstring(DESUtil.getUserCheckString(), userText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(userText == null){
				prefsPrivateEditor.remove(LAST_LOGIN_USER);
				return;
			} else {
				prefsPrivateEditor.putString(LAST_LOGIN_USER, userText);
			}
			
		}
		prefsPrivateEditor.commit();
	} 
	
	@Override
	public boolean isHasSmsPlatformInfo() {
		// false until a value has been saved.
		return preferences.getBoolean(HAS_SMS_PLATFORM_INFO, false);
	}
	 
	@Override
	public void setHasSmsPlatformInfo(boolean hasSmsPlatformInfo) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putBoolean(HAS_SMS_PLATFORM_INFO, hasSmsPlatformInfo);

		prefsPrivateEditor.commit();
	}

	@Override
	public String getSmsPlatformNumber() {
		// The SMS platform getters return "" rather than null when nothing is stored.
		return preferences.getString(SMS_PLATFORM_NUMBER, "");
	}
			  
	@Override
	public void setSmsPlatformNumber(String smsPlatformNumber) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		// There is no remove branch; under the SharedPreferences contract, putString with null
		// removes the key.
		prefsPrivateEditor.putString(SMS_PLATFORM_NUMBER, smsPlatformNumber);

		prefsPrivateEditor.commit();
	}

	@Override
	public String getSmsId() {
		return preferences.getString(SMS_ID, "");
	}
	
	@Override
	public void setSmsId(String smsId) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putString(SMS_ID, smsId);

		prefsPrivateEditor.commit();		 
	}
	
	/**
	 * Intervals, retry counts and the remark are kept as strings, so callers parse any numbers
	 * themselves.
	 */
	@Override
	public String getSmsPlatformFirstInterval() {
		return preferences.getString(SMS_PLATFORM_FIRST_INTERVAL, "");
	}

	@Override
	public void setSmsPlatformFirstInterval(String smsPlatformFirstInterval) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putString(SMS_PLATFORM_FIRST_INTERVAL, smsPlatformFirstInterval);

		prefsPrivateEditor.commit();
	}

	@Override
	public String getSmsPlatformRetrytimes() {
		return preferences.getString(SMS_PLATFORM_RETRY_TIMES, "");
	}

	@Override
	public void setSmsPlatformRetrytimes(String smsPlatformRetrytimes) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putString(SMS_PLATFORM_RETRY_TIMES, smsPlatformRetrytimes);

		prefsPrivateEditor.commit();
	}

	@Override
	public String getSmsPlatformInterval() {
		return preferences.getString(SMS_PLATFORM_INTERVAL, "");
	}

	@Override
	public void setSmsPlatformInterval(String smsPlatformInterval) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putString(SMS_PLATFORM_INTERVAL, smsPlatformInterval);

		prefsPrivateEditor.commit();
	}

	@Override
	public String getSmsPlatformRemak() {
		return preferences.getString(SMS_PLATFORM_REMARK, "");
	}

	@Override
	public void setSmsPlatformRemak(String smsPlatformRemak) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putString(SMS_PLATFORM_REMARK, smsPlatformRemak);

		prefsPrivateEditor.commit();
	}

	@Override
	public boolean getIsWindowPop() {
		// false until a value has been saved.
		return preferences.getBoolean(SMS_PLATFORM_IS_WINDOW_POP, false);
	}

	@Override
	public void setIsWindowPop(boolean isWindowPop) {
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();

		prefsPrivateEditor.putBoolean(SMS_PLATFORM_IS_WINDOW_POP, isWindowPop);

		prefsPrivateEditor.commit();
	}

	@Override
	public String getLastFailedToLogoutUser(){
		// null when no user name has been stored.
		return preferences.getString(FAILED_TOLOGOUT_USER, null);
	}
	
	@Override
	public String getLanguage(){
		// "default" is returned when no language has been saved; saveLanguage with null or ""
		// removes the key, which brings that value back.
		String language = preferences.getString(LANGUAGE_KEY, "default");
		return language;
	}

	@Override
	public void saveLanguage(String language){
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		if(TextUtils.isEmpty(language)){
			prefsPrivateEditor.remove(LANGUAGE_KEY);
		} else {
			prefsPrivateEditor.putString(LANGUAGE_KEY, language);
		}
		prefsPrivateEditor.commit();
	}

	@Override
	public String getshoppingport(){
		// null when no port has been saved; the port is kept as a string.
		String shoppingport = preferences.getString(SHOPPING_PORT, null);
		return shoppingport;
	}

	@Override
	public void saveshoppingport(String shoppingport){
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		// A null or empty port removes the key, so getshoppingport returns null again.
		if(TextUtils.isEmpty(shoppingport)){
			prefsPrivateEditor.remove(SHOPPING_PORT);
		} else {
			prefsPrivateEditor.putString(SHOPPING_PORT, shoppingport);
		}
		prefsPrivateEditor.commit();
	}



	@Override
	public String getshoppingurl(){
		// null when no URL has been saved.
		String shoppingUrl = preferences.getString(SHOPPING_URL, null);
		return shoppingUrl;
	}

	@Override
	public void saveshoppingurl(String shoppingUrl){
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		// A null or empty URL removes the key, so getshoppingurl returns null again.
		if(TextUtils.isEmpty(shoppingUrl)){
			prefsPrivateEditor.remove(SHOPPING_URL);
		} else {
			prefsPrivateEditor.putString(SHOPPING_URL, shoppingUrl);
		}
		prefsPrivateEditor.commit();
	}

	@Override
	public void setLastFailedToLogoutUser(String userName){
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		// A null or empty name removes the key, so getLastFailedToLogoutUser returns null.
		if(TextUtils.isEmpty(userName)){
			prefsPrivateEditor.remove(FAILED_TOLOGOUT_USER);
		} else {
			prefsPrivateEditor.putString(FAILED_TOLOGOUT_USER, userName);
		}
		prefsPrivateEditor.commit();
	}
}
