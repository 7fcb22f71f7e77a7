/*
 * A background Android service that sits on top of a SIP stack service and owns the app's XMPP
 * connection. Incoming chat messages pass through OnXMPPMessageReceived, which drops those the
 * user is already viewing. The rest are queued and debounced on XMPPTimerHandler, and
 * updateImTabMessageCount groups them into one chat notification with id 1001. The service also
 * keeps a foreground status notification that shows SIP registration state, clears credentials on
 * logout, and logs in to the NIM SDK. sendXMPPHeartBreak pings or reconnects based on when the
 * last XMPP packet arrived. onCreate must run first, because every other method reads the
 * configuration, XmppTool and handler it builds.
 */
package com.lormelix;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.avchat.constant.AVChatContentVo;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.MessageManager;
import com.lormelix.data.UserDataManager;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.module.HttpLoginPeriodHelper;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.ui.SetWebImActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.utils.BadgeUtil;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.ExpressionUtil;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XmppTool;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.sipstack.SipSettingImpl;
import hk.taldazo.sipstack.config.SipConfiguration;
import hk.taldazo.sipstack.message.FeeManager;
import hk.taldazo.sipstack.state.OnNetworkConnectivityChangedEventListener;
import hk.taldazo.sipstack.state.StateEventManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.CloudMessagePacket;
import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.jivesoftware.smack.packet.Packet;
import org.linphone.AlarmManagerUtil;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

/**
 * Acts as the listener for the SIP stack's password callback, for XMPP status and message events,
 * and for network connectivity changes.
 */
