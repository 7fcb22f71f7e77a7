/*
 * Runs an Android service that keeps a SIP account registered and reacts to call and registration
 * events coming from LinphoneManager. The subclass supplies the SipConfiguration that is used to
 * build a RegisterHandler in onCreate. Registration callbacks schedule timeout, retry and
 * reconnect messages on that handler, which then re-initialises LinphoneManager against the
 * default, backup or redirect server. The static instance, the registerTime and lastBackServerTime
 * stamps, and connectionTryingCount are shared between the callbacks and the handler. Call
 * callbacks hold a WiFi lock while media streams run and release it once no calls remain.
 */
package org.linphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.sipstack.SipSetting;
import hk.taldazo.sipstack.config.SipConfiguration;
import hk.taldazo.sipstack.state.StateEventManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.linphone.LinphoneManager.LinphoneConfigException;
import org.linphone.LinphoneManager.NewOutgoingCallUiListener;
import org.linphone.LinphoneSimpleListener.LinphoneServiceListener;
import org.linphone.compatibility.Compatibility;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.RegistrationReason;

/**
 * Linphone service, reacting to incoming calls and registration state changes.<br />
 * 
 * Roles include:<ul>
 * <li>Initializing LinphoneManager</li>
 * <li>Retrying registration and switching between SIP servers</li>
 * </ul>
 * 
 */
public abstract class SipStackService extends Service implements LinphoneServiceListener {
	private static final String TAG = "SipStackService";
	/**
	 * Set in onCreate and cleared in onDestroy; callbacks that find it null discard their event.
	 */
	private static SipStackService instance;
	public static final String START_LINPHONE_LOGS = " ==== Phone information dump ====";
	private static final String PINGFAILED = "PINGFAILED";
	/**
	 * Delay used to arm MESSAGE_TYPE_TIMEOUT after a non-final registration event, and to re-arm
	 * it when the handler throttles an attempt.
	 */
	private static final int TIMEOUT_INTERVAL = 10 * 1000; // 10 seconds


	private final Handler mHandler = new Handler();
	/**
	 * Readiness gate for isReady(); onCreate only arms the 5-second delay that sets it when it
	 * starts out false.
	 */
	private boolean mTestDelayElapsed = true;
	private SharedPreferences mPref;
	private WifiManager.WifiLock mWifiLock;

	/**
	 * Indicates whether Service is Ready to be used or not.
	 */
	public static boolean isReady() {
		return instance != null && instance.mTestDelayElapsed;
	}

