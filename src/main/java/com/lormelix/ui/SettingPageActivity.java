/*
 * Backs the settings screen: one click handler routes each row and the back button by view id,
 * either to another screen or to one of two background flows. Login state comes from the shared
 * Configuration; it is cached in isLogin on create and resume, and most account rows are gated on
 * it. Logout runs in a fixed order: a confirmation dialog, then kicking the other client that
 * clientsObserver last saw, then LogoutTask posting a signed request, then local credential
 * cleanup, and two seconds later a RESULT_OK carrying IS_LOGOUT before the screen finishes. The
 * update check first clears the stored "is_new" flag. CheckUpdateVersionTask then compares
 * versions and may store a "<version>,true" value that drives the new-version badge.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldaZoService;
import com.lormelix.LoginActivity;
import com.lormelix.NewXmppUtils.AsyPraser.ImBasePraser;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UpdateVersionInfo;
import com.lormelix.bo.User;
import com.lormelix.conference.core.ConferenceService;
import com.lormelix.config.Configuration;
import com.lormelix.facade.AutoUpdateHelper;
import com.lormelix.module.ProgressAsyncTask;
import com.lormelix.parser.UpdateVersionParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ApplicationUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.xmpp.ChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;

import hk.taldazo.common.log.LogcatService;
import hk.taldazo.common.util.MD5Util;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick serves every row and the back button, telling them apart by view id.
 */
public class SettingPageActivity extends ActivityBase implements  View.OnClickListener{
	/**
	 * Extra key that startLogin sets to true in the result intent; the back button finishes
	 * without setting a result, so callers can tell a logout from leaving the page.
	 */
	public static final String IS_LOGOUT = "isLogout";
	public static final int SETTING_PAGE_CODE = 1001;
	private ImageView btn_back;
	private RelativeLayout rl_privacy;
	private RelativeLayout rl_freed_back, rl_language,rl_check_for_update,  rl_about, rl_rate, rl_help, rl_change_password, rl_log_out;
	private TextView tv_log_out,tv_check_for_update_new;
	
	
	private DialogUtil dialogUtil;
	/**
	 * Cached login flag, read by most row handlers; refreshed in setView and onResume and set to
	 * false after a successful logout.
	 */
	private boolean isLogin = false;
	private SharedPreferencesUtil mPref;
	/**
	 * Refreshed in onCreate and onResume; logoutcloudcall needs it non-null because its user id
	 * prefixes the per-user preference keys it removes.
	 */
	private User mLoginUser;
	private Configuration configuration ;
	/**
	 * First entry of the latest non-empty other-clients list, or null until one arrives; it is the
	 * client kicked before logout.
	 */
	private OnlineClient client;
	private List<OnlineClient> onlineClients;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before LoginUserManager is queried and before setView, because both read
		// login state through it.
		configuration = new AndroidConfiguration(this);
		
		setContentView(R.layout.setting_page);
		dialogUtil = new DialogUtil(this);
		
		// Preference store holding the "is_new" value that drives the update badge.
		mPref = new SharedPreferencesUtil(this, getResources().getString(R.string.pref_more_setting));
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		setView();
		
