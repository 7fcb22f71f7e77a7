/*
 * Keeps a SIP registration alive from a background Android service: subclasses supply the
 * SipConfiguration and create the LinphoneManager in onCreate. Registration callbacks then drive a
 * Handler-based retry loop. onRegistrationStateChanged follows 301 redirects, counts failed
 * attempts and schedules timeout or retry messages, while onDisplayStatus schedules a reconnect on
 * ping failure. RegisterHandler consumes those messages and re-initialises LinphoneManager,
 * rotating among the main, backup and redirect servers. A 603 error or a declined registration
 * removes the stored password and stops the service.
 */
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.sipstack.config.SipConfiguration;
import hk.taldazo.sipstack.state.StateEventManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

public abstract class RegisterCodeService extends Service implements LinphoneSimpleListener.LinphoneServiceListener {

	private static final String TAG = "RegisterCodeService";

	/**
	 * 间隔
	 */
	private static final int TIMEOUT_INTERVAL = 10 * 1000;

	/**
	 * Handler message kinds. TIMEOUT and RETRY are dropped while the core reports registered;
	 * RECONNECT goes ahead regardless.
	 */
	private static final int MESSAGE_TYPE_TIMEOUT = 1;
	private static final int MESSAGE_TYPE_RETRY = 2;
	private static final int MESSAGE_TYPE_RECONNECT = 3;

	/**
	 * Status text passed to onDisplayStatus that triggers a delayed reconnect.
	 */
	private static final String PINGFAILED = "PINGFAILED";

	private RegisterHandler registerHandler;

	/**
	 * Consecutive failed registration callbacks. The first three raise it to 3; the fourth resets
	 * it to 0 and sends a RETRY.
	 */
	private int connectionTryingCount = 0;
	private SharedPreferences mPref;
	private SipConfiguration configuration;
	private boolean mTestDelayElapsed = true;
	/**
	 * Time of the last registration callback or reconnect request. onDisplayStatus reads it to
	 * hold back reconnects for 20 seconds.
	 */
	private AtomicReference<Date> registerTime = new AtomicReference<Date>();

	/**
	 * Holds the service and configuration weakly, so queued messages do not keep a destroyed
	 * service reachable.
	 */
	private static class RegisterHandler extends Handler {
		private final WeakReference<RegisterCodeService> taldaZoServiceReference;
		private final WeakReference<SipConfiguration> configurationReference;
		/**
		 * Time of the last forced re-initialisation, read and written only under
		 * synchronized(this), used to throttle forced attempts.
		 */
		private Date date = null;