	/**
	 * @throws RuntimeException service not instantiated
	 */
	public static SipStackService instance() {
		// Callers get the instance only after onCreate has run and the readiness flag is set;
		// otherwise a RuntimeException is thrown rather than null being returned.
		if (isReady())
			return instance;

		throw new RuntimeException("SipStackService not instantiated yet");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Built before anything else in onCreate, so registration callbacks can use it; it stays
		// null when the subclass returns no configuration, and every use checks for that.
		registerHandler = onCreateRegisterHandler();

		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		Log.i(TAG, START_LINPHONE_LOGS);
		dumpDeviceInformation();
		dumpInstalledLinphoneInformation();

		mWifiLock = Compatibility.createWifiLock(this);
		instance = this;
		if (!mTestDelayElapsed) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTestDelayElapsed = true;
				}
			}, 5000);
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// With the screen off, keep-alive is switched off at start; failures are only printed,
		// because LinphoneManager may not exist yet.
		if (!pm.isScreenOn()) {
			try {
				LinphoneManager.getLc().enableKeepAlive(false);
			}catch (Throwable tr)
			{
				tr.printStackTrace();
			}
		}
	}



	// Enable sipCall
	protected boolean isSipCallEnabled() {
		return true;
	}

	// Enable sipCall when not active
	protected boolean isSipKeepAliveEnabled() {
		return true;
	}
	private RegisterHandler registerHandler;
	/**
	 * Returns null when onGetSipConfiguration gives null, which turns off all timeout, retry and
	 * reconnect scheduling.
	 */
	protected RegisterHandler onCreateRegisterHandler() {
		SipConfiguration sipConfiguration = onGetSipConfiguration();
		return sipConfiguration != null ? new RegisterHandler(this, sipConfiguration) : null;
	}

	/**
	 * Stores the redirect target in the subclass configuration so RegisterHandler can rotate to it
	 * later, then re-initialises registration on that server with auto-register off.
	 */
	protected void onRedirectSipServer(String sipServer,int sipServerPort) {
		SipConfiguration sipConfiguration = onGetSipConfiguration();
		sipConfiguration.setRedirectSipServer(sipServer);
		sipConfiguration.setRedirectSipServerPort(sipServerPort);
		try {
			LinphoneManager.getInstance().initFromConf(this, sipConfiguration,false,sipServer);
		} catch (LinphoneConfigException e) {
			e.printStackTrace();
		}
	}	

	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service, it restarts it and delivers the last intent again.
		return Service.START_REDELIVER_INTENT;
	}
	/**
	 * Creates and starts LinphoneManager on first use; later calls only re-initialise the existing
	 * manager from the new configuration. Nothing happens when SIP calling is disabled.
	 */
	protected void createLinphoneManager(SipConfiguration sipConfiguration,SipSetting sipSetting,String token,boolean autoRegitster,boolean isLogEnabled) {
		if (isSipCallEnabled()) {
			if(!LinphoneManager.isInstanciated()) {
				LinphoneManager.createAndStart(this,sipConfiguration,sipSetting,this,token, autoRegitster,isSipKeepAliveEnabled(),isLogEnabled);
			}
			else
			{
				try {
					LinphoneManager.getInstance().initFromConf(this, sipConfiguration,autoRegitster);
				} catch (LinphoneConfigException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void onUpdateNotification(){
	}
	private void dumpDeviceInformation() {
		StringBuilder sb = new StringBuilder();
		sb.append("DEVICE=").append(Build.DEVICE).append("\n");
		sb.append("MODEL=").append(Build.MODEL).append("\n");
		sb.append("SDK=").append(Build.VERSION.SDK_INT);
		Log.i(TAG, sb.toString());
	}

	private void dumpInstalledLinphoneInformation() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		if (info != null) {
			Log.i(TAG, "ExampleApp" + "version is " + info.versionCode);
		} else {
			Log.i(TAG, "ExampleApp version is unknown");
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Synchronized, and instance is cleared first so callbacks that arrive during teardown take
	 * their not-ready branch.
	 */
	@Override
	public synchronized void onDestroy() {
		instance = null;
		LinphoneManager.destroy();
		if (mWifiLock != null) {
			mWifiLock.release();
		}

		super.onDestroy();
	}


	public interface LinphoneGuiListener extends NewOutgoingCallUiListener {
		void onDisplayStatus(String message);
		void onCallStateChanged(LinphoneCall call, State state, String message);
		void onGlobalStateChangedToOn(String message);
	}



	private static final LinphoneGuiListener guiListener() {
		return null;
	}

	@Override
	public void onDisplayStatus(final String message) {
		// A ping failure schedules a reconnect 5 seconds later, but only when no registration
		// event or earlier ping failure was stamped less than 20 seconds before, as reported by
		// getExpireSecond. A reconnect already queued is not duplicated. Every other status is
		// posted to the main handler for the GUI listener.
		if (PINGFAILED.equals(message)) {			
			Date date = registerTime.get();
			if (date == null || DateTimeUtils.getExpireSecond(date) >= 20) {
				if(registerHandler != null && !registerHandler.hasMessages(RegisterHandler.MESSAGE_TYPE_RECONNECT)){
					registerHandler.sendEmptyMessageDelayed(RegisterHandler.MESSAGE_TYPE_RECONNECT, 5000);
				}
				registerTime.set(new Date());
			}
		} else {
			mHandler.post(new Runnable() {
				@Override public void run() {
					if (guiListener() != null)
						guiListener().onDisplayStatus(message);
				}
			});
		}
	}

	@Override
	public void onGlobalStateChanged(final GlobalState state, final String message) {
		if (state == GlobalState.GlobalOn) {
			onUpdateNotification();
			// The GUI listener is notified 50 ms after the notification update, on the service's
			// main handler.
			mHandler.postDelayed(new Runnable() {
				@Override public void run() {
					if (guiListener() != null)
						guiListener().onGlobalStateChangedToOn(message);
				}
			},50);
		}
	}

	/**
	 * Counts consecutive failed registration events seen while the network is up; reset on
	 * success, on 603 and after it triggers a retry.
	 */
	private int connectionTryingCount = 0;
	@Override
	public void onRegistrationStateChanged(final RegistrationState state, RegistrationReason reason, int errorCode, String message, String contact) {
		if(registerHandler != null){
			// Any registration event cancels the pending timeout, and stamping registerTime
			// suppresses ping-failure reconnects for the next 20 seconds.
			registerHandler.removeMessages(RegisterHandler.MESSAGE_TYPE_TIMEOUT);
		}
		registerTime.set(new Date());

		// A 301 redirect carries the new server in contact as host or host:port. For example,
		// "hostA:5070" gives hostA and port 5070, while "hostA" alone gives port 9200. A
		// non-numeric port makes parseInt throw NumberFormatException.
		if(RegistrationReason.Redirect == reason && !TextUtils.isEmpty(contact) && errorCode == 301){
			String []array = contact.split(":");
			int sipServerPort = RegisterHandler.DEFAULT_REDIRECT_SIP_SERVER_PORT;
			String sipServer = array[0];
			if(array.length > 1){
				sipServerPort = Integer.parseInt(array[1]);
			}
			Log.v(TAG, "redirect to server()#host=" + sipServer + ";port=" + sipServerPort);
			onRedirectSipServer(sipServer,sipServerPort);
		}
		else {			
			boolean timeoutDisable = false;

			if(RegistrationState.RegistrationProgress != state){
				StateEventManager.getInstance().
				notifyRegistrationStateChanged(state, reason, errorCode, message, contact);
			}

			// Success or a 603 ends the cycle without a timeout. Otherwise, while the network is
			// up, events one to three only raise the counter, and the fourth (counter already 3)
			// resets it and sends MESSAGE_TYPE_RETRY at once instead of arming a timeout.
			if(errorCode == 603
					|| RegistrationState.RegistrationOk == state){
				timeoutDisable = true;
				connectionTryingCount = 0;
			}
			else if(ContextUtils.getNetWorkSate(this)){
				if(connectionTryingCount >= 3){
					connectionTryingCount= 0;
					timeoutDisable = true;
					if(registerHandler != null){
						if(registerHandler.hasMessages(RegisterHandler.MESSAGE_TYPE_TIMEOUT)){
							registerHandler.removeMessages(RegisterHandler.MESSAGE_TYPE_TIMEOUT);
						}
						registerHandler.sendEmptyMessage(RegisterHandler.MESSAGE_TYPE_RETRY);
					}
				}
				else{
					connectionTryingCount++;
				}
			}
			// Without success, 603 or an immediate retry, a timeout is armed, so the handler
			// retries if no further registration event arrives within 10 seconds.
			if(!timeoutDisable && registerHandler != null){
				registerHandler.sendEmptyMessageDelayed(RegisterHandler.MESSAGE_TYPE_TIMEOUT, TIMEOUT_INTERVAL);
			}
		}
		SipConfiguration sipConfiguration = onGetSipConfiguration();
		if(state != RegistrationState.RegistrationOk){
			// The stored preference value is passed through DESUtil.decryString before it is
			// compared; a missing preference stays null and cannot match.
			String encPassword = getPrefString("pref_passwd_key", null);
			String password = encPassword;
			if(password != null){
				password = DESUtil.decryString(password);
			}
			// Clear the stored password and stop when it is the placeholder or the account was declined
			if("00000".equals(password)
					|| state == RegistrationState.RegistrationFailed
					&& reason == RegistrationReason.Declined
					&& errorCode == 603){
				writePreference("pref_passwd_key", null);
				try {
					// After the password is removed, the manager is re-initialised with
					// auto-register off and the service stops itself; errors from either step are
					// only printed.
					LinphoneManager.getInstance().initFromConf(this, sipConfiguration,false);
				}catch (Throwable tr)
				{
					tr.printStackTrace();
				}
				try{
					stopSelf();
				}catch (Throwable tr)
				{
					tr.printStackTrace();
				}
			}
		}
		else{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!pm.isScreenOn()) {
				try {
					LinphoneManager.getLc().enableKeepAlive(false);
				}catch (Throwable tr)
				{
					tr.printStackTrace();
				}
			}
			String currentSipServer = LinphoneManager.getInstance().getCurrentRegisterServer();
			String backupSipServer = sipConfiguration != null ? sipConfiguration.getBackupSipServer() : null;
			// While registered on the backup server, the first success stamps lastBackServerTime.
			// A later success, once checkExpire(date, 30) holds, tries to return to the primary
			// server. The stamp is cleared only if that switch actually starts, so a refused
			// switch is retried on the next success.
			if(currentSipServer != null && currentSipServer.equals(backupSipServer)){
				Date date = lastBackServerTime.get();
				if(date != null){
					if(DateTimeUtils.checkExpire(date, 30 )){
						if(changeServerToFirst(sipConfiguration)){				
							lastBackServerTime.set(null);
						}
					}
				}
				else{
					lastBackServerTime.set(new Date());
				}
			}
			else{
				lastBackServerTime.set(null);
			}

		}
		// This check comes after the retry and server logic, so that logic still runs for events
		// that arrive while instance is null; only the notification updates are skipped.
		if (instance == null) {
			Log.i(TAG, "Service not ready, discarding registration state change to "+state.toString() + message);
			return;
		}

		if (state == RegistrationState.RegistrationOk && LinphoneManager.getLc().getDefaultProxyConfig() != null) {
			if (LinphoneManager.getLc().isRegistered()) { // Update notification if registered
				onUpdateNotification();
			}
		}

		// The notification is refreshed after a failure or clear only when there is no default
		// proxy or the core reports that it is not registered.
		if (state == RegistrationState.RegistrationFailed || state == RegistrationState.RegistrationCleared) {
			if (LinphoneManager.getLc().getDefaultProxyConfig() == null || !LinphoneManager.getLc().isRegistered()) {
				onUpdateNotification();
			}
		}
	}

	@Override
	public void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken) {
	}

	/**
	 * A null value deletes the key instead of storing null; both branches commit synchronously.
	 */
	private void writePreference(String key,String value){
		if(value == null){
			mPref.edit().remove(key).commit();
		}
		else{
			mPref.edit().putString(key, value).commit();
		}
	}
	private String getPrefString(String key,String defaultValue){
		return mPref.getString(key, defaultValue);
	}
	@Override
	public void onCallStateChanged(final LinphoneCall call, final State state, int code, final String message) {
		if (instance == null) {
			Log.i("Service not ready, discarding call state change to ", state.toString());
			return;
		}
		if (state == State.IncomingReceived) {
			onIncomingReceived();
		}
		if (state == State.StreamsRunning) {
			// The first StreamsRunning stores the current time under this key; later ones keep the
			// stored value for as long as it is not zero.
			long startTime = mPref.getLong("contant_start_Time", 0);
			if(startTime == 0){
				startTime = System.currentTimeMillis();
				mPref.edit().putLong("contant_start_Time", startTime).commit();;
			}


			if(mWifiLock != null){
				mWifiLock.acquire();
			}

		}

		if (state == State.CallUpdatedByRemote) {
			// If the correspondent proposes video while audio call
			boolean remoteVideo = call.getRemoteParams().getVideoEnabled();
			boolean localVideo = call.getCurrentParamsCopy().getVideoEnabled();
			boolean autoAcceptCameraPolicy = LinphoneManager.getInstance().isAutoAcceptCamera();
			// Remote video offered during an audio-only call is deferred, unless camera
			// auto-accept is on or the call is part of a conference.
			if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !LinphoneManager.getLc().isInConference()) {
				try {
					LinphoneManager.getLc().deferCallUpdate(call);
				} catch (LinphoneCoreException e) {
					e.printStackTrace();
				}
			}
		}

		// The lock is released only when the ended or failed call leaves no calls on the core.
		if ((state == State.CallEnd || state == State.Error )
				&& (LinphoneManager.getLc().getCallsNb() < 1)) {
			if(mWifiLock != null){
				mWifiLock.release();
			}

		}

		mHandler.post(new Runnable() {
			@Override public void run() {
				if (guiListener() != null)
					guiListener().onCallStateChanged(call, state, message);
			}
		});
	}

	@Override public void onCallProceeding(LinphoneCall call, final int sipErrorCode, final String errorMesssage) {}
	
	@Override	
	public void onRingerPlayerCreated(MediaPlayer mRingerPlayer) {
		String ringtone = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_audio_ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
		try {
			if (ringtone.startsWith("content://")) {
				mRingerPlayer.setDataSource(this, Uri.parse(ringtone));
			} else {
				FileInputStream fis = new FileInputStream(ringtone);
				try {
					mRingerPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot set ringtone", e);
		}
	}

	@Override public void tryingNewOutgoingCallButAlreadyInCall() {
		mHandler.post(new Runnable() {
			@Override public void run() {
				if (guiListener() != null)
					guiListener().onAlreadyInCall();
			}
		});
	}
	@Override public void tryingNewOutgoingCallButCannotGetCallParameters() {
		mHandler.post(new Runnable() {
			@Override public void run() {
				if (guiListener() != null)
					guiListener().onCannotGetCallParameters();
			}
		});
	}
	@Override public void tryingNewOutgoingCallButWrongDestinationAddress() {
		mHandler.post(new Runnable() {
			@Override public void run() {
				if (guiListener() != null)
					guiListener().onWrongDestinationAddress();
			}
		});
	}
	
	public void changeRingtone(String ringtone) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("pref_audio_ringtone", ringtone);
		editor.commit();
	}
	protected abstract SipConfiguration onGetSipConfiguration();
	private enum IncallIconState {INCALL, PAUSE, VIDEO, IDLE};
	private IncallIconState mCurrentIncallIconState = IncallIconState.IDLE;
	private final AtomicReference<Date> registerTime = new AtomicReference<Date>();
	

	private final AtomicReference<Date> lastBackServerTime = new AtomicReference<Date>();
	/**
	 * Returns true only when there is no active call, no pending incoming invite and the app is in
	 * the foreground. Re-initialisation on the primary server then runs on a new thread, and true
	 * is returned before that thread finishes. If the call check throws, the code carries on as if
	 * no call were active.
	 */
	private boolean changeServerToFirst(final SipConfiguration sipConfiguration) {
		boolean inCall = false;
		try {
			inCall = LinphoneManager.getLc().isIncall();
			if(!inCall ) {
				inCall = LinphoneManager.getLc().isInComingInvitePending();
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if(!inCall ){
			boolean isBackground = ContextUtils.isBackground(this);
			if(!isBackground){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LinphoneManager.getInstance().initFromConf(SipStackService.this, sipConfiguration,false,sipConfiguration.getSipServer());
						} catch (LinphoneConfigException e) {
							e.printStackTrace();
						}
					}
				}).start();

				return true;
			}
		}
		return false;
	}

	protected abstract void onIncomingReceived();

	/**
	 * Holds the service weakly, so queued messages do not keep a destroyed service alive; if it
	 * has been collected, messages do nothing.
	 */
	private static class RegisterHandler extends Handler{
		private static final int MESSAGE_TYPE_TIMEOUT = 1;
		private static final int MESSAGE_TYPE_RETRY = 2;
		private static final int MESSAGE_TYPE_RECONNECT = 3;
		private static final int DEFAULT_REDIRECT_SIP_SERVER_PORT = 9200;
		/**
		 * Time of the last connection attempt, used to throttle attempts; guarded by synchronizing
		 * on the handler.
		 */
		private Date date = null;
		private final WeakReference<SipStackService> taldaZoServiceReference;
		private final SipConfiguration sipConfiguration;

		RegisterHandler(SipStackService taldaZoService,SipConfiguration sipConfiguration){
			this.taldaZoServiceReference = new WeakReference<SipStackService>(taldaZoService);
			this.sipConfiguration = sipConfiguration;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!LinphoneManager.isInstanciated()){
				Log.v(TAG, "registerHandler.handleMessage()#LinphoneManager.isInstanciated()=" + false);
				return;
			}
			// Timeout and retry messages stop if the core is already registered, but a reconnect
			// message always goes ahead.
			if(msg.what != MESSAGE_TYPE_RECONNECT){
				try{
					if (LinphoneManager.getLc().isRegistered()) {
						Log.v(TAG, "registerHandler.handleMessage()#LinphoneManager.isRegistered()=" + true);
						return;
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// Clearing all three message types ensures that only this pass acts, so timers queued
			// earlier cannot start a second attempt.
			this.removeMessages(MESSAGE_TYPE_RECONNECT);
			this.removeMessages(MESSAGE_TYPE_TIMEOUT);
			this.removeMessages(MESSAGE_TYPE_RETRY);
			SipStackService taldaZoService = taldaZoServiceReference.get();
			if(taldaZoService != null){
				if(taldaZoService.isSipCallEnabled()) {
					boolean canTryConnection = false;
					// Throttle attempts: at most one reconnection every 5 seconds
					synchronized (this) {
						// Within 5 seconds of the last attempt, the handler re-arms a 10-second
						// timeout instead of connecting.
						if(date == null || DateTimeUtils.getExpireSecond(date) > 5){
							date = new Date();
							canTryConnection = true;
						}
						else {
							this.sendEmptyMessageDelayed(MESSAGE_TYPE_TIMEOUT, TIMEOUT_INTERVAL);
						}
					}
					if (canTryConnection) {
						boolean isKeepAliveEnabled = false; 
						try{
							isKeepAliveEnabled = LinphoneManager.getLc().isKeepAliveEnabled();
						}catch (Exception ex)
						{
							ex.printStackTrace();
						}
						// Chooses the next server from the current one. From the default it moves
						// to the backup, or else to the redirect server. From the backup it moves
						// to the redirect server, or else to the default. From the redirect server
						// it moves to the default. Leaving the default or the redirect server, and
						// any attempt when no current server is known, require keep-alive to be
						// on. An unmatched current server leaves loginServer null.
						String currentServer = LinphoneManager.getInstance().getCurrentRegisterServer();
						String loginServer = null;
						if (!TextUtils.isEmpty(currentServer)) {
							String backupServer = sipConfiguration.getBackupSipServer();
							String redirectServer = sipConfiguration.getRedirectSipServer();
							String defaultServer = sipConfiguration.getSipServer();
							if (currentServer.equals(defaultServer)) {
								if (!isKeepAliveEnabled) {
									return;
								}
								if (!TextUtils.isEmpty(backupServer)) {
									loginServer = backupServer;
								} else if (!TextUtils.isEmpty(redirectServer)) {
									loginServer = redirectServer;
								}
							} else if (currentServer.equals(backupServer)) {
								if (!TextUtils.isEmpty(redirectServer)) {
									loginServer = redirectServer;
								} else {
									loginServer = defaultServer;
								}
							}else if (currentServer.equals(redirectServer)) {
								if (!isKeepAliveEnabled) {
									return;
								}
								loginServer = defaultServer;
							}

						}
						else if (!isKeepAliveEnabled) {
							return;
						}
						try {
							LinphoneManager.getInstance().initFromConf(taldaZoService, sipConfiguration,false,loginServer);
						} catch (LinphoneConfigException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
