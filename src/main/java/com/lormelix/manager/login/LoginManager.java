/*
 * Runs the app's start-up login flow and reports the outcome through two callbacks.
 * loadLoginSetting logs in again with the stored user through LoginAsyncTask. When no user or no
 * password is stored, it instead runs InitDataAsyncTask to load the bundled databases, remote
 * settings and phone contacts. After that work, a Handler message one second later creates the
 * shortcut once per app version and reports LOGIN_SUCESS to initDataCallBack.
 * startLoginSipAndImService, while the SIP stack is not yet ready, saves the stored credentials to
 * preferences and reports login state to sipStartCallBack.
 */
package com.lormelix.manager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lormelix.TaldaZoService;
import com.lormelix.FirstActivity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.NewGetFreindListAyncManage;
import com.lormelix.contacts.SystemContactDBManager;
import com.lormelix.data.InternationalDBReader;
import com.lormelix.data.MobileAreaDBReader;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.module.LoginAsyncTask;
import com.lormelix.service.TaldaZoIntentService;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.QlShortCutUtil;
import com.lormelix.util.RemoteSetttingHelper;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DESUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.linphone.SipStackService;

public class LoginManager {

	private final String TAG = LoginManager.class.getName();
	/**
	 * Per-version preference key. The version name with its dots removed fills the placeholder, so
	 * version 1.2.3 gives isThisVersionFirstRun_123.
	 */
	private static final String isThisVersionFirstRun = "isThisVersionFirstRun_%1$s";
	private final Context context;
	private final Configuration configuration;
	private final SharedPreferencesUtil qlsp;

	private final boolean isShowUsageGuidePage = false;
	private final InitDataCallBack initDataCallBack;
	private SipServiceStartCallBack sipStartCallBack;

	// 最后回到后台时间
	private final AtomicReference<Date> lastBackgroundTime = new AtomicReference<Date>();

	public void setSipStartCallBack(SipServiceStartCallBack sipStartCallBack) {
		this.sipStartCallBack = sipStartCallBack;
	}

	public LoginManager(Context context, InitDataCallBack initDataCallBack) {
		this(context, new AndroidConfiguration(context), initDataCallBack);
	}

	public LoginManager(Context context, Configuration configuration, InitDataCallBack initDataCallBack) {
		this.context = context;
		this.configuration = configuration;
		this.initDataCallBack = initDataCallBack;
		qlsp = new SharedPreferencesUtil(context);

	}

	/**
	 * 检查登录状态并回调
	 */
	public void startLoginSipAndImService() {
		// The cast requires the Context given to the constructor to be an Activity; any other
		// Context throws ClassCastException here and in startNormalLogin.
		TaldaZoActivityManager.setCurrentActivity((Activity) context);
		hideNotification();
		// When the SIP stack is already ready, nothing further happens and no callback fires.
		if (!SipStackService.isReady()) {
			if (LoginUserManager.isLogined(configuration)) {
				// 保存到SharePerfence中
				User user = LoginUserManager.getLoginedUser(configuration);
				qlsp.put("pref_username_key", user.getUserNumber());
				// The password is stored through DESUtil.encrptString rather than as given.
				qlsp.put("pref_passwd_key", DESUtil.encrptString(user.getPassword()));

				if (sipStartCallBack != null) {
					// MESSAGE_TYPE_LOGIN has the value 2, the same as LOGIN_SUCESS. The callback
					// therefore receives 2 for a logged-in user and LOGIN_FAILE, 3, otherwise.
					sipStartCallBack.userLoginState(MESSAGE_TYPE_LOGIN);
				}
			} else {
				Log.v(TAG, "LinphoneActivity------onStart()------ onStartLoginActivity");

				if (sipStartCallBack != null) {
					sipStartCallBack.userLoginState(LOGIN_FAILE);
				}
			}
		}

	}

	/**
	 * 隐藏通知
	 */
	public void hideNotification() {
		if (SipStackService.isReady()) {
			TaldaZoService.instance().hideNotification();
		}
	}

	/**
	 * 开始切到后台
	 */
	public void startSwitchToBackground() {
		// AtomicReference lets the time be set and read from different threads without locking.
		// Within this class only the setter is used.
		lastBackgroundTime.set(new Date());
	}

	/**
	 * 开始到前台
	 */
	public void startSwitchToForeground() {
	}

	/**
	 * 清理版本
	 */
	public void clearLocalSipSetting() {
		// The stored version code is compared with the installed one. Stored 5 and installed 6
		// clears the SIP settings and records 6; equal codes keep them.
		int perVersionCode = configuration.getCurrentVersionCode();
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 0;
		try {
			versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, versionCode stays 0, so nothing is cleared unless the
			// stored code is negative.
			e.printStackTrace();
		}
		if (versionCode > perVersionCode) {
			configuration.clearSipSetting();
			configuration.setCurrentVersionCode(versionCode);
		}
	}

	/**
	 * 登陆流程
	 */
	public void loadLoginSetting() {
		if (LoginUserManager.isLogined(configuration)) {
			startNormalLogin();
		} else {
			new InitDataAsyncTask(context, configuration, this).execute();
		}

	}