public final class TaldaZoService extends SipStackService implements
		LinphoneSimpleListener.LinphoneOnUserPasswordReceivedListener,
		XmppTool.OnXMPPSericeStatusChangedEventListener,
		OnNetworkConnectivityChangedEventListener {

	/**
	 * Name of a boolean intent extra that onStartCommand looks up.
	 */
	public static final String AUTO_REGISTER = "auto_register";

	private static final String TAG = "TaldaZoService";

	/**
	 * Icon level given to the ongoing status notification when it is first created.
	 */
	private static final int IC_LEVEL_ORANGE = 0;
	private static final int IC_LEVEL_OFFLINE = 3;
	/**
	 * Foreground notification id used when configuration allows showing the icon;
	 * onUpdateNotification only refreshes the notification while this id is active.
	 */
	private static final int NOTIF_ID = 1;
	/**
	 * Foreground id used instead of NOTIF_ID when configuration disallows showing the notification
	 * icon.
	 */
	private static final int NOTIF_WITHOUTICON_ID = 0;
	private static final int INCALL_NOTIF_ID = 2;
	/**
	 * 11 minutes 20 seconds, i.e. 60000 * 11 + 20000 = 680000 ms; a logged-in connection that has
	 * received no packet for this long is reconnected instead of pinged.
	 */
	private static final int HEARTBREAK_INTERVAL = 1000 * 60 * 11 + 1000 * 20;

	/**
	 * Created while the service is constructed, so it posts to the main thread; toasts and logout
	 * work are run through it.
	 */
	private final Handler mHandler = new Handler();

	private Notification mNotif;
	private PendingIntent mNotifContentIntent;
	/**
	 * -1 means no foreground notification is showing; otherwise holds NOTIF_ID or
	 * NOTIF_WITHOUTICON_ID, whichever showNotification started with.
	 */
	private int notifyIconShowingType = -1;

	private SharedPreferences mPref;
	private SharedPreferencesUtil mPref1;
	private Configuration configuration;
	private String installPhone;
	private XmppTool mXmppTool;
	private String userId;
	private XMPPTimerHandler xmppTimerHandler;
	/**
	 * Time of the last received XMPP packet; stays -1 until the first packet, and while it is -1
	 * the heartbeat neither pings nor reconnects.
	 */
	private long lastSuccessfulManualPing = -1;
	private PowerManager powerManager;
	private CloudContact cloudContact;
	/**
	 * Push origin of the latest start intent, or "" when it had none; a value of "MI" makes
	 * notifyMsg return before posting anything.
	 */
	private String PushType="";
	private boolean isArrived;
	private NotificationManager notificationManager;
	private User mLoginUser;
	private boolean mXgPushRegisted=false;
	/**
	 * Messages waiting for the next batched notification; filled by OnXMPPMessageReceived and
	 * drained by updateImTabMessageCount, both under a lock on this list.
	 */
	private final List<XMPPMessage> mTempXMPPNotifyList = new ArrayList<XMPPMessage>();
	private int count = 0;

	/**
	 * Returns the running service only when SipStackService is ready and its instance is this
	 * subclass; otherwise it throws, so callers need the service to be started first.
	 */
	public static TaldaZoService instance() {

		if (isReady()) {
			SipStackService instance = SipStackService.instance();
			if (instance instanceof TaldaZoService) {
				return (TaldaZoService) instance;
			}
		}

		throw new RuntimeException("TaldaZoService not instantiated yet");
	}

	/**
	 * Turns off SIP calling for this app; hideNotification consults it.
	 */
	@Override
	protected boolean isSipCallEnabled() {
		return false;
	}

	/**
	 * Order matters here: the configuration must exist before the logged-in user id, the user and
	 * XmppTool are read from it, and the handlers are created on the main thread that runs
	 * onCreate.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
        Log.i(TAG, "onCreate");
		xmppTimerHandler = new XMPPTimerHandler(this);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mPref1 = new SharedPreferencesUtil(this);
		installPhone = mPref.getString("pref_username_key", "");

		configuration = new AndroidConfiguration(this);
		userId = LoginUserManager.getLoginedUserId(configuration);
		mLoginUser=LoginUserManager.getLoginedUser(configuration);
		Log.i(TAG,"userid"+userId);
		// The service is passed to XmppTool in three argument positions, as the Context and as the
		// callback object for the XMPP events it implements.
		mXmppTool = new XmppTool(this, configuration, userId, this, this,
				LoginUserManager.getLoginedUserNumber(configuration));

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		StateEventManager.getInstance()
				.addNetworkConnectivityChangedeEventListener(this);
		powerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Hands the SIP stack the same AndroidConfiguration built in onCreate, so it is null before
	 * onCreate has run.
	 */
	@Override
	protected SipConfiguration onGetSipConfiguration() {
		return configuration;
	}

	/**
	 * Tears down in a fixed order: XMPP observers are unregistered and both handlers are emptied,
	 * so no delayed batch or posted toast runs after destruction. Then the foreground and chat
	 * notifications are removed and the connection is closed.
	 */
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "EzyCloudService is Destory");

		mXmppTool.registerObservers(false);
		xmppTimerHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		stopForegroundCompat(NOTIF_ID);
		try {
			// 1001 is the id notifyMsg posts chat notifications under.
			notificationManager.cancel(1001);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		closeXMPPConnection();

		// The IM alarm keeps running while a user is still logged in; it is stopped only when
		// nobody is.
		if (!LoginUserManager.isLogined(configuration)) {
			String action = this.getString(R.id.action_im);
			AlarmManagerUtil.stopAlarm(this, action);
		}
	}

	/**
	 * Cancels any pending batched-notification update before closing the socket, so queued
	 * messages are not turned into a notification afterwards.
	 */
	public void closeXMPPConnection() {
		xmppTimerHandler.clearMessages();
		mXmppTool.closeConnection();
	}

	/**
	 * Builds the SIP manager from the shared configuration and the app-specific settings class
	 * below.
	 */
	public void createLinphoneManager() {
		super.createLinphoneManager(configuration, new EzyCloudSipSetting(this),
				null, false, false);
	}

	/**
	 * Each start records whether it came from a push and the isArrived flag. A serialized
	 * NotificationIQPacket under "cloudconstant_data" is forwarded to XmppTool.
	 * START_REDELIVER_INTENT asks the system to deliver the last intent again if the process is
	 * killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"onStartCommand");
		if (intent != null) {
			intent.getBooleanExtra(AUTO_REGISTER, false);
			// PushType is reset to "" when the extra is absent, so a later non-push start clears
			// an earlier "MI" value.
			if (intent.hasExtra("pushType")) {
				PushType = intent.getStringExtra("pushType");
				Log.i(TAG,"NEW Message come from# push #"+intent.getStringExtra("pushType"));
			} else {
				Log.i(TAG,"NEW Message come from# IM Service#");
				PushType="";
			}
			if (intent.hasExtra("isArrived")) {
				isArrived = intent.getBooleanExtra("isArrived",false);
			}else{
				isArrived=false;
			}
		}
		if (intent != null && intent.getExtras() != null) {

			Bundle bundle = intent.getExtras();
			// The extra must be a NotificationIQPacket or be absent; any other Serializable stored
			// under this key makes the cast throw.
			NotificationIQPacket notificationIQ = (NotificationIQPacket) bundle
					.getSerializable("cloudconstant_data");
			if (notificationIQ != null) {

				Log.i(TAG,notificationIQ.toString());
				mXmppTool.onNotificationIQReceived(notificationIQ);
			}
		}

		return Service.START_REDELIVER_INTENT;
	}

	/*====================================================================================================================*
	 * 
	 * 通知栏
	 * 
	 * 
	 * *====================================================================================================================*
	 */
	public void showNotification() {
		// The notification object and its content intent are created once and reused. From Jelly
		// Bean on, mNotif is rebuilt by Notification.Builder on every call, so the fields set in
		// this block only survive on older releases.
		if (mNotif == null) {
			mNotif = new Notification();
			mNotif.icon = R.drawable.icon;
			mNotif.when = System.currentTimeMillis();
			mNotif.iconLevel = IC_LEVEL_ORANGE;
			mNotif.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		// Uses the same request code and target activity as notifyMsg's multi-sender notification,
		// so with FLAG_UPDATE_CURRENT the two share one PendingIntent and the most recent extras
		// win.
		if (mNotifContentIntent == null) {
			Intent notifIntent = new Intent(this, TaldazoMainActivity.class);
			mNotifContentIntent = PendingIntent.getActivity(this,
					TaldaZoActivityManager.NOTIFICATION_ID_IM_EZYCLOUD,
					notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		String text;
		// The text depends on installPhone, which was read once in onCreate. Empty gives the
		// started text; otherwise it shows registered or failed with the number.
		if (TextUtils.isEmpty(installPhone)) {
			text = getString(R.string.notification_started);
		} else {

			boolean isRegistered = false;
			// The SIP manager may not exist because SIP calling is disabled; a missing manager or
			// any error counts as not registered.
			if (LinphoneManager.isInstanciated()) {
				try {
					isRegistered = LinphoneManager.getLc().isRegistered();
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}

			if (isRegistered) {
				text = getString(R.string.notification_registered, installPhone);
			} else {
				text = getString(R.string.notification_register_failure,
						installPhone);
			}

		}

		// Before Jelly Bean the title and text are set by calling setLatestEventInfo through
		// reflection; if it fails the stack trace is printed and the notification keeps no text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Class noti = mNotif.getClass();
			try {
				Method setInfo = noti.getDeclaredMethod("setLatestEventInfo",
						Context.class, CharSequence.class, CharSequence.class,
						PendingIntent.class);
				setInfo.invoke(mNotif, this,
						getString(R.string.notification_title), text,
						mNotifContentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mNotif = new Notification.Builder(this)
					.setAutoCancel(true)
					.setContentTitle(getString(R.string.notification_title))
					.setContentText(text)
					.setContentIntent(mNotifContentIntent)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis()).build();
		}

		// The chosen id is remembered so that hideNotification and onUpdateNotification know which
		// foreground notification is active.
		if (configuration.isAllowShowNotification()) {
			startForeground(NOTIF_ID, mNotif);
			notifyIconShowingType = NOTIF_ID;
		} else {
			startForeground(NOTIF_WITHOUTICON_ID, mNotif);
			notifyIconShowingType = NOTIF_WITHOUTICON_ID;
		}
	}

	public void hideNotification() {
		stopForegroundCompat(notifyIconShowingType);
		if (isSipCallEnabled()) {
		}
	}

	@Override
	protected void onUpdateNotification() {
		// Does nothing unless the icon-showing foreground notification is active. Unlike
		// showNotification, it re-reads the username from preferences instead of using the value
		// cached in onCreate.
		if (mNotif == null || notifyIconShowingType != NOTIF_ID) {
			return;
		}
		String installPhone = mPref.getString("pref_username_key", "");
		String text;
		if (TextUtils.isEmpty(installPhone)) {
			text = getString(R.string.notification_started);
		} else {
			if (LinphoneManager.getLc().isRegistered()) {
				text = getString(R.string.notification_registered, installPhone);
			} else {
				text = getString(R.string.notification_register_failure,
						installPhone);
			}

		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Class noti = mNotif.getClass();
			try {
				Method setInfo = noti.getDeclaredMethod("setLatestEventInfo",
						Context.class, CharSequence.class, CharSequence.class,
						PendingIntent.class);
				setInfo.invoke(mNotif, this,
						getString(R.string.notification_title), text,
						mNotifContentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mNotif = new Notification.Builder(this)
					.setAutoCancel(true)
					.setContentTitle(getString(R.string.notification_title))
					.setContentText(text)
					.setContentIntent(mNotifContentIntent)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis()).build();
		}

	}

	@Override
	protected void onIncomingReceived() {
		// A service can only start an activity in a new task, hence FLAG_ACTIVITY_NEW_TASK.
		startActivity(new Intent().setClass(this, TaldazoMainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The id argument is not used; stopForeground(true) removes whichever foreground notification
	 * is showing, and -1 marks that none is.
	 */
	private void stopForegroundCompat(int id) {
		stopForeground(true);
		notifyIconShowingType = -1;
	}

	@Override
	public void onSigninMessageReceiced(String number, int pstnFeeRate,
			String pstnFeeRateDescription, String sipFeeRate) {

	}

	/**
	 * Only error 0 is handled. The toast is posted to the main-thread handler, and amounts are
	 * converted with FeeManager; it appears only when the recharge amount is above zero, e.g. "0"
	 * shows nothing.
	 */
	@Override
	public void onRegisterReceiced(int error, final String rechargemoney,
			final String remainmoney) {
		Log.v(TAG, "onRegisterReceiced: errorCode=" + error + ";rechargemoney="
				+ rechargemoney + ";remainmoney=" + remainmoney);
		if (error == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					final int remainmoneyValue = FeeManager
							.convertToInteger(remainmoney);
					final int rechargemoneyValue = FeeManager
							.convertToInteger(rechargemoney);
					if (rechargemoneyValue > 0) {
						Toast.makeText(
								TaldaZoService.this,
								getString(R.string.register_success_format,
										rechargemoneyValue, remainmoneyValue),
								Toast.LENGTH_SHORT).show();

					}

				}
			});

		}

	}

	/**
	 * Stores the server text as a local message of type 1 for the saved username; when no username
	 * is saved the notice is dropped.
	 */
	@Override
	public void onServerNotifyReceived(final String content) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String username = mPref.getString(
						"pref_username_key", null);
				if (username != null) {
					MessageManager.addMessageAsync(TaldaZoService.this,
							username, 1, content);
				}

			}
		});

	}

	@Override
	public void onSetReferrerReceived(int errorCode, String friend,
			String rechargemoney, String remainmoney) {

	}

	@Override
	public void onGetReferrerReceived(String friend) {

	}

	/**
	 * Like onRegisterReceiced, but on error 0 the toast is shown whatever the amounts are, and it
	 * stays up for the long duration.
	 */
	@Override
	public void onClickAdvSuccessed(int errorcode, String advertiser,
			String admtype, final String rechargemoney, final String remainmoney) {
		Log.v(TAG, "onClickAdvSuccessed: errorCode=" + errorcode
				+ ";advertiser=" + advertiser + ";admtype=" + admtype
				+ ";rechargemoney=" + rechargemoney + ";remainmoney="
				+ remainmoney);
		if (errorcode == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					final int remainmoneyValue = FeeManager
							.convertToInteger(remainmoney);
					final int rechargemoneyValue = FeeManager
							.convertToInteger(rechargemoney);
					Toast.makeText(
							TaldaZoService.this,
							getString(R.string.clickadv_success_format,
									rechargemoneyValue, remainmoneyValue),
							Toast.LENGTH_LONG).show();
				}
			});

		}

	}

	@Override
	public void onUserRightMessageReceived(int priority, boolean hascallcenter,
			int callcentermember) {

	}

	@Override
	public void onBalanceReceived(String number, int pstnFeeRate,
			String pstnFeeRateDescription, int callcountfreemin,
			boolean use_mobile_networks, int maxconferencedmember) {

	}

	@Override
	public void OnContactReceiced(String[] phones) {

	}

	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state,
			RegistrationReason reason, int errorCode, String message,
			String failHttpStausCode) {
		super.onRegistrationStateChanged(state, reason, errorCode, message,
				failHttpStausCode);
		if (state == LinphoneCore.RegistrationState.RegistrationOk) {
		}

	}

	/**
	 * An empty password is ignored. Otherwise the password is set on the logged-in user, and a new
	 * user also gets a local message that contains it. The user is then saved on a separate thread
	 * so the database write does not block the caller.
	 */
	@Override
	public void onUserPasswordReceived(final boolean isNewUser,
	                                   final String password) {
		Log.v(TAG, "onUserPasswordReceived#isNewUser=" + isNewUser);
		if (TextUtils.isEmpty(password)) {
			return;
		}
		final User user = LoginUserManager.getLoginedUser(configuration);
		user.setPassword(password);
		if (isNewUser) {
			String username = mPref.getString(
					"pref_username_key", "");
			MessageManager.addMessageAsync(TaldaZoService.this, username,
					1,
					getString(R.string.password_pompt,
							getString(R.string.app_name), password));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserDataManager.addUser(TaldaZoService.this, user, false);
			}
		}).start();

	}

	@Override
	public void OnNewYunxinMessageReceived(CloudMessagePacket notificationIQPacket,
	                                       XMPPMessage xmppMessage) {

	}

	/**
	 * Filters an incoming message before queuing it. SYSTEM packets are ignored, and a VERIFY
	 * "#Accept#" promotes the sender to a friend. Messages for a chat already open on screen are
	 * dropped, as are all avchat messages. Platform messages go through their own public-chat
	 * check, and the rest are queued.
	 */
	@Override
	public  void OnXMPPMessageReceived(XMPPMessage xmppMessage,CloudMessagePacket
			notificationIQPacket){
		if (XMPPUtils.PacketTypeEnum.SYSTEM == xmppMessage.getType()) {

		} else {
			if (xmppMessage != null
					&& xmppMessage.getType() == XMPPUtils.PacketTypeEnum.VERIFY
					&& xmppMessage.getContent().startsWith("#Accept#")) {
				CloudContactManager.updateIdentityToFriend(this,
						xmppMessage.getSender(),
						LoginUserManager.getLoginedUserId(configuration));
			}

			// A chat counts as "in view" only when the screen is on and the app is not in the
			// background.
			boolean isentercurrentchat=true;
			boolean isScreenOn = powerManager.isScreenOn();

			if (isScreenOn) {
				boolean isApplicationBroughtToBackground = AppContextUtils
						.isApplicationBroughtToBackground(this);
				if (isApplicationBroughtToBackground) {
					isentercurrentchat=false;
				}
			} else {
				isentercurrentchat=false;
			}
			// If the open chat matches the group id, or the sender for one-to-one messages,
			// nothing is notified. A sender whose display name changed has the stored contact name
			// updated first.
			if (isentercurrentchat && ChatActivity.getInstance() != null) {
				if (ChatActivity.getRunningInstance() != null) {
					String groupid = xmppMessage.getGroupId();
					String curchatid = ChatActivity.getInstance()
							.getCurrentChatUri();
					if(groupid != null) {
						if(groupid.equals(curchatid)) {
							return;
						}
					} else {
						if (xmppMessage.getSender().equals(curchatid)) {
							// cloudContact is a shared field used here as scratch; notifyMsg
							// overwrites it too.
							cloudContact = CloudContactManager
									.getCloudContactByUserId(
											this,
											xmppMessage.getSender(),
											LoginUserManager
													.getLoginedUserId(configuration));
							if (cloudContact != null) {
								String senderName = xmppMessage
										.getSenderName();
								if (!TextUtils.isEmpty(senderName)
										&& !senderName.equals(cloudContact
										.getUsername())) {
									CloudContactManager
											.updateUserName(
													this,
													xmppMessage.getSender(),
													xmppMessage.getSenderName(),
													LoginUserManager
															.getLoginedUserId(configuration));
									cloudContact = null;
									return;
								}
							}
							return;
						}
					}
				}
			}

			// Audio and video chat messages never produce a chat notification here.
			if(xmppMessage.getMessageType().equals("avchat")){
				return;
			}
			if(xmppMessage.getMessageType().equals("platform")){
				if(!TextUtils.isEmpty(xmppMessage.getFilePath())){
					// A platform message whose filePath is "0" is not notified. After 100 ms it
					// clears the unread counts for conversation "20000" and for the public account
					// named by originalFilePath.
					if(xmppMessage.getFilePath().equals("0")){
						Log.i(TAG,"屏蔽消息0");
						// new Handler() binds to the calling thread's Looper, so this callback
						// must run on a thread that has one.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								XMPPMessageDataManager.clearMessageUnReader(TaldaZoService.this,mLoginUser.getUserId(),"20000");
								PubliChatManger.clearMessageUnReader(TaldaZoService.this,mLoginUser.getUserId(),xmppMessage.getOriginalFilePath());
							}
						},100);
						return;
					}else{
						// Any other platform message is dropped when its public account,
						// identified by originalFilePath, is the chat currently open.
						if(isentercurrentchat){
							Log.i(TAG,"屏蔽消息1");
							if (PublicChatActivity.getInstance() != null) {
								Log.i(TAG,"屏蔽消息2");
								if (PublicChatActivity.getRunningInstance() != null) {
									Log.i(TAG,"屏蔽消息3");
									String curchatid =PublicChatActivity.getInstance()
											.getCurrentChatUri();
									if(xmppMessage.getOriginalFilePath().equals(curchatid)) {
										Log.i(TAG,"屏蔽消息4");
										return;
									}
								}
							}
						}
					}
				}else{
					if(isentercurrentchat){
						Log.i(TAG,"屏蔽消息5");
						if (PublicChatActivity.getInstance() != null) {
							Log.i(TAG,"屏蔽消息6");
							if (PublicChatActivity.getRunningInstance() != null) {
								Log.i(TAG,"屏蔽消息7");
								String curchatid = PublicChatActivity.getInstance()
										.getCurrentChatUri();
								if(xmppMessage.getOriginalFilePath().equals(curchatid)) {
									return;
								}
							}
						}
					}
				}

			}
			Log.i(TAG,"消息0");
			// The list is locked because the timer handler drains it on the main thread while
			// callbacks add to it.
			synchronized (mTempXMPPNotifyList) {
				Log.i(TAG,"消息01");
				mTempXMPPNotifyList.add(xmppMessage);
			}

			// Debounce: each message restarts a 1 s timer. Messages at 0, 400 and 900 ms produce
			// one update at about 1900 ms that covers all three.
			if (this.xmppTimerHandler.hasMessages(XMPPTimerHandler.MESSAGE_TYPE_UPDATEIM_COUNT)) {
				xmppTimerHandler.removeMessages(XMPPTimerHandler.MESSAGE_TYPE_UPDATEIM_COUNT);
			}
			xmppTimerHandler.sendEmptyMessageDelayed(XMPPTimerHandler.MESSAGE_TYPE_UPDATEIM_COUNT, 1000);
			Log.i(TAG,"消息2");
		}

	}

	@Override
	public void OnAVChatMessageRecived(XMPPMessage xmppMessage){

	}

	@Override
	public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage, CloudMessagePacket
			notificationIQPacket){

	}


	/**
	 * Runs on the main thread: removes the saved password, logs the user out, signs out of the NIM
	 * SDK, then opens the main screen flagged login_other_place. Any exception is only printed.
	 */
	public void logout() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				try {
					AndroidConfiguration conf = new AndroidConfiguration(
							TaldaZoService.this);
					SharedPreferences mPref = PreferenceManager
							.getDefaultSharedPreferences(TaldaZoService.this);
					SharedPreferences.Editor edit = mPref.edit();
					edit.remove("pref_passwd_key");
					edit.commit();

					LoginUserManager.logout(conf);

					logoutcloudcall();

					Intent mintent = new Intent(TaldaZoService.this,
							TaldazoMainActivity.class);
					mintent.putExtra("login_other_place", true);
					mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mintent);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

	}


	//注销所有第三方登录
	private void logoutcloudcall() {
		// Token and account keys are the logged-in user id followed by a string resource;
		// mLoginUser is the user loaded in onCreate. A failing NIM logout is printed, not
		// rethrown.
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = mPref.edit();
		edit.remove("pref_passwd_key");
		edit.remove(mLoginUser.getUserId()+this.getString(R.string.new_imcloud_token));
		edit.remove(mLoginUser.getUserId()+this.getString(R.string.new_imcloud_accid));
		edit.commit();
		try {
			NIMClient.getService(AuthService.class).logout();
		}catch (Exception ex){
			ex.printStackTrace();
		}


	}

	/**
	 * Any received packet counts as proof the connection is alive; the heartbeat compares against
	 * this time.
	 */
	@Override
	public void onXMPPPacketReceived(Packet pack) {
		updateLastSuccessfulManualPing();
	}

	/**
	 * Static and holding only a weak reference, so pending delayed messages do not keep a
	 * destroyed service in memory; once the service is collected, messages are ignored.
	 */
	private static class XMPPTimerHandler extends Handler {

		private static final int MESSAGE_TYPE_UPDATEIM_COUNT = 4;

		private final WeakReference<TaldaZoService> taldaZoServiceReference;
		private int count = 0;

		private XMPPTimerHandler(TaldaZoService taldaZoService) {
			this.taldaZoServiceReference = new WeakReference<TaldaZoService>(
					taldaZoService);
		}

		public void clearMessages() {
			removeMessages(MESSAGE_TYPE_UPDATEIM_COUNT);
		}

		@Override
		public void handleMessage(Message msg) {
			TaldaZoService taldaZoService = taldaZoServiceReference.get();
			if (taldaZoService == null) {
				return;
			}
			switch (msg.what) {
			case  MESSAGE_TYPE_UPDATEIM_COUNT:
				taldaZoService.updateImTabMessageCount();
				break;
			default:
				break;
			}
		}
	}

	// True unless the app process is found in the foreground or visible while the screen is unlocked
	private boolean isBackgroundRunning() {
		String processName = "hk.cloudtech.taldazo";

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager == null) {
			return false;
		}

		List<ActivityManager.RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo appProcess;
		for (Iterator<ActivityManager.RunningAppProcessInfo> it = procList.iterator(); it
				.hasNext();) {
			appProcess = it.next();
			if (!appProcess.processName.startsWith(processName)) {
				continue;
			}

			boolean mbackground = false;
			if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				mbackground = true;
			}
			boolean mIslock = keyguardManager.inKeyguardRestrictedInputMode();
			return mbackground || mIslock;
		}
		return true;
	}


	/**
	 * An unlocked size check gives a cheap early exit; the list is then checked again, copied and
	 * cleared under the lock. Messages are counted per conversation key, which is the group id or
	 * else the sender. One key means one conversation, and its latest message is shown; several
	 * keys give a summary.
	 */
	private void updateImTabMessageCount() {
		Log.i(TAG,"红点");
		int messageCount = this.mTempXMPPNotifyList.size();
		if (messageCount == 0) {
			return;
		}

		List<XMPPMessage> tempCopyXMPPNotifyList = new ArrayList<XMPPMessage>(
				messageCount);
		synchronized (mTempXMPPNotifyList) {
			if (this.mTempXMPPNotifyList.size() == 0) {
				return;
			}

			tempCopyXMPPNotifyList.addAll(this.mTempXMPPNotifyList);
			this.mTempXMPPNotifyList.clear();
		}


		if (tempCopyXMPPNotifyList.size() == 0) {
			return;
		}

		mPref.getString("pref_username_key", "");

		// Example: messages from A, A and group G give {A=2, G=1}, size 2, so notifyMsg(null, 2,
		// 3); messages A, A give notifyMsg(lastA, 1, 2).
		Map<String, Integer> senderSet = new HashMap<String, Integer>();
		for (XMPPMessage m : tempCopyXMPPNotifyList) {
			String sender = m.getSender();
			if (m.getGroupId() != null) {
				sender = m.getGroupId();
			}

			if (senderSet.containsKey(sender)) {
				int count = senderSet.get(sender);
				count++;
				senderSet.put(sender, count);
			} else {
				senderSet.put(sender, 1);
			}
		}
		if (senderSet.size() == 1) {
			XMPPMessage xmppMessage = tempCopyXMPPNotifyList
					.get(tempCopyXMPPNotifyList.size() - 1);
			notifyMsg(xmppMessage, 1, tempCopyXMPPNotifyList.size());
		} else {
			notifyMsg(null, senderSet.size(), tempCopyXMPPNotifyList.size());
		}
	}

	@SuppressWarnings("deprecation")
	private void notifyMsg(XMPPMessage xmppMessage, int contactCount, int total) {
		String mUserId = LoginUserManager.getLoginedUserId(configuration);
		Notification notif = new Notification();

		notif.icon = R.drawable.icon;
		notif.defaults = Notification.DEFAULT_LIGHTS;
		// Lights are always used; sound and vibration are added unless the user turned them off
		// with CLOSE_IM_NEWS.
		if (!mPref1.get(SetWebImActivity.CLOSE_IM_NEWS, false)) {
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.when = System.currentTimeMillis();

		String contentTitle = "";
		String ticker = "";
		String content = "";

		Intent i = null;

		// Several conversations: a summary showing the conversation and message counts, opening
		// the main screen with a true "cloudconstant_data" flag.
		if (contactCount > 1) {
			// more messages

			contentTitle = getString(R.string.taldazo);
			content = getString(R.string.im_message_notify3, contactCount,
					total);
			i = new Intent(this, TaldazoMainActivity.class);
			i.putExtra("cloudconstant_data", true);
			ticker = content;

			notif.tickerText = ticker;
		} else {
			String sender = null;

			// A group message is notified only when its group is found and isMessageNotify is 1.
			// Otherwise the method returns before the badge or notification is touched.
			if (xmppMessage.getGroupId() != null) {
				GroupInfo groupInfo = GroupDataManager.getGroupInfoById(this, this.userId, xmppMessage.getGroupId());
				if (groupInfo != null && groupInfo.getIsMessageNotify() == 1) {
					sender = groupInfo.getName();
				} else {
					return;
				}
			} else {

				// Display name priority: contact remark, then stored username, then the message's
				// sender name, then fixed labels. Sender "10000" gets the team label, a sender
				// equal to the receiver gets "my PC", and anything else is unknown.
				cloudContact = CloudContactManager.getCloudContactByUserId(
						this, xmppMessage.getSender(), mUserId);
				if (cloudContact != null) {
					sender = cloudContact.getUsername();
					String senderName = xmppMessage.getSenderName();
					if (!TextUtils.isEmpty(senderName)
							&& !senderName.equals(cloudContact.getUsername())) {
						CloudContactManager.updateUserName(this,
								xmppMessage.getSender(), xmppMessage.getSenderName(), mUserId);
					}

					if (!TextUtils.isEmpty(cloudContact.getRemark())) {
						sender = cloudContact.getRemark();
					}
				} else {
					sender = xmppMessage.getSenderName();
					if (TextUtils.isEmpty(sender)) {
						if (xmppMessage.getSender().equals("10000")) {
							sender = getString(R.string.hotapp_team);
						} else if (xmppMessage.getSender().equals(xmppMessage.getReceiver())) {
							sender = this.getString(R.string.web_my_pc);
						} else {
							sender = getString(R.string.chat_unkonw);
						}
					}
				}
			}

			String tickerText = getString(R.string.im_message_notify, sender,
					total);
			notif.tickerText = tickerText;

			// one message - one sender
			if (total <= 1) {
				contentTitle = getString(R.string.im_message_notify, sender, 1);
				if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.VOICE) {
					content = getString(R.string.im_voice);
				} else if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.PHOTO) {
					if ("platform".equals(xmppMessage.getMessageType())) {
						//营销消息
						content = getString(R.string.publi_chat_chat_name);
					} else {
						content = getString(R.string.im_image);
					}
				} else if ("location".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.im_location);
				} else if ("linkurl".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.share_link);
				} else if ("merchant_share".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.share_link);
				} else if ("transfer".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.exchange_transfer);
				} else if ("eunion_share".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.share_link);
				} else if ("redpacket".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.redpacket_redpackt);
				} else if ("friendcard".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.chat_friendcard);
				} else if ("platform".equals(xmppMessage.getMessageType())) {
					//营销消息
					content = getString(R.string.publi_chat_chat_name);
				} else if ("web_linkurl".equals(xmppMessage.getMessageType())) {
					content = getString(R.string.share_link);
				} else if ("avchat".equals(xmppMessage.getMessageType())) {
					AVChatContentVo object = new AVChatContentVo();
					object = JSONUtil.GetAVChat(xmppMessage.getContent());
					if ("AUDIO".equals(object.getAVChatType())) {
						content = getString(R.string.chat_audio);
					} else {
						content = getString(R.string.chat_vide);
					}
				} else  if ("10000".equals(xmppMessage.getSender())) {
					content = getString(R.string.hotapp_team);
				} else if (ExpressionUtil.checkHasExpress(xmppMessage.getMessage())) {
					content = getString(R.string.im_expression);
				} else {
					content = xmppMessage.getMessage();
				}
				if (xmppMessage.getType() == XMPPUtils.PacketTypeEnum.VERIFY) {
					content = getString(R.string.im_verify);
				}
			} else {
				// one sender, but multi messages
				contentTitle = sender;
				content = getString(R.string.im_message_notify2, total);
			}

			// Platform messages open the public chat screen; all others open the regular chat
			// screen.
			if ("platform".equals(xmppMessage.getMessageType())) {
				//营销消息
				i = new Intent(this,
						PublicChatActivity.class);
			} else {
				i = new Intent(this,
						ChatActivity.class);
			}
			i.putExtra("cloudconstant_name", sender);
			i.putExtra("isNotification", true);
			if (xmppMessage.getGroupId() != null) {
				i.putExtra("group_chat", true);
				i.putExtra("cloudconstant_number", xmppMessage.getGroupId());
				i.putExtra("cloudconstant_id", xmppMessage.getGroupId());
				i.putParcelableArrayListExtra("cloudconstant_data",(ArrayList)GroupDataManager.getGroupMemberList(this, xmppMessage.getGroupId()));
				// From here total becomes the database unread count for the conversation; it feeds
				// the badge and the UNREADMESSAGECOUNT extra, while the text above used the batch
				// size.
				total = XMPPMessageDataManager.getGroupChatMessageUnReader(this, xmppMessage.getReceiver(), xmppMessage.getRosterNumber(), xmppMessage.getGroupId());
			} else {
				total = XMPPMessageDataManager.getSigleChatMessageUnReader(this, xmppMessage.getReceiver(), xmppMessage.getRosterNumber());
				// For one-to-one chats the name extra put above is replaced with the raw sender
				// name from the message.
				i.putExtra("cloudconstant_name", xmppMessage.getSenderName());
				i.putExtra("cloudconstant_number", xmppMessage.getSender());
				i.putExtra("cloudconstant_id", xmppMessage.getSender());
				if ("platform".equals(xmppMessage.getMessageType())) {
					//营销消息
					i.putExtra("cloudconstant_userid", xmppMessage.getOriginalFilePath());
				} else {
					i.putExtra("cloudconstant_userid", xmppMessage.getSender());
				}
				i.putExtra("group_chat", false);
			}
		}

		i.putExtra("UNREADMESSAGECOUNT", total);
		// The launcher badge shows the unread count only while the app is in the background; in
		// the foreground it is reset.
		if (AppContextUtils.isAppRunAtBackground(TaldaZoService.this)) {
			BadgeUtil.setBadgeCount(getApplicationContext(), total);
		} else {
			BadgeUtil.resetBadgeCount(TaldaZoService.this);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// For MI pushes the badge has already been updated, but no system notification is posted.
		if(PushType.equals("MI")){
			return;
		}
		// Shares its request code with the status notification's content intent;
		// FLAG_UPDATE_CURRENT refreshes extras on an existing matching PendingIntent.
		final PendingIntent contentIntent = PendingIntent
				.getActivity(
						this,
						TaldaZoActivityManager.NOTIFICATION_ID_IM_EZYCLOUD,
						i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Pre-Jelly Bean uses the reflective setLatestEventInfo. Later releases rebuild the
		// notification, copying the ticker and defaults from the object built above.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Class noti = notif.getClass();
			try {
				Method setInfo = noti
						.getDeclaredMethod("setLatestEventInfo",
								Context.class, CharSequence.class,
								CharSequence.class,
								PendingIntent.class);
				setInfo.invoke(notif, this, contentTitle,
						content, contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			notif = new Notification.Builder(this)
					.setAutoCancel(true)
					.setContentTitle(contentTitle)
					.setContentText(content)
					.setTicker(notif.tickerText)
					.setDefaults(notif.defaults)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis()).build();
		}

		// A fixed id means at most one chat notification is visible; onDestroy cancels it by the
		// same id.
		notificationManager.notify(1001, notif);
	}

	private void updateLastSuccessfulManualPing() {
		lastSuccessfulManualPing = System.currentTimeMillis();
	}

	@Override
	public void onXMPPPingFailed() {

	}

	@Override
	public void onXMPPRegisterSuccessed(String resource) {
	}

	@Override
	public void onXMPPRegisterDisconnected() {
	}

	@Override
	public void onConnectivityChanged(NetworkInfo networkInfo) {
	}

	/**
	 * Logs in to the NIM SDK with the given account id and token; success and failure are only
	 * logged and exceptions are ignored.
	 */
	public void StartLoginIM(String token,String accid){
		LoginInfo info = new LoginInfo(accid, token);
		RequestCallback<LoginInfo> callback =
				new RequestCallback<LoginInfo>() {
					@Override
					public void onSuccess(LoginInfo param) {
						Log.i(TAG,"ImOnSuccess");
					}

					@Override
					public void onFailed(int code) {
						Log.i(TAG,"ImOnFailed");
					}

					@Override
					public void onException(Throwable exception) {

					}


				};
		NIMClient.getService(AuthService.class).login(info).setCallback(callback);
	}

	protected void onHttpLoginSuccessed() {

	}

	/**
	 * Always clears the HTTP-login-succeeded flag. Only codes -1, -2, -3 and -5 open the main
	 * screen with the error text; e.g. -4 changes the flag and nothing else.
	 */
	public void onHttpLoginFailed(int errorCode, String errorMessage) {
		HttpLoginPeriodHelper.updateHttpLoginSuccessedFlag(false);
		if (errorCode == -1
				|| errorCode == -2
				|| errorCode == -3
				|| errorCode == -5) {
			Intent intent = new Intent(this, TaldazoMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle data = new Bundle();
			data.putBoolean("constants_login_error", true);
			data.putString("constants_login_error_text", errorMessage);
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	/**
	 * Does nothing when logged out or offline. After checkConnection, a logged-in session with a
	 * recorded packet is reconnected if silent for at least HEARTBREAK_INTERVAL, otherwise pinged.
	 * For example, 720000 ms since the last packet reconnects, while 300000 ms pings. A session
	 * that is still logging in is left alone.
	 */
	public void sendXMPPHeartBreak() {

		if (!LoginUserManager.isLogined(configuration)) {
			return;
		}

		if (!ContextUtils.getNetWorkSate(this)) {
			return;
		}

		Log.v(TAG, "XMPPTimerHandler#handleMessage#service=" + this
				+ "isXMPPLogining=" + mXmppTool.isXMPPLogining()
				+ ";isXMPPLogined=" + mXmppTool.isXMPPLogined());

		mXmppTool.checkConnection();

		if (mXmppTool.isXMPPLogining() || mXmppTool.isXMPPLogined()) {
			if (mXmppTool.isXMPPLogined()) {
				if (this.lastSuccessfulManualPing > 0) {
					if (System.currentTimeMillis() - this.lastSuccessfulManualPing >= HEARTBREAK_INTERVAL) {
						mXmppTool.reconnect();
					} else {
						mXmppTool.ping(0);
						count++;

					}
				}
			}
		} else {

			if (mXmppTool.isConnected()) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (mXmppTool.isXMPPLogining()
								|| mXmppTool.isXMPPLogined()) {
							return;
						}

						boolean reconnect = false;
						if (reconnect) {
							mXmppTool.reconnect();
						}
					}
				}).start();

			}
		}

	}

	/**
	 * Supplies the SIP stack with the app's version name and channel code, both read through the
	 * Context it was given.
	 */
	private static class EzyCloudSipSetting extends SipSettingImpl {
		private final Context context;

		public EzyCloudSipSetting(Context context) {
			super(context);

			this.context = context;
		}

		@Override
		public String getAppVersionName() {

			return ContextUtils.getVersionName(context);
		}

		@Override
		public String getAppChannelCode() {
			return CloudContextUtils.getEzyCloudChannelCode(context);
		}

	}

}