		RegisterHandler(RegisterCodeService taldaZoService, SipConfiguration configuration) {
			taldaZoServiceReference = new WeakReference<RegisterCodeService>(taldaZoService);
			configurationReference = new WeakReference<SipConfiguration>(configuration);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!LinphoneManager.isInstanciated()) {
				Log.v(TAG, "registerHandler.handleMessage()#LinphoneManager.isInstanciated()=false");
				return;
			}
			// RECONNECT comes from a ping failure, so it proceeds even when the core says it is
			// registered.
			if (msg.what != MESSAGE_TYPE_RECONNECT) {
				try {
					if (LinphoneManager.getLc().isRegistered()) {
						Log.v(TAG, "registerHandler.handleMessage()#LinphoneManager.isRegistered()=true");
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Clearing every pending kind folds a burst of triggers into this single attempt.
			removeMessages(MESSAGE_TYPE_RECONNECT);
			removeMessages(MESSAGE_TYPE_TIMEOUT);
			removeMessages(MESSAGE_TYPE_RETRY);

			RegisterCodeService taldaZoService = taldaZoServiceReference.get();
			SipConfiguration configuration = configurationReference.get();

			// Either reference may already be cleared once the service is gone.
			if (taldaZoService == null || configuration == null) {
				return;
			}
			String code = taldaZoService.getPrefString("pref_passwd_key", null);
			// With no stored password the loop ends here, and nothing is rescheduled.
			if (TextUtils.isEmpty(code)) {
				return;
			}
			DESUtil.decryString(code);

			boolean isForceRegister = false;
			String connectServer = null;

			synchronized (this) {
				// Forces a re-init on the first run, or when getExpireSecond on the last forced
				// time exceeds 5. Otherwise the attempt is put off by a new TIMEOUT.
				if (date == null || DateTimeUtils.getExpireSecond(date) > 5) {
					date = new Date();
					isForceRegister = true;
				}
			}
			if (isForceRegister) {
				// Picks the server after the one currently registered. Main goes to backup, or to
				// redirect if there is no backup. Backup goes to redirect, or to main. Redirect
				// goes back to main. An empty or unmatched current server leaves connectServer
				// null.
				String regisgerServer = LinphoneManager.getInstance().getCurrentRegisterServer();
				if (!TextUtils.isEmpty(regisgerServer)) {
					String backupSipServer = taldaZoService.configuration.getBackupSipServer();
					String redirectSipServer = taldaZoService.configuration.getRedirectSipServer();
					String sipServer = configuration.getSipServer();
					if (regisgerServer.equals(sipServer)) {
						if (!TextUtils.isEmpty(backupSipServer)) {
							connectServer = backupSipServer;
						} else if (!TextUtils.isEmpty(redirectSipServer)) {
							connectServer = redirectSipServer;
						}
					} else if (regisgerServer.equals(backupSipServer)) {
						if (!TextUtils.isEmpty(redirectSipServer)) {
							connectServer = redirectSipServer;
						} else {
							connectServer = sipServer;
						}
					} else if (regisgerServer.equals(redirectSipServer)) {
						connectServer = sipServer;
					}
				}

				Log.v(TAG, "registerHandler.handleMessage()+currentServer=" + regisgerServer + ";connectServer=" + connectServer);
				try {
					// connectServer is passed through even when it is null.
					LinphoneManager.getInstance().initFromConf(taldaZoService, configuration, false, connectServer);
				} catch (LinphoneManager.LinphoneConfigException e) {
					e.printStackTrace();
				}
			} else {
				sendEmptyMessageDelayed(MESSAGE_TYPE_TIMEOUT, TIMEOUT_INTERVAL);
			}

		}

	}

	/**
	 * Service ready to receive commands.
	 */
	public static boolean isReady() {
		// instance is set only at the end of onCreate and cleared in onDestroy.
		return instance != null && instance.mTestDelayElapsed;
	}

	/**
	 * A singleton instance for the service.
	 */
	public static RegisterCodeService instance() {
		// Throws rather than returning null, so callers fail at once before onCreate finishes or
		// after onDestroy.
		if (isReady()) {
			return instance;
		}
		throw new RuntimeException("LinphoneService not instantiated yet");
	}

	private static RegisterCodeService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// 由子类自定义配置信息
		configuration = onCreateSipConfiguration();
		// The handler and preferences exist before onCreateLinphoneManager runs. instance is
		// published last, so isReady stays false until setup is done.
		registerHandler = new RegisterHandler(this, configuration);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		dumpInstalledLinphoneInformation();
		onCreateLinphoneManager(configuration);
		instance = this;
	}

	/**
	 * Logs the host package's versionCode. A failed lookup only changes the message.
	 */
	private void dumpInstalledLinphoneInformation() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		if (info != null) {
			Log.i(TAG, "TaldaZoLib version is " + info.versionCode);
		} else {
			Log.i(TAG, "TaldaZoLib version is unknown");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returns null, so the service cannot be bound, only started.
		return null;
	}