	/**
	 * 保持登陆
	 */
	public void startNormalLogin() {
		User user = LoginUserManager.getLoginedUser(configuration);
		// A stored user without a password takes the full initialisation path, as if nobody were
		// logged in.
		if (user.getPassword() == null) {
			new InitDataAsyncTask(context, configuration, this).execute();
		} else {
			new LoginAsyncTask((Activity) context, "", user.getUserNumber(), user.getPassword(), true)
					.execute();
			getRemoteSetting();
		}

	}

	private void getRemoteSetting() {
		// Boolean.parseBoolean gives true only for the text "true" in any letter case, so any
		// other resource value turns remote settings off.
		boolean remoteSetingEnabled = Boolean.parseBoolean(context.getString(R.id.enabled_remote_setting));
		if (remoteSetingEnabled) {
			// Fetched on a separate thread so the SIP and IM settings requests do not block the
			// caller.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RemoteSetttingHelper.getSipConfigSetting(context, configuration);
					RemoteSetttingHelper.getIMSetting(context, configuration);
				}
			}).start();
		}
	}

	/**
	 * 回调接口
	 */
	public interface InitDataCallBack {
		public void onLoginResut(int result);
	}

	public interface SipServiceStartCallBack {
		public void startIncomingCall();

		public void userLoginState(int state);
	}

	/**
	 * Static, so it holds no implicit outer reference. The LoginManager is passed in explicitly to
	 * reach its private initialisation methods.
	 */
	private static class InitDataAsyncTask extends AsyncTask<Void, Void, Void> {

		private final Context mContext;
		private final Configuration configuration;
		private final LoginManager mLoginManager;

		public InitDataAsyncTask(Context context, Configuration configuration, LoginManager loginManager) {
			this.mContext = context;
			this.configuration = configuration;
			this.mLoginManager = loginManager;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread. The international code data is loaded synchronously here,
			// while a missing mobile area database is handed off to TaldaZoIntentService.
			mLoginManager.initAssetsData();
			boolean remoteSetingEnabled = Boolean.parseBoolean(mContext.getString(R.id.enabled_remote_setting));
			if (remoteSetingEnabled) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						RemoteSetttingHelper.getSipConfigSetting(mContext, configuration);
						RemoteSetttingHelper.getIMSetting(mContext, configuration);
					}
				}).start();
			}
			List<CloudContact> list = null;
			// API level 8 and above uses getMobilePhoneList; level 7 or lower uses
			// getMobilePhoneList7.
			if (Build.VERSION.SDK_INT > 7) {
				list = PhoneBookUtils.getMobilePhoneList(mContext);
			} else {
				list = PhoneBookUtils.getMobilePhoneList7(mContext);
			}
			// A null contact list skips both the cloud contact update and the local database
			// insert, and login still proceeds.
			if (list != null) {
				NewGetFreindListAyncManage.updatenewAllCloudContacts(mContext, list);
				SystemContactDBManager.addContacts(mContext, list);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread only after the asset and contact work above has ended, so
			// the login message is queued then. The remote settings thread may still be running.
			mLoginManager.sendNextLoginMessage();
		}
	}

	private void initAssetsData() {
		initInternationalCode();
		initMobileDb();
	}

	/**
	 * 初始化移动Db
	 */
	private void initMobileDb() {
		if (!MobileAreaDBReader.checkMobileAreaExists(context)) {
			Intent intent = new Intent(context, TaldaZoIntentService.class);
			context.startService(intent);
		}
	}

	/**
	 * 初始化国际Db
	 */
	private void initInternationalCode() {
		if (!InternationalDBReader.checkInternationalExists(context)) {
			InternationalDBReader.initInternationalCodeAData(context);
		}
	}

	private void sendNextLoginMessage() {
		// Posts MESSAGE_TYPE_LOGIN after TIMER_INTERVAL, 1000 ms, and the handler then reports
		// LOGIN_SUCESS.
		loginHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_LOGIN, TIMER_INTERVAL);
	}

	public final int MESSAGE_TYPE_SUCCESS = 0;
	public final int MESSAGE_TYPE_FAILURE = 1;
	public final int MESSAGE_TYPE_LOGIN = 2;
	public static final int LOGIN_FINISH = 1;
	public static final int LOGIN_SUCESS = 2;
	public static final int LOGIN_FAILE = 3;
	private final int TIMER_INTERVAL = 1000;
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread constructing
	 * LoginManager. That thread must have a Looper, normally the main thread.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_TYPE_LOGIN:
				// 本版本首次运行时创建快捷方式
				String isThisVersionFirstRunKey = String.format(isThisVersionFirstRun, AppContextUtils.getVersionName(context).replace(".", ""));
				// Defaults to true, so the first run of each version name creates the shortcut and
				// then stores false. Both branches report LOGIN_SUCESS.
				boolean isFirstTimeStart = qlsp.getBoolean(isThisVersionFirstRunKey, true);
				if (isFirstTimeStart) {
					QlShortCutUtil.createShortCut(context, FirstActivity.class);
					qlsp.put(isThisVersionFirstRunKey, false);
					if (initDataCallBack != null) {
						initDataCallBack.onLoginResut(LOGIN_SUCESS);
					}
				} else {
					if (initDataCallBack != null) {
						initDataCallBack.onLoginResut(LOGIN_SUCESS);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