		// Passing true registers the observer; onDestroy passes the same instance with false to
		// unregister it.
		NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, true);

	}
	
	private void setView() {
		rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);
		rl_privacy.setOnClickListener(this);
		rl_freed_back = (RelativeLayout) findViewById(R.id.rl_freed_back);
		rl_freed_back.setOnClickListener(this);
		rl_language = (RelativeLayout) findViewById(R.id.rl_language);
		rl_language.setOnClickListener(this);
		rl_check_for_update = (RelativeLayout) findViewById(R.id.rl_check_for_update);
		rl_check_for_update.setOnClickListener(this);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		rl_rate = (RelativeLayout) findViewById(R.id.rl_rate);
		rl_rate.setOnClickListener(this);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_help.setOnClickListener(this);
		rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
		rl_change_password.setOnClickListener(this);
		rl_log_out = (RelativeLayout) findViewById(R.id.rl_log_out);
		rl_log_out.setOnClickListener(this);
		
		
		btn_back = (ImageView) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		tv_check_for_update_new = (TextView) findViewById(R.id.tv_check_for_update_new);
		// Runs only after tv_check_for_update_new is bound, because it sets that view's
		// visibility.
		setCheckUpdateTextView();
		tv_log_out = (TextView) findViewById(R.id.tv_log_out);
		isLogin = LoginUserManager.isLogined(configuration);
		if(isLogin) {
			tv_log_out.setText(R.string.logout);
		}else{
			tv_log_out.setText(R.string.log_in);
		}
	}
	
	/**
	 * "is_new" holds "<version>,<flag>"; the comma is turned into a tab and the string split, so
	 * "2.1.0,true" gives ["2.1.0","true"] and shows the badge, while "2.1.0,false" or no value
	 * hides it.
	 */
	private void setCheckUpdateTextView() {
		String isNew = mPref.get("is_new", null);
		String[] saveVersion = null;
		if(!TextUtils.isEmpty(isNew)){
			saveVersion = isNew.replace(',', '\t').split("\t");
		}
		if (saveVersion != null && "true".equals(saveVersion[1])) {//判断有没有新版本
			tv_check_for_update_new.setVisibility (View.VISIBLE);
		}else {
			tv_check_for_update_new.setVisibility (View.GONE);
		}
	}
	
	
	/**
	 * Keeps the stored version but rewrites the flag, e.g. "2.1.0,true" becomes "2.1.0,false", and
	 * hides the badge at once.
	 */
	private void setIsNew() {
		String isNew = mPref.get("is_new", null);
		if(!TextUtils.isEmpty(isNew)){
			String[] saveVersion = null;
			saveVersion = isNew.replace(',', '\t').split("\t");
			isNew = saveVersion[0]+",false";
			mPref.put("is_new", isNew);
	
		}
		tv_check_for_update_new.setVisibility (View.GONE);
	}


	@Override
	protected void onResume() {
		// Re-reads login state after returning from screens such as LoginActivity, so the gated
		// rows see the current user.
		isLogin = LoginUserManager.isLogined(configuration);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the observer registered in onCreate, using the same instance.
		NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, false);
		super.onDestroy();
	}
	
	private void showLogoutDialog() {
		// While a conference is running, logout is refused with a toast and no dialog appears.
		if (ConferenceService.isReady()) {
			AppContextUtils.showToast(this, R.string.conference_runing);
		} else {
			DialogUtil.showNormalDialogActivity(this, this.getString(R.string.remindtologout), new DialogUtil.OnDialogclickListenr() {
				@Override
				public void onClickCallBack(boolean isRight) {
					if(isRight){
                        // Kicks the other client recorded by clientsObserver before the server
                        // logout starts.
                        NIMClient.getService(AuthService.class).kickOtherClient(client);
                        boolean allowRecordLog = Boolean.parseBoolean(getString(R.id.allow_record_log));
                        if (allowRecordLog) {
                            // A failure to stop the log service is only printed, so logout still
                            // goes on.
                            try {
                                Intent intent = new Intent(SettingPageActivity.this, LogcatService.class);
                                stopService(intent);
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                            }
                        }
						new LogoutTask().execute();
					}
					
				}
			});
		}

	}

	/**
	 * Shows an uncancellable progress dialog, posts the logout request off the UI thread, then
	 * finishes the logout or reports an error. A null result covers no user, no network and any
	 * exception.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Map<String, Object>> {
		public LogoutTask() {

		}

		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showUnCancelDialog(SettingPageActivity.this, SettingPageActivity.this.getString(R.string.logouting));
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			User loginUser = LoginUserManager.getLoginedUser(configuration);
			if (loginUser != null) {
				if (AppContextUtils.getNetWorkSate(SettingPageActivity.this)) {
					try {
						JSONObject requestJsonData = new JSONObject();
						requestJsonData.put("account", loginUser.getUserId());
						requestJsonData.put("cleanToken", 1);
						String password = loginUser.getPassword();
						// Seconds since the epoch, e.g. 12345678 ms becomes 12345.
						Long timeStamp = System.currentTimeMillis() / 1000;
						// Signature is MD5 of "userId#" plus the double-MD5 password plus
						// "#timestamp"; the same double hash is sent as "pwd".
						String Signature = MD5Util.MD5(loginUser.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(password)) + "#" + timeStamp);
						requestJsonData.put("TimeStamp", timeStamp);
						requestJsonData.put("Signature", Signature);
						requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(password)));
						String url = TaldazoHttpUtils.getIMRequestUrl(SettingPageActivity.this, R.string.set_logo_out_url);
						RequestVo vo = new RequestVo(url, requestJsonData, new ImBasePraser());
						// The parsed response is read as a map whose "result" entry onPostExecute
						// checks.
						return (Map<String, Object>) NetUtil.jsonPost(SettingPageActivity.this, vo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// When offline, the user is recorded as failing to log out, and null is
					// returned so the UI reports a network error and local state stays logged in.
					configuration.setLastFailedToLogoutUser(loginUser.getUserId());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			User loginUser = LoginUserManager.getLoginedUser(configuration);
			if (resultMap != null) {
				// "200" clears the failed-logout marker and any other code records the user id;
				// local logout goes ahead either way.
				if (((String) resultMap.get("result")).equals("200")) {
					configuration.setLastFailedToLogoutUser(null);
				} else {
					configuration.setLastFailedToLogoutUser(loginUser.getUserId());
				}
				// Credentials and services are cleared at once, but the dialog stays up for 2000
				// ms before the toast, the label change and startLogin run on tv_log_out's
				// handler.
				logoutcloudcall();
				tv_log_out.postDelayed(new Runnable() {

					@Override
					public void run() {
						ProgressDialogUtil.hide();
						Toast.makeText(SettingPageActivity.this, R.string.logout_success, Toast.LENGTH_SHORT).show();
						tv_log_out.setText(R.string.log_in);
						isLogin = false;
						startLogin();

					}
				}, 2000);

			} else {
				// On a null result the dialog is hidden and nothing local is cleared, so the user
				// stays logged in.
				ProgressDialogUtil.hide();
				Toast.makeText(SettingPageActivity.this, SettingPageActivity.this.getString(R.string.networkconnectionerror), Toast.LENGTH_SHORT).show();
				return;
			}

		}

	}
	
    /**
     * Opens WebActivity on the help page, passing the URL and title as "url" and "title" extras.
     */
    protected void onStartAboutWebActivity() {
        Intent intent = new Intent(this, WebActivity.class);
        String url = getString(R.string.help_page_url);
        intent.putExtra("url", url);
        intent.putExtra("title", getResources().getString(R.string.help));
        startActivity(intent);
    }
    
    protected void onStartAboutTaldazoActivity() {
        Intent intent = new Intent(this, AboutTaldazoActivity.class);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.rl_privacy) {
            // Privacy and feedback check the cached isLogin, while change password asks
            // LoginUserManager directly.
            if (isLogin) {
                Intent intent = new Intent(this, PrivacySettingActivity.class);
                startActivity(intent);
            } else {
                dialogUtil.showLogin();
            }
		} else if (id == R.id.rl_freed_back) {
            if (isLogin) {
				// Feedback opens a chat with a team id and name taken from string resources.
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("cloudconstant_userid", getString(R.string.hotapp_team_id));
				intent.putExtra("cloudconstant_name", getString(R.string.hotapp_team));
				startActivity(intent);
            } else {
                dialogUtil.showLogin();
            }
        } else if (id == R.id.rl_language) {
            Intent intent = new Intent(this, LanguageSettingActivity.class);
            startActivity(intent);
		} else if (id == R.id.rl_check_for_update) {
			//检查版本升级
			setIsNew();
			if(AppContextUtils.getNetWorkSate(this)){
				CheckUpdateVersionTask checkUpdateVersionTask = new CheckUpdateVersionTask(this);
				checkUpdateVersionTask.execute();
			}else{
				AppContextUtils.showToast(this, R.string.signin_failed_info);
			}
        } else if (id == R.id.rl_about) {
            onStartAboutTaldazoActivity();
        } else if (id == R.id.rl_help) {
            onStartAboutWebActivity();
        } else if (id == R.id.rl_change_password) {
            if (LoginUserManager.isLogined(configuration)) {
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
            } else {
                new DialogUtil(this).showLogin();
            }
        } else if (id == R.id.rl_log_out) {
            if (isLogin) {
                showLogoutDialog();
            } else {
                // When not logged in, this row opens LoginActivity directly instead of the login
                // dialog used by the other rows.
                startActivity(new Intent(this, LoginActivity.class));
            }
		} else if (id == R.id.rl_rate) {
			Intent intent = new Intent(this, WebActivity.class);
			// The rate URL is built by getMobileWebUrl, whereas the help URL is read from
			// resources as is.
			String url = TaldazoHttpUtils.getMobileWebUrl(this, R.string.taldazo_rate_url);
			intent.putExtra("url", url);
			intent.putExtra("title", getResources().getString(R.string.call_rate));
			startActivity(intent);
		}
			
	}
	
	/**
	 * Stores every reported list; a null or empty list keeps the previous client, otherwise only
	 * the first entry becomes the one to kick.
	 */
	Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            SettingPageActivity.this.onlineClients = onlineClients;
            if (onlineClients == null || onlineClients.size() == 0) {
                return;
            }
            client = onlineClients.get(0);
        }
    };
	
	/**
	 * Removes the saved password, the CLOSE_IM_NEWS flag and the per-user token and accid keys,
	 * committing synchronously. It then logs out through LoginUserManager, stops TaldaZoService
	 * and logs out of the auth service.
	 */
	private void logoutcloudcall() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("pref_passwd_key");
		editor.remove(SetWebImActivity.CLOSE_IM_NEWS);
        // Per-user keys are the user id followed by a resource suffix, so mLoginUser must be set
        // here.
        editor.remove(mLoginUser.getUserId()+getString(R.string.new_imcloud_token));
        editor.remove(mLoginUser.getUserId()+getString(R.string.new_imcloud_accid));
		editor.commit();
		AndroidConfiguration conf = new AndroidConfiguration(this);
		SharedPreferences defaultPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor defaultEditor = defaultPrefs.edit();
		defaultEditor.remove("pref_passwd_key");
		defaultEditor.commit();
		LoginUserManager.logout(conf);
		
		// If any step in this block throws, the exception is printed, the remaining steps are
		// skipped and the caller still goes on to the delayed finish.
		try {
			Intent intent_taldaZoService = new Intent("android.intent.action.MAIN").setClass(this,TaldaZoService.class);
			this.stopService(intent_taldaZoService);
			LoginUserManager.logout(configuration);
			NIMClient.getService(AuthService.class).logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns RESULT_OK with IS_LOGOUT set to true and closes the page; the caller decides what
	 * comes next.
	 */
	private void startLogin() {
		Intent intent = new Intent();
		intent.putExtra(IS_LOGOUT, true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	 /**
	  * Progress-wrapped update check. doInBackground publishes the server info when compareVersion
	  * returns true and null otherwise, and returns false when there is no response or an
	  * exception is thrown.
	  */
	 private class CheckUpdateVersionTask extends ProgressAsyncTask<Void, UpdateVersionInfo, Boolean> {

		 	public CheckUpdateVersionTask(Context context){
		 		super((Activity)context);
		 	}


	       @Override
	       protected Boolean doInBackground(Void... params) {
	           try{
	               JSONObject requestJsonData = new JSONObject();
	               String url = TaldazoHttpUtils.getRequestUrlHTTP(SettingPageActivity.this , R.string.check_updateversion_url);
	               RequestVo vo = new RequestVo(url, requestJsonData, new UpdateVersionParser());
	               UpdateVersionInfo updateVersionInfo =	 (UpdateVersionInfo)NetUtil.httpJsonPost(SettingPageActivity.this, vo);
	               if(updateVersionInfo != null){
	            	   String currentVersion = ApplicationUtils.getVersionName(SettingPageActivity.this);
	                   String serverVersion = updateVersionInfo.getVersion();
	                   // A true result publishes the server info; otherwise null is published,
	                   // which onProgressUpdate reports as already up to date.
	                   if(ApplicationUtils.compareVersion(currentVersion, serverVersion)){
	                       publishProgress(new UpdateVersionInfo[]{updateVersionInfo});
	                   }else{
	                       publishProgress(new UpdateVersionInfo[]{null});
	                   }
	                   return true;
	               }else{
	                   return false;
	               }
	           }catch (Exception e){
	               e.printStackTrace();
	           }
	           return false;
	       }

	       @Override
	       protected void onProgressUpdate(UpdateVersionInfo... updateVersionInfo) {
	           // A null element means no newer version. A result of "false" means the server check
	           // failed and its text, or a default message, is shown. Anything else stores the
	           // badge flag and starts AutoUpdateHelper.
	           if(updateVersionInfo != null && updateVersionInfo[0] != null ){
	               String result = updateVersionInfo[0].getResult();
	               if("false".equals(result)){
	                   String text = updateVersionInfo[0].getText();
	                   if(!TextUtils.isEmpty(text)){
	                       AppContextUtils.showToast(SettingPageActivity.this, text);
	                   }else{
	                	   AppContextUtils.showToast(SettingPageActivity.this, R.string.failed_to_checknewest_version);
	                   }
	               }else{
	            		   AutoUpdateHelper autoUpdateHelper = new AutoUpdateHelper(SettingPageActivity.this, configuration);
		                   if(updateVersionInfo!=null&&updateVersionInfo.length>0){//添加新版本标志
		                	   // For example, version "2.1.0" is stored as "2.1.0,true", which
		                	   // setCheckUpdateTextView later reads to show the badge.
		                	   String isNew = updateVersionInfo[0].getVersion()+",true";
		                	   mPref.put("is_new", isNew);
		                   }
		                   autoUpdateHelper.startCheckUpdate(updateVersionInfo[0]);
	               }
	           }else{
	        	   AppContextUtils.showToast(SettingPageActivity.this, R.string.alreay_newest_version);
	           }
	       }

	       @Override
	       protected void onPostExecute(Boolean result) {
	           super.onPostExecute(result);
	           // False covers both a missing response and an exception and shows the connection
	           // failure toast; a true result shows nothing more here.
	           if(!result){
	        	   AppContextUtils.showToast(SettingPageActivity.this, R.string.signin_failed_info);
	           }
	       }
	   }
}