	@Override
	public synchronized void onDestroy() {
		// Clearing instance before tearing down LinphoneManager makes isReady false, and late call
		// events are discarded.
		Log.v(TAG, "onDestroy");
		if (instance != null) {
			instance = null;
		}
		LinphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onRegistrationStateChanged(final LinphoneCore.RegistrationState state, RegistrationReason reason, int errorCode, String message, String contact) {
		Log.v(TAG, "onRegistrationStateChanged()#state=" + state.toString() + ";reason=" + reason.toString() + ";errorCode=" + errorCode
				+ ";message=" + message + ";contact=" + contact);
		// Every callback cancels the pending timeout, and the branches below decide whether to
		// re-arm it. The stamp in registerTime delays ping-triggered reconnects.
		registerHandler.removeMessages(MESSAGE_TYPE_TIMEOUT);
		registerTime.set(new Date());
		// A 301 redirect carries the target as host:port in contact. For example, "srv:5070" gives
		// host "srv" and port 5070, and "srv" alone gives port 9200. This branch does not re-arm
		// the timeout.
		if (RegistrationReason.Redirect == reason && !TextUtils.isEmpty(contact) && errorCode == 301) {
			String[] urls = contact.split(":");
			String host = urls[0];
			int port = parseRedirectPort(urls);
			if (TextUtils.isEmpty(host) || port < 0) {
				Log.v(TAG, "redirect ignored, invalid contact=" + contact);
			} else {
				// The redirect target is stored so RegisterHandler can later rotate to or away
				// from it.
				configuration.setRedirectSipServer(host);
				configuration.setRedirectSipServerPort(port);
				Log.v(TAG, "redirect to server()#host=" + host + ";port=" + port);

				try {
					LinphoneManager.getInstance().initFromConf(this, configuration, false, host);
				} catch (LinphoneManager.LinphoneConfigException e) {
					e.printStackTrace();
				}
			}

		} else {
			boolean isSendRetry = false;
			boolean isNetworkReachable = true;

			// Progress states are not forwarded to StateEventManager listeners.
			if (LinphoneCore.RegistrationState.RegistrationProgress != state) {
				StateEventManager.getInstance().notifyRegistrationStateChanged(state, reason, errorCode, message, contact);
			}
			try {
				// Stays true if the core throws, so retry counting still runs.
				isNetworkReachable = LinphoneManager.getLc().isNetworkReachable();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 603 and RegistrationOk reset the counter. Every other state counts as a failed
			// attempt, but only while the network is reachable.
			if (603 != errorCode && LinphoneCore.RegistrationState.RegistrationOk != state) {
				// 没有网络, 不进行尝试
				// 3次reconnect后重试
				if (isNetworkReachable) {
					// Example: failures 1 to 3 raise the count to 3, then the fourth sends RETRY
					// immediately instead of arming the timeout.
					if (connectionTryingCount >= 3) {
						connectionTryingCount = 0;
						registerHandler.sendEmptyMessage(MESSAGE_TYPE_RETRY);
						isSendRetry = true;
					} else {
						++connectionTryingCount;
					}
				}

			} else {
				connectionTryingCount = 0;
			}
			// mTimer timeout
			if (!isSendRetry && isNetworkReachable) {
				// With no network, nothing is scheduled, and the loop waits for a later callback.
				registerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_TIMEOUT, TIMEOUT_INTERVAL);
			}
		}

		// 清除密码
		if (603 == errorCode || LinphoneCore.RegistrationState.RegistrationFailed == state
				&& RegistrationReason.Declined == reason) {
			// && binds tighter than ||, so this runs on 603, or on a failure whose reason is
			// Declined. Once the key is removed, RegisterHandler returns at its empty-password
			// check before the service stops.
			writePreference("pref_passwd_key", null);
			try {
				stopSelf();
				stopService(new Intent(Intent.ACTION_MAIN).setClass(this, RegisterCodeService.class));
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}

	@Override
	public void onDisplayStatus(String message) {
		Log.v(TAG, "onDisplayStatus()#message=" + message);
		// A ping failure posts at most one RECONNECT, 5 seconds later. The hasMessages check stops
		// duplicates, and restamping registerTime starts a new 20-second quiet window.
		if (PINGFAILED.equals(message)) {
			// 20s内, 不发起注册
			// 5s不确定因素
			Date date = registerTime.get();
			if (date == null || DateTimeUtils.getExpireSecond(date) >= 20) {
				if (registerHandler.hasMessages(MESSAGE_TYPE_RECONNECT) == false) {
					registerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_RECONNECT, 5 * 1000);
				}
				registerTime.set(new Date());
			}
		}

	}

	@Override
	public void onGlobalStateChanged(LinphoneCore.GlobalState state, String message) {
		Log.v(TAG, "onGlobalStateChanged()#state=" + state.toString() + ";message=" + message);
		if (LinphoneCore.GlobalState.GlobalOn == state) {

		}

	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, int errorCode, String errorMessage) {
		// Events that arrive after onDestroy are dropped; apart from that, nothing is done here.
		if (instance == null) {
			Log.i("Service not ready, discarding call state change to ", state.toString());
			return;
		}

	}

	@Override
	public void onCallProceeding(LinphoneCall call, int errorCode, String errorMessage) {

	}

	@Override
	public void onCallEncryptionChanged(LinphoneCall call, boolean mediaEncryptionEnabled, String authenticationToken) {
	}

	/**
	 * Returns 9200 when contact has no port part, including "srv:", because split drops trailing
	 * empty strings. Returns -1 for a non-numeric or out-of-range port such as 0 or 70000, and the
	 * caller then ignores the redirect.
	 */
	private static int parseRedirectPort(String[] urls) {
		if (urls.length < 2) {
			return 9200;
		}
		try {
			int port = Integer.parseInt(urls[1]);
			return (port >= 1 && port <= 65535) ? port : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * A null value removes the key instead of storing null. commit writes synchronously, so the
	 * password is gone before the service stops.
	 */
	private void writePreference(String key, String value) {
		if (value == null) {
			mPref.edit().remove(key).commit();
		} else {
			mPref.edit().putString(key, value).commit();
		}
	}

	/**
	 * Backs RegisterHandler's password lookup; the key holds the credential that is cleared on
	 * rejection.
	 */
	private String getPrefString(String key, String defautValue) {
		return mPref.getString(key, defautValue);
	}

	@Override
	public void onRingerPlayerCreated(MediaPlayer mRingerPlayer) {
		// Sets the supplied player to the system default ringtone. An IOException is only logged,
		// leaving the player without a data source.
		Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		try {
			mRingerPlayer.setDataSource(getApplicationContext(), ringtone);
		} catch (IOException e) {
			Log.e(TAG, "cannot set ringtone", e);
		}
	}

	@Override
	public void tryingNewOutgoingCallButAlreadyInCall() {

	}

	@Override
	public void tryingNewOutgoingCallButCannotGetCallParameters() {

	}

	@Override
	public void tryingNewOutgoingCallButWrongDestinationAddress() {

	}

	@Override
	public void OnContactReceiced(String[] contacts) {

	}

	@Override
	public void onBalanceReceived(String remainTime, int errorCode, String leftmoneykeyile, int vip, boolean isRecordPolicyNonit, int expiry) {

	}

	@Override
	public void onClickAdvSuccessed(int errorCode, String advertiser, String admtype, String rechargemoney, String remainmoney) {
		Log.v(TAG, "onClickAdvSuccessed: errorCode=" + errorCode + ";advertiser=" + advertiser + ";admtype=" + admtype + ";rechargemoney="
				+ rechargemoney + ";remainmoney=" + remainmoney);
	}

	@Override
	public void onServerNotifyReceived(String checksum) {

	}

	@Override
	public void onSigninMessageReceiced(String callId, int errorCode, String rechargemoney, String remainmoney) {

	}

	@Override
	public void onRegisterReceiced(int errorCode, String rechargemoney, String remainmoney) {
		Log.v(TAG, "onRegisterReceiced: errorCode=" + errorCode + ";rechargemoney=" + rechargemoney + ";remainmoney=" + remainmoney);
	}

	@Override
	public void onUserRightMessageReceived(int errorCode, boolean isRecordPolicyNonit, int expiry) {

	}

	@Override
	public void onSetReferrerReceived(int errorCode, String callId, String sipAddress, String sipType) {

	}

	@Override
	public void onGetReferrerReceived(String id) {

	}

	/**
	 * Called once at the start of onCreate. The same object is shared by RegisterHandler and the
	 * redirect handling, which writes into it.
	 */
	protected abstract SipConfiguration onCreateSipConfiguration();

	protected abstract void onCreateLinphoneManager(SipConfiguration sipConfiguration);

}
