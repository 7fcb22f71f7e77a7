/*
 * Application class that sets up the app's SDKs when a process starts and keeps shared login and
 * location state. onCreate runs in every process of the app, so location, message parsing and call
 * handling are limited to the main process. It restores the stored language and starts a one-shot
 * Baidu location fix whose country code picks the push provider before push registration. It also
 * initializes NetEase IM with credentials stored per logged-in user. Login queries go through
 * LoginUserManager on the application-context configuration. A publish listener updates moments
 * held in momentsSavedInstanceState.
 */
package com.lormelix;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessageParser;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.avchat.AVChatProfile;
import com.lormelix.avchat.activity.AVChatActivity;
import com.lormelix.avchat.receiver.PhoneCallStateObserver;
import com.lormelix.bean.PublishDataInfo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.MomentsInfo;
import com.lormelix.push.PushManager;
import com.lormelix.push.PushType;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.PublishUtil;
import com.lormelix.utils.SystemUtil;
import com.lormelix.xmpp.DemoCache;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaldaZoApplication extends Application {

    /**
     * Set in attachBaseContext, so getContext returns the base context rather than the Application
     * itself, and it is available before onCreate.
     */
    private static Context context; //程序上下文对象
    private Configuration configuration;
    private Configuration mAndroidConfiguration;
    private SharedPreferences mPref;

    private User mLoginUser;
    private String countryCode;
    /**
     * Static latitude/longitude pair. It is null until initLocationData runs in the main process,
     * then holds {0,0} until the first fix fills it.
     */
    public static double[] currentLocation;
    public String address;
    /**
     * Login state read once in onCreate; it only decides whether getLoginInfo looks up stored IM
     * credentials.
     */
    private boolean isLogin = false;
    private final String TAG = "TaldaZoApplication";
    public Bundle momentsSavedInstanceState;
    private MyOnPublishListener publishListener;



    private BaiduMapReceiver mapReceiver;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    //监听收到的聊天消息
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches are ignored; each message in a batch is only logged, with its
            // type, content, uuid and sender.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (IMMessage message : messages) {
                Log.i(TAG, "message.getMsgType();" + message.getMsgType() +
                        "content" + message.getContent() + "message.getSessionId()" + message.getUuid());
                Log.i(TAG, "message" + message.getFromAccount() + "message" + message.getContent());
            }
        }
    };


    public static Context getContext() {
        return context;
    }

    /**
     * 使用Multidex支持
     */
    @SuppressLint("NewApi")
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
        // Installed in attachBaseContext, before onCreate, so classes from secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    public double[] getCurrentLocation() {
        return currentLocation;
    }

    public String getCurrentCountryCode() {
        return countryCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SdkManager.init(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());


        //语言设置
        configuration = new AndroidConfiguration(this);

        String initlanguage = configuration.getLanguage();
        // Compares the stored language with the current locale string, for example stored "en"
        // against locale "zh_CN", and switches resources only when they differ. getLanguage must
        // not return null here.
        if (!initlanguage.equals(getResources().getConfiguration().locale.toString())) {
            LanguageUtils.changeAppLanguage(getResources(), initlanguage);
        }
        // Location starts only in the main process, so other processes never register a listener
        // or trigger push setup.
        if (inMainProcess()) {
            initLocationData();
        }



        mAndroidConfiguration = new AndroidConfiguration(getApplicationContext());
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // isLogin and mPref must be set before NIMClient.init below, because getLoginInfo reads
        // both.
        isLogin = LoginUserManager.isLogined(configuration);

        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        iFilter.addAction("error_code");
        mapReceiver = new BaiduMapReceiver();
        registerReceiver(mapReceiver, iFilter);
        publishListener = new MyOnPublishListener();
        PublishUtil.getInstance(this);
        //网易云信初始化//
        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        DemoCache.setContext(this);
        // getLoginInfo also fills mLoginUser, which initBugly reads, so this call must stay before
        // initBugly. A null LoginInfo starts the SDK without auto login.
        NIMClient.init(this, getLoginInfo(), getOptions());
        // 注意：以下操作必须在主进程中进行
        //    1、UI相关初始化操作
        //    2、相关Service调用
        if (inMainProcess()) {
            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new AllCustomMessageParser());
            // 注册网络通话来电
            enableAVChat();
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        }
        initBugly();
        //=网易云信初始化//

    }

    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);// 新建一个自定义渠道的初始化策略
        String channel = CloudContextUtils.getEzyCloudChannelCode(this);
        strategy.setAppChannel(channel); //设置自定义渠道
        CrashReport.setUserSceneTag(this, 3691);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        // mLoginUser is set only when a user was logged in at startup, so a crash report carries a
        // user id only then.
        if (mLoginUser != null) {
            CrashReport.setUserId(mLoginUser.getUserId());
        }
    }

    private void enableAVChat() {
        registerAVChatIncomingCallObserver(true);
    }

    /**
     * 注册网络通话来电
     */
    private void registerAVChatIncomingCallObserver(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                String extra = data.getExtra();
                hk.taldazo.common.log.Log.e("Extra", "Extra Message->" + extra);
                // The line counts as busy if a phone call is active, an AV chat is flagged, or the
                // SDK already holds a chat id. A busy line answers the new call with control
                // command 9 and never shows it.
                if (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                        || AVChatProfile.getInstance().isAVChatting()
                        || AVChatManager.getInstance().getCurrentChatId() != 0) {
                    AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                    return;
                }
                // Flagged before launching, so a second call that arrives before AVChatActivity
                // starts hits the busy check.
                AVChatProfile.getInstance().setAVChatting(true);
                AVChatActivity.launch(DemoCache.getContext(), data, 0);
            }
        }, register);
    }

    /**
     * 基础sdk中的一些初始化信息
     */
    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();
        // Only preloadAttach is changed from the SDK defaults.
        options.preloadAttach = false;
        return options;
    }

    private LoginInfo getLoginInfo() {
        LoginInfo info = null;
        if (isLogin) {
            mLoginUser = LoginUserManager.getLoginedUser(configuration);
            // Keys are the user id followed by a resource suffix, so user "1001" reads "1001" plus
            // that suffix, and each account keeps its own IM credentials. With isLogin true,
            // getLoginedUser must return a user.
            String accid = mPref.getString(mLoginUser.getUserId() + getString(R.string.new_imcloud_accid), null);
            String token = mPref.getString(mLoginUser.getUserId() + getString(R.string.new_imcloud_token), null);
            hk.taldazo.common.log.Log.i(TAG, "accid" + accid);

            // Both values are required; if either is missing or empty the method returns null.
            if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                info = new LoginInfo(accid, token);
            }
        }
        return info;
    }

    public boolean inMainProcess() {
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        // The main process carries the package name. Any other process of the app has a different
        // name and gets false.
        return packageName.equals(processName);
    }

    /**
     * Registers the single publishListener instance, so removeOnPublisListener can remove the same
     * object.
     */
    public void addOnPublisListener() {
        PublishUtil.getInstance(this).addOnPublishListener(publishListener);
    }


    public void removeOnPublisListener() {
        if (publishListener != null) {
            PublishUtil.getInstance(this).removeOnPublishListener(publishListener);
        }
    }

    public void setLoginUser(User user) {
        LoginUserManager.setLoginUser(mAndroidConfiguration, user);
    }

    public Bundle getMomentsSavedInstanceState() {
        return momentsSavedInstanceState;
    }

    public void setMomentsSavedInstanceState(Bundle momentsSavedInstanceState) {
        this.momentsSavedInstanceState = momentsSavedInstanceState;
    }

    public User getLoginUser() {
        // Each getter reads through LoginUserManager rather than mLoginUser, so it reflects
        // setLoginUser and logout.
        return LoginUserManager.getLoginedUser(mAndroidConfiguration);
    }

    public boolean getLoginStatus() {
        return LoginUserManager.isLogined(mAndroidConfiguration);
    }

    public String getLoginUserId() {
        return LoginUserManager.getLoginedUserId(mAndroidConfiguration);
    }

    public String getLoginUserNumber() {
        return LoginUserManager.getLoginedUserNumber(mAndroidConfiguration);
    }

    public User logout() {
        return LoginUserManager.logout(mAndroidConfiguration);
    }

    /**
     * Returns the application-context configuration, not the one onCreate built with this.
     */
    public Configuration getConfiguration() {
        return mAndroidConfiguration;
    }

    //为动态发布的监听器
    public class MyOnPublishListener implements PublishUtil.OnPublishListener {

        @Override
        public void onPublishResult(boolean success, PublishDataInfo publishDataInfo) {
            // Runs whether or not the publish succeeded; without a saved dataList nothing happens.
            if (momentsSavedInstanceState != null &&
                    momentsSavedInstanceState.containsKey("dataList")) {
                ArrayList<MomentsInfo> dataList = momentsSavedInstanceState.getParcelableArrayList("dataList");
                String msgId = publishDataInfo.getLocalMsgId();
                // Stops at the first moment with the same local message id and updates it from the
                // published data. Every item before it must have a non-null msgId.
                for (MomentsInfo momentsInfo : dataList) {
                    if (momentsInfo.getMsgId().equals(msgId)) {
                        momentsInfo.updateMomentsInfo(publishDataInfo.toMomentsInfo(false));
                        break;

                    }
                }
                for (MomentsInfo momentsInfo : dataList) {
                    if (momentsInfo.getMsgId().equals(msgId)) {
                        break;

                    }
                }

            }
        }
    }

    public class BaiduMapReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the three actions registered in onCreate reach this receiver.
            if (action.equals("permission check error")) {

            } else if (action.equals
                    ("network error")) {
            } else if (action.equals("error_code")) {
            }
        }
    }


    /******************定位*************/
    private void initLocationData() {
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度

        // Address data is requested; onReceiveLocation reads the country code from the result.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        // Created before start, so the listener always has an array to write into.
        currentLocation = new double[2];
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            currentLocation[0] = bdLocation.getLatitude();
            currentLocation[1] = bdLocation.getLongitude();
            // Trace: code "0" gives GE_TUI. Any other non-empty code gives FCM when Play services
            // report SUCCESS, and GE_TUI otherwise. An empty or null code gives GE_TUI.
            countryCode = bdLocation.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                if ("0".equals(countryCode)) {
                    PushManager.getInstance().setPushType(PushType.GE_TUI);

                } else {
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    int code = googleApiAvailability.isGooglePlayServicesAvailable(TaldaZoApplication.this.getApplicationContext());
                    if (code == ConnectionResult.SUCCESS) {
                        PushManager.getInstance().setPushType(PushType.FCM);
                    } else {
                        PushManager.getInstance().setPushType(PushType.GE_TUI);
                    }
                }

            } else {
                PushManager.getInstance().setPushType(PushType.GE_TUI);

            }
            // The client stops after the first fix, so the push type is chosen and registration
            // sent once per start of the client.
            mLocationClient.stop();

            // init runs only after setPushType, so the provider chosen above is already in place.
            PushManager.getInstance().init();
            PushManager.getInstance().sendRegistrationToEzyCloudServer();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            // This path stops the client without choosing a push type or registering.
            mLocationClient.stop();
        }
    }
}
