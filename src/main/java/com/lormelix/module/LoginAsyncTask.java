/*
 * Runs a login by phone number or user id in the background and then sends the user to the next
 * screen. The constructors normalise the number, onPreExecute shows a progress dialog unless in
 * splash mode, and doInBackground saves the credentials to default shared preferences, posts a
 * JSON login request and, on success, registers the user with LoginUserManager and starts
 * TaldaZoService. In splash mode it reuses the already stored login user, reports success at once
 * and sends the request on a separate thread. onPostExecute reads the Boolean, where null means no
 * answer, opens the main, advert or login screen or shows a failure toast, and hides the dialog.
 */
package com.lormelix.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lormelix.AdvertActivity;
import com.lormelix.TaldaZoService;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.LoginUserInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.UserDataManager;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.LoginInfoParser;
import com.lormelix.ui.FindPasswordActivity;
import com.lormelix.ui.RegisterActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.MD5Util;

import org.json.JSONObject;

/**
 * Async task which handles the login procedure.
 *
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private final String TAG="LoginAsyncTask";
    // The activity from which we were created.
    private final Activity mActivity;

    // Shared preferences which we are going to use to save the user info.
    private final SharedPreferences mPref;
    
	/**
	 * Built from the activity; LoginUserManager reads and writes the logged-in user through it.
	 */
	private final Configuration configuration;

    /**
     * Stays null when the user-id constructor is used, which makes the request send userid instead
     * of telnumber.
     */
    private String userNumber=null;
    private String code =null;
    private String password=null;
    private String userid=null;

    /**
     * When true, no progress dialog is shown and doInBackground returns success before the server
     * replies.
     */
    private boolean mIsSplashMode;
    private ProgressDialog loginDialog;
    /**
     * Text from the last server reply, shown as the failure toast when it is not empty.
     */
    private String returnText;

    /**
     * Logs in by user id with no region code, so saveInfotoPreference stores only the password;
     * splash mode is off.
     */
    public LoginAsyncTask( Activity activity, String userid, String password) {
        mActivity = activity;
        this.password = password;
        this.userid = userid;
        mPref = PreferenceManager.getDefaultSharedPreferences(activity);
        configuration = new AndroidConfiguration(mActivity);
        mIsSplashMode = false;
    }
    
    /**
     * Ctor.
     *
     * @param activity Reference to the activity from which we are called.
     * @param code The region code of the user number.
     * @param userNumber The user number which we are trying to log in with.
     * @param password The password which we are trying to log in with.
     * @param isSplashMode Whether the login runs from the splash screen.
     */
    public LoginAsyncTask( Activity activity, String code, String userNumber, String password, boolean isSplashMode ) {
        mActivity = activity;
        // Empty or null input becomes "", so the later PhoneBookUtils calls never get null.
        if(TextUtils.isEmpty(userNumber)) {
            this.userNumber="";
        } else {
        	this.userNumber = PhoneBookUtils.filterStartWith0(userNumber);
        }
        this.password = password;
        mIsSplashMode = isSplashMode;
        this.code = code;
        mPref = PreferenceManager.getDefaultSharedPreferences(activity);
        configuration = new AndroidConfiguration(mActivity);
    }

    /**
     * Splash mode is off, so the progress dialog is shown.
     */
    public LoginAsyncTask( Activity activity, String code, String userNumber, String password) {
    	this(activity, code, userNumber, password, false);
    }

    @Override
    protected void onPreExecute() {
        // Called on UI thread.

        if( !mIsSplashMode ) {
            // Show the progress dialog.
            ProgressDialogUtil.showUnCancelDialog(mActivity, "");
        }

        super.onPreExecute();
    }
    
    /**
     * With no region code, neither the code nor the number is written; the password is always
     * stored after DESUtil.encrptString.
     */
    private void saveInfotoPreference() {
        if(!TextUtils.isEmpty(code)) {
            writePreference( "pref_code_key", code );
            // This reassigns the field, so the telnumber sent in the request is the filtered form.
            userNumber = PhoneBookUtils.filterPhoneWithout00(userNumber, mActivity);
            writePreference( "pref_username_key", userNumber );
        	InternationalCodeManager.queryName(mActivity, code);
        }
        writePreference( "pref_passwd_key", DESUtil.encrptString(password) );
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
    	// Stays null when there is no network, when the reply is null or when an exception occurs;
    	// onPostExecute treats null like success in splash mode and like failure otherwise.
    	Boolean success = null;
    	// Runs before the request, so the credentials are saved even when the login fails.
    	saveInfotoPreference();
    	try {
	        // Make the request to the login server.
			String url = TaldazoHttpUtils.getAuthRequestUrl(mActivity, R.string.login_url);
			JSONObject requestJsonData = new JSONObject();
			if(!TextUtils.isEmpty(userNumber)) {
				requestJsonData.put("telnumber", userNumber);
			} else {
				requestJsonData.put("userid", userid);
			}
			// Double MD5, matching HttpLoginPeriodHelper.
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(password)));

			RequestVo vo = new RequestVo(url, requestJsonData, new LoginInfoParser());
			// In splash mode the task does not wait for the server; addLoginUser() acts only if a
			// user is already stored.
			if(mIsSplashMode) {
				addLoginUser();
				new Thread(new Runnable(){
					public void run() {
						LoginUserInfo loginUserInfo = null;
						// At most three attempts, and the loop stops at the first non-null reply
						// whether or not it says "success", so only null replies are retried; the
						// reply is then dropped.
						for(int i = 0; i < 3; i ++) {
							loginUserInfo = (LoginUserInfo)NetUtil.httpJsonPost(mActivity, vo, mIsSplashMode);
							if(loginUserInfo != null) {
								String result = loginUserInfo.getResult();
								if("success".equals(result)) {
									break;
								}
							}
							
							if(loginUserInfo != null) {
								break;
							}
						}
					}
				}).start();
				// Reported as true whatever the background request returns.
				success = true;
			} else if(AppContextUtils.getNetWorkSate(mActivity)) {
				LoginUserInfo loginUserInfo = (LoginUserInfo) NetUtil.httpJsonPost(mActivity, vo, mIsSplashMode);
				if(loginUserInfo != null) {
					String result = loginUserInfo.getResult();
					returnText = loginUserInfo.getText();
					if ("success".equals(result)) {
						// The region and phone number from the server replace what was typed, then
						// are saved again, so the preferences hold the server's form.
						code = loginUserInfo.getUserInfo().getRegion();
						userNumber = PhoneBookUtils.filterStartWith0(loginUserInfo.getUserInfo().getPhonenum());
						saveInfotoPreference();
						addLoginUser(loginUserInfo);
						success = true;
					} else {
						success = false;
					}
				}
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        
        return success;
    }
    
    /**
     * Builds a User from the reply, taking the server's name and phone number when UserInfo is
     * present. It registers the user and starts the service on the calling thread, and puts the
     * database writes on a new thread so doInBackground does not wait for them.
     */
    private void addLoginUser(LoginUserInfo loginUserInfo) {
    	final User user = new User();
        user.setUserId(loginUserInfo.getUserId());
        user.setPassword(password);
        // The preference written below keeps this filtered typed number even when the User object
        // takes the server's phone number.
        userNumber = PhoneBookUtils.filterStartWith0(userNumber);
        user.setUserNumber(userNumber);
        final UserInfo userInfo = loginUserInfo.getUserInfo();
        if(userInfo != null) {
        	user.setUserName(userInfo.getName());
        	user.setUserNumber(userInfo.getPhonenum());
        }
        
        LoginUserManager.setLoginUser(configuration, user);
        writePreference( "pref_username_key", userNumber);
        writePreference( "pref_passwd_key", DESUtil.encrptString(password) );
        // Clears the stored last-failed-to-logout user once the login has taken effect.
        configuration.setLastFailedToLogoutUser(null);
        onStartTaldazoService();
        new Thread(new Runnable(){
			public void run() {
				UserDataManager.addUser(mActivity, user, true);
				if(userInfo != null) {
					UserInfoDataManager.insertOrUpdateUserInfo(userInfo, mActivity);
				}
			}
        }).start();
    }
    
    /**
     * Nothing is written and the service is not started when no logged-in user is stored.
     */
    private void addLoginUser() {
    	User user = LoginUserManager.getLoginedUser(configuration);
    	if(user != null) {
    		writePreference( "pref_username_key", userNumber);
            writePreference( "pref_passwd_key", DESUtil.encrptString(password) );
            configuration.setLastFailedToLogoutUser(null);
            onStartTaldazoService();
    	}
    }

    @Override
    /**
     * Called once the background login has finished
     *
     * @param result The result from the login - true if successful.
     */
    protected void onPostExecute(Boolean result) {        
        // At this point we are already back in the UI thread.
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mActivity);
        // In splash mode only an explicit false opens the login screen; true and null both go on.
        if ( mIsSplashMode ) {
            if (null != result && !result) {
                onStartLoginActivity();
            } else {
            	// A pending language change skips the advert screen once; the flag is reset, so
            	// the next start can show the advert again.
            	if (sharedPreferencesUtil.get("isLanguageChange", false) == true) {
					sharedPreferencesUtil.putBoolean("isLanguageChange", false);
					onStartMainActivity(userid, userNumber, password);
				} else {
					// A stored advert URL sends the user to AdvertActivity instead of the main
					// screen; the current activity is finished either way.
					String advert_url = sharedPreferencesUtil.get("advert_url", null);
					if(TextUtils.isEmpty(advert_url)) {
						onStartMainActivity(userid, userNumber, password);
					} else {
						Intent intent = new Intent(mActivity, AdvertActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				}
            }
        } else {
            // If login succeeded...
        	if (result != null && result) {
        		if (null != result && !result) {
                    onStartLoginActivity();
                } else {
                	String advert_url = sharedPreferencesUtil.get("advert_url", null);
        			if(TextUtils.isEmpty(advert_url)) {
        				onStartMainActivity(userid, userNumber, password);
        			} else {
        				Intent intent = new Intent(mActivity, AdvertActivity.class);
        				mActivity.startActivity(intent);
        				mActivity.finish();
        			}
                }
            } else {
            	// The server's text is preferred, with the login_failed string as the fallback.
            	if (TextUtils.isEmpty(returnText)) {
            		AppContextUtils.showToast(mActivity, R.string.login_failed);
				} else {
					AppContextUtils.showToast(mActivity, returnText);
				}
            	//FindPasswordActivity Back  to LoginActivity
            	try {
					// Any other calling activity stays open after a failed login.
					if(mActivity instanceof FindPasswordActivity || mActivity instanceof RegisterActivity) {
						mActivity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            } 
        }
        // We don't need the progress dialog any more, kill it.
        ProgressDialogUtil.hide();
    }

    /**
     * Reads the preference key from a string resource id.
     */
    private void writePreference(int keyId, String value ) {
        if( null == value ) {
            mPref.edit().remove( mActivity.getString( keyId ) ).commit();
        } else {
            mPref.edit().putString( mActivity.getString( keyId ), value ).commit();
        }
    }
    
    /**
     * A null value removes the key rather than storing null; commit writes synchronously on the
     * calling thread.
     */
    private void writePreference(String key, String value) {
        if( null == value ) {
            mPref.edit().remove( key ).commit();
        } else {
            mPref.edit().putString( key, value).commit();
        }
    }

    protected void onStartTaldazoService(){
    	// Starts the service only when TaldaZoService.isReady() is false, so repeated logins send
    	// no second start; the extras mark the start with the login constant and turn auto
    	// registration off.
    	if(!TaldaZoService.isReady()) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClass(mActivity, TaldaZoService.class);
			Bundle bd = new Bundle();
			bd.putString("cloudconstant_key", "contant_login");
			bd.putBoolean("auto_register", false);
			intent.putExtras(bd);
			mActivity.startService(intent);
		}
    }

    /**
     * Any exception from stopService is printed and swallowed.
     */
    protected void onStopTaldazoService() {
    	try {
			mActivity.stopService( new Intent( "android.intent.action.MAIN" )
			    .setClass( mActivity, TaldaZoService.class ) );
		} catch(Exception ex) {
			ex.printStackTrace();
		}
    }

    //Start TaldazoMainActivity
    protected void onStartMainActivity(String userId, String userNumber, String password) {
    	// Passes the calling intent's data URI on to the main screen.
    	Intent intent = new Intent(mActivity,TaldazoMainActivity.class);
    	intent.setAction(Intent.ACTION_MAIN);
    	intent.setData(mActivity.getIntent().getData());
    	mActivity.startActivity(intent);
    	mActivity.finish();
    }

    /**
     * Keeps the calling intent's action and data, so the login screen receives the same launch
     * request.
     */
    protected void onStartLoginActivity() {
    	Intent intent = new Intent( mActivity, LoginActivity.class );
        String action = mActivity.getIntent().getAction();
        intent.setData( mActivity.getIntent().getData() );
        intent.setAction(action);
        mActivity.startActivity( intent );
        mActivity.finish();
    }
}
