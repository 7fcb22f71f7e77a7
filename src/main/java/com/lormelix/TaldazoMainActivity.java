package com.lormelix;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.NewXmppUtils.AsyncTask.GetTokenAsyncTask;
import com.lormelix.adv.data.UploadUtil;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UpdateVersionInfo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.call.CallTypeEnum;
import com.lormelix.call.CallbackManager;
import com.lormelix.call.InCallActivity;
import com.lormelix.call.IncomingCallActivity;
import com.lormelix.conference.core.ConferenceService;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.ContactSyncManager;
import com.lormelix.contacts.MomentsCommentLaudDataAdapter;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.facade.AutoUpdateHelper;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.manager.CallLogManager;
import com.lormelix.manager.MerchantHttpUtils;
import com.lormelix.manager.NewMomentNewsManager;
import com.lormelix.manager.login.LoginManager;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.module.DownloadAdvDataTask;
import com.lormelix.parser.BlockListParser;
import com.lormelix.parser.HardUpdateVersionParser;
import com.lormelix.publicnumber.EUnionMainActivity;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.push.PushManager;
import com.lormelix.tab.ContactTabActivity;
import com.lormelix.tab.DialerTabActivity;
import com.lormelix.tab.IMTabActivity;
import com.lormelix.tab.MerchantTabActivity;
import com.lormelix.tab.MoreTabActivity;
import com.lormelix.tab.OnDialerTabShowCallBack;
import com.lormelix.ui.AddFriendActivity;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.ui.LanguageSettingActivity;
import com.lormelix.ui.ScanQRcodeActivity;
import com.lormelix.ui.SetWebImActivity;
import com.lormelix.ui.ShoppingLoginActivity;
import com.lormelix.ui.WebActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ApplicationUtils;
import com.lormelix.util.BadgeViewUtil;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.RechargedUtil;
import com.lormelix.util.RemoteSetttingHelper;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.util.Util;
import com.lormelix.util.WindowsBarUtils;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.utils.BadgeUtil;
import com.lormelix.view.PopMemuView;
import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.StatusReceiver;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.common.util.MD5Util;
import hk.taldazo.sipstack.state.OnNetworkConnectivityChangedEventListener;
import hk.taldazo.sipstack.state.StateEventManager;
import hk.taldazo.sipstack.util.ProximityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCall;

public class TaldazoMainActivity extends TabActivity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener,
		LinphoneSimpleListener.LinphoneOnCallProceedingListener, TabHost.OnTabChangeListener, OnDialerTabShowCallBack, LoginManager.SipServiceStartCallBack,
		OnNetworkConnectivityChangedEventListener, NewMomentNewsManager.GetNewMomentNewsListerCallBack, AdapterView.OnItemClickListener,AdvHttpUtils.OnAdvSetScanQRCodeTaskBack {
	
	private final static String      TAG 					         	 = TaldazoMainActivity.class.getSimpleName();
	public static String 	 		 APP_ID 						 	 = "YOUR_APP_ID";
    public static String 	 		 APP_KEY 						 	 = "YOUR_APP_KEY";
    public final static String       PREF_FIRST_LAUNCH               = "pref_first_launch";
    
	/** The Constant DIALER_TAB. */
	public final static String DIALER_TAB = "dialer";
	private static final String TAB_NAME_CONTACT = "Contact";
	private static final String TAB_NAME_SELLER = "seller";
	private static final String TAB_NAME_IM = "Im";
	private static final String TAB_NAME_MORE = "More";
	private static final String TAB_NAME_EUNION = "eunion";
	/** The instance. */
	private static TaldazoMainActivity    instance 						 = null;
	private static final int MESSAGE_TYPE_LOGOUT                             = 0;
	private static final int MESSAGE_TYPE_RELOGIN                            = 1;
	private static final int MESSAGE_TYPE_CALL                               = 2;
	private static final int MESSAGE_TYPE_OUTCALLDIALOG                      = 3;
	private static final int MESSAGE_TYPE_SYNC_CONTACT                       = 6;
	/** The tab host. */
	private TabHost tabHost;
	/** The btn_more_select */
	private ImageView   btn_more_select,image_advert;
	private final int   UPDATE_CONTACT         =   2;
	public final static int TAB_INDEX_IM                                     = 0;                          
	public final static int TAB_INDEX_CONTACT                                = 1;
	private final int   MENU_SCAN_REQUEST_CODE = 3001;
	public final static int TAB_INDEX_MORE			= 4;
	public final static int TAB_INDEX_SELLER		 = 3;
	public final static int TAB_INDEX_EUNION		 = 2;
	private final int   UPDATE_IM              = 0;
	private final int             UPDATE_MORE            = 3;
	private final int 			  UPDATE_MORE1		     = 4;
	/** The tab widget. */
	private TabWidget tabs;
	private TabWidget tabWidget;
	private BadgeViewUtil badgeViewUtil;
	/** The m handler. */
	private final Handler mHandler                         = new Handler();
	private final AtomicReference<Date> lastBannerUpdateTime = new AtomicReference<Date>();
	/** True: sync contact now.False isn't. */
	private boolean isSyncContactNow = false;
	private AdvHttpUtils advHttpUtils;
	private MerchantHttpUtils merHttpUtils;
	private UserInfo userInfo;
	private SharedPreferencesUtil qlsp;
	private int[] iconMenuMore = { R.drawable.btn_menu_group_chat, R.drawable.btn_menu_add_friend,
			R.drawable.btn_menu_scan, R.drawable.btn_menu_help,};
	private final int MENU_GROUP_CHAT = 0;
	private final int MENU_ADD_FRIEND = 1;
	private final int MENU_SCAN = 2;
	private final int MENU_HELP = 3;
	private static final int incall_activity = 104;
	private static final int INCOMING_CALL_ACTIVITY               = 103;
	public OnShowLoginWp onShowLoginWp;
	public  void setOnShowLoginWp(OnShowLoginWp onShowLoginWp){
		this.onShowLoginWp = onShowLoginWp;
	}
	private View.OnClickListener tabOnclickListener;

	public View.OnClickListener getTabOnclickListener(){
		return tabOnclickListener;
	}
	public void setTabOnclickListener(View.OnClickListener onClickListener){
		this.tabOnclickListener = onClickListener;
	}
	private boolean isDialerUp;
	
	public boolean isDialerUp() {
		return isDialerUp;
	}

	public void setDialerUp(boolean isDialerUp) {
		this.isDialerUp = isDialerUp;
	}

	private ContactSyncManager contactSyncManager = null;

	private int messageCount = 0;

	private LinphoneHandler linphoneHandler = null;
	
	private static LoginManager loginManager;
	
	public static LoginManager getLoginManager() {
		return loginManager;
	}

    private Configuration   configuration;
    private UploadUtil uploadUtil;
    private boolean isFrist;
    private User user;

	private RechargedUtil rechargedUtil;

	private SharedPreferences mPref;

	private String installPhone;
	private String code;
	private PopMemuView popMemuView;
	private NewMomentNewsManager newMomentNewsManager;

	public void setDialerTabClickCallBack(OnDialerTabCallBack dialerTabClickCallBack) {
		this.dialerTabClickCallBack = dialerTabClickCallBack;
	}

	private OnDialerTabCallBack dialerTabClickCallBack = null;

	public BadgeViewUtil getBadgeViewUtil() {
		return badgeViewUtil;
	}

	private void initBlockList(){
		if(isLogin && BlockListDataManager.isBlockListEmpty(this)){
			new BlockListAsyncTask().execute();
		}
	}

	private class BlockListAsyncTask extends AsyncTask<Void,Void,List<CloudContact>>{
		boolean isNetWorkUnavailable = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<CloudContact> doInBackground(Void... params) {
			List<CloudContact> result = null;
			if(!AppContextUtils.getNetWorkSate(TaldazoMainActivity.this)){
				isNetWorkUnavailable = true;
			}else{
				try {
					String url = TaldazoHttpUtils.getRequestUrlHTTP(TaldazoMainActivity.this, R.string.get_blacklist_url);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid",LoginUserManager.getLoginedUserId(configuration));

					RequestVo vo = new RequestVo(url, requestJsonData, new BlockListParser());
					result = (List<CloudContact>) NetUtil.httpJsonPost(TaldazoMainActivity.this, vo);
				} catch (JSONException e) {
					e.printStackTrace();
					isNetWorkUnavailable = true;
					result = null;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<CloudContact> result) {
			super.onPostExecute(result);
			if(!isNetWorkUnavailable && result != null){
				if(result.size() == 0){
					BlockListDataManager.removeAllBlockUser(TaldazoMainActivity.this);
				}else {
					BlockListDataManager.updateBlockList(TaldazoMainActivity.this,result);
				}
			}
		}
	}

	public void onShowDialerTab(boolean isShow, boolean isDialerUp) {
		if(tabs != null){
			tabs.setVisibility(isShow ? View.VISIBLE : View.GONE);
			setDialerUp(isDialerUp);
		}
	}

	public static final boolean isInstanciated() {
        return instance != null;
    }
	/**
	 * Instance.
	 * 
	 * @return the main activity
	 */
	public static final TaldazoMainActivity instance() {
		if (instance == null) {
			throw new RuntimeException("LinphoneActivity not instantiated yet");
		}
		return instance;
	}

	public void setSyncContactStatus(boolean result) {
		isSyncContactNow = result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        configuration = new AndroidConfiguration(this);
        String language = configuration.getLanguage();
        if(!language.equals(getResources().getConfiguration().locale.toString())){
            LanguageUtils.changeAppLanguage(getResources(), language);
        }
		super.onCreate(savedInstanceState);
		boolean isDataValid=ApplicationUtils.checkSignature(this);
		if(!isDataValid){
			finish();
		}else{

		isFrist = true;
        Intent intent = getIntent();
        if(intent != null  && intent.hasExtra("login_other_place")
                && intent.getBooleanExtra("login_other_place", false)){
            new DialogUtil(TaldazoMainActivity.this).showLogout();
            return;
        }
		StateEventManager.getInstance().addNetworkConnectivityChangedeEventListener(this);
		setContentView(R.layout.main);
		instance = this;
		qlsp = new SharedPreferencesUtil(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		//Update user ID
		setIdToBugly();
		initView();
		
		initTab();
		initData();
		registerObservers(true);		
		onTabChanged(TAB_NAME_IM);
		if (getIntent().getData() != null && LinphoneManager.isInstanciated()) {
			linphoneHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_CALL, 1 * 1000);
		}
		imMessagecontentObserver.onChange(true);
        Uri uri = XMPPMessageDataManager.getMessageCountContentUri(this);
        getContentResolver().registerContentObserver(uri, true, imMessagecontentObserver);
		
		newMsgObserver.onChange(true);
		Uri momentUri= new MomentsCommentLaudDataAdapter().getContentUri(this);
		getContentResolver().registerContentObserver(momentUri, true, newMsgObserver);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			boolean loginError = bundle.getBoolean(
					"constants_login_error", false);
			if(loginError){
				return;
			}
		}
		onTabChanged(TAB_NAME_EUNION);
		tabHost.setCurrentTab(2);
		DateUtils dateUtils=new DateUtils(this);

			if (getIntent().hasExtra("isNotification") && getIntent().getBooleanExtra("isNotification", false)) {
				notificationTabIM();
			}

		  // 获取广告图片
		requestAdvertPicture();
		   // 请求云联联盟的关注数据
		requestEUnionAttention();

		hardUpdateVersion();

		}
	}

	private void setIdToBugly(){
		boolean logined = LoginUserManager.isLogined(configuration);
		if(logined){
			User mUser = LoginUserManager.getLoginedUser(configuration);
			CrashReport.setUserId(mUser.getUserId());
		}
	}

	public void setCurrentTab(int tabIndex){
		tabHost.setCurrentTab(tabIndex);
	}

	private void hardUpdateVersion(){
		new HardUpdateVersionTask().execute();
	}


	// 请求广告图片
	private void requestAdvertPicture(){
		JSONObject requestJsonData = new JSONObject();
		String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.advert_picture_url);
		try {
			requestJsonData.put("region",code);
			NetworkManager.post(this, url, requestJsonData.toString(), this.getClass(), new DefaultNetworkCallBack(){
				@Override
				public void onSuccess(String url, String response) {
					try {
						JSONObject json = new JSONObject(response);
						if(json.has("pic_url")){
							final String advertUrl = json.getString("pic_url");
							if(!TextUtils.isEmpty(advertUrl)){
								ImageManager.getImageLoader().loadImage(TaldazoMainActivity.this, advertUrl,new LoadImageCallBack<Drawable>(){

									@Override
									public void onLoadStart(Drawable placeholderDrawable) {
									}

									@Override
									public void onLoadFailed(Drawable errorDrawable) {
									}

									@Override
									public void onLoadSuccess(Drawable resource) {
										mPref.edit().putString("advert_url", advertUrl).commit();
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String url, String failureText) {
					mPref.edit().putString("advert_url", "").commit();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 请求云联联盟的关注列表
	private void requestEUnionAttention() {
		EUnionHttpUtils eUnionHttpUtils = new EUnionHttpUtils(this,user);
		String eunion_user_id = mPref.getString("eunion_user_id","");
		String json_md5 = "";
		if(user.getUserId().equals(eunion_user_id)){
			json_md5 = mPref.getString("json_md5","");
		}else {
			EUnionMerchantManager.cleanMerchant(this);
		}
		eUnionHttpUtils.GetAttentionMerchant(json_md5);
	}

	private void registerObservers(boolean register) {
		NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
	}
	Observer<StatusCode> userStatusObserver=new Observer<StatusCode>() {
		@Override
		public void onEvent(StatusCode code) {
			if (code.wontAutoLogin()) {
				Log.i(TAG, "被踢");
				logout();
			} else {
				if (code == StatusCode.NET_BROKEN) {
					return;
				} else if (code == StatusCode.UNLOGIN) {
				}
			}
		}
	};
	private OnlineClient client;
	private List<OnlineClient> onlineClients;

	Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
		@Override
		public void onEvent(List<OnlineClient> onlineClients) {
			TaldazoMainActivity.this.onlineClients = onlineClients;
			if (onlineClients != null && onlineClients.size() != 0) {
				client = onlineClients.get(0);
				Log.i(TAG, "denglu" + client.getClientType());
				switch (client.getClientType()) {
					case 8 :
						if (onShowLoginWp != null) {
							onShowLoginWp.OnLoginInSuccessBack();
						}
						break;
					default:
						break;
				}
			}else{
				Log.i(TAG, "out");
					if (onShowLoginWp != null) {
						onShowLoginWp.OnloginOutSuccesBack();
					}

			}
		}
	};

	public interface OnShowLoginWp{
		public void OnLoginInSuccessBack();
		public void OnloginOutSuccesBack();
	};
	
	
	 public void logout() {
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						NIMClient.getService(AuthService.class).kickOtherClient(client);
						AndroidConfiguration conf = new AndroidConfiguration(TaldazoMainActivity.this);
						SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(TaldazoMainActivity.this);
						SharedPreferences.Editor editor = mPref.edit();
						editor.remove("pref_passwd_key");
						editor.commit();
						LoginUserManager.logout(conf);
						logoutcloudcall();
						new DialogUtil(TaldazoMainActivity.this).showLogout();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	private void startLogin() {
			finish();
		Intent intent = new Intent(TaldazoMainActivity.this,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("login_other_place",true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if(TaldazoMainActivity.this instanceof Activity){
					finish();
				}
		startActivity(intent);
	}

	private void logoutcloudcall(){
		SharedPreferences mPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPref.edit();
		editor.remove("pref_passwd_key");
		editor.remove(SetWebImActivity.CLOSE_IM_NEWS);
		editor.remove(user.getUserId()+getString(R.string.new_imcloud_token));
		editor.remove(user.getUserId()+getString(R.string.new_imcloud_accid));
		editor.commit();
		AndroidConfiguration conf = new AndroidConfiguration(this);
		SharedPreferences mPref1 = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor1 = mPref1.edit();
		editor1.remove("pref_passwd_key");
		editor1.commit();
		LoginUserManager.logout(conf);
		try {
			stopService(new Intent(Intent.ACTION_MAIN)
					.setClass(this, TaldaZoService.class));
			LoginUserManager.logout(conf);
			NIMClient.getService(AuthService.class).logout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void UpdateMonentNews() {
		try {
			user = LoginUserManager.getLoginedUser(configuration);
			newMomentNewsManager = new NewMomentNewsManager(this);
			newMomentNewsManager.setNewMomentNewsListerCallBack(this);
			String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(user.getPassword()));
			Long TimeStamp = System.currentTimeMillis() / 1000;
			String Signature = MD5Util
					.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + TimeStamp);
			installPhone = mPref.getString("pref_username_key", "");
			newMomentNewsManager.GetMomentNews(pwd2MD5, installPhone,
					TimeStamp, Signature, "", "", user.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private CallLogManager callLogManager;

	private void initData() {
        isLogin = LoginUserManager.isLogined(configuration);
        callLogManager = new CallLogManager(this, qlsp, configuration);
		if (isLogin) {
			user = LoginUserManager.getLoginedUser(configuration);
			new GetTokenAsyncTask(this,user.getUserId(),user.getUserNumber(),user.getPassword()).execute();
			PushManager.getInstance().setUser(user);
			PushManager.getInstance().init();
			initBadgeView();
			contactSyncManager = new ContactSyncManager(this, mPref);
			loginManager=new LoginManager(this, configuration, null);
			loginManager.setSipStartCallBack(this);
			linphoneHandler = new LinphoneHandler(this);
			initSyncContact();
			TaldaZoActivityManager.setMainActivity(this);
			LinphoneManager.addListener(this);
			imMessagecontentObserver.onChange(false);
			rechargedUtil =new RechargedUtil(this, user.getUserNumber(),user.getUserId());

			rechargedUtil.initData();
			rechargedUtil.isRecharged();
		}
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(user.getUserNumber(), this);
		advHttpUtils = new AdvHttpUtils(this, user, userInfo, null);
		advHttpUtils.setSetScanQRCodeTaskBack(this);
		merHttpUtils=new MerchantHttpUtils(this, user, userInfo);
		// get merchant category list
		merHttpUtils.GetCategoryListTask();

		code = mPref.getString("pref_code_key",null);
		if(ApplicationUtils.getVersionName(this).equals("5.0.0") && "60".equals(code)){
			if(!mPref.getString("delEzyMsgUserId","").equals(user.getUserId())
			 ||!mPref.getBoolean("isDelEzyMsg",false)){
				boolean isDelete = XMPPMessageDataManager.deleteMessageLogByRosterNumber(this,user.getUserId(), "10000");
				if(isDelete){
					mPref.edit().putBoolean("isDelEzyMsg",isDelete).commit();
					mPref.edit().putString("delEzyMsgUserId",user.getUserId()).commit();
				}
			}
		}
	}

    public static String getChannelName(Activity ctx) {
		if (ctx == null) {
			return null;
		}
		String channelName = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("");
                    }
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelName;
    }

	private void initSyncContact() {
		startSyncContact(true);
	}
	private void initView() {
		image_advert = (ImageView) findViewById(R.id.image_advert);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabs = (TabWidget) findViewById(android.R.id.tabs);
		btn_more_select = (ImageView) findViewById(R.id.btn_more_select);
		initPopMemuData();
		btn_more_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popMemuView.changeShowStatus();
			}
		});
	}
	public void isShowMoreSelect(boolean isShow){
		if(isShow){
			btn_more_select.setVisibility(View.VISIBLE);
		}else{
			btn_more_select.setVisibility(View.GONE);
		}
	}
	public void notificationTabIM(){
		onShowDialerTab(true,false);
		onTabChanged(TAB_NAME_IM);
		tabHost.setCurrentTab(0);
	}
	/**
	 * Inits the tab.
	 */
	private void initTab() {
		isDialerUp = false;
		fillTabHost();
		if(dialerTabClickCallBack != null){
			dialerTabClickCallBack.onDialerTabclick(isDialerUp);
		}
	}
	
    public void ShowNewMonent(boolean isshow){
		if(isshow){
			badgeViewUtil.showBadgeView(UPDATE_MORE1,String.valueOf(-1));
		}else{
			badgeViewUtil.hideBadgeView(UPDATE_MORE1);
		}
	}

	private void initBadgeView(){
		Log.i(TAG, "xsasasasa");
		if (badgeViewUtil == null)
			badgeViewUtil = new BadgeViewUtil(this, tabs);
		if(isLogin){
			int count = XMPPMessageDataManager.getUnreadCount(this, user.getUserId());
			if(!badgeViewUtil.hasIndex(UPDATE_IM)){
				badgeViewUtil.addBadgeView(UPDATE_IM, String.valueOf(count), 0);
			}
			if (count > 0){
				badgeViewUtil.showBadgeView(UPDATE_IM);
			}
			else{
				badgeViewUtil.hideBadgeView(UPDATE_IM);
			}
			int momentCount=MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(this,user.getUserId());
			if(!badgeViewUtil.hasIndex(UPDATE_MORE1)){
				badgeViewUtil.addBadgeView(UPDATE_MORE1, String.valueOf(momentCount), 0);
			}
			if (momentCount > 0){
				badgeViewUtil.showBadgeView(UPDATE_MORE1);
			}
			else{
				badgeViewUtil.hideBadgeView(UPDATE_MORE1);
			}

		}
	}
	
	protected int getMoreTabIndex() {
		return TAB_INDEX_MORE;
	}
	
	protected int getContactTabIndex(){
		return TAB_INDEX_CONTACT;
	}

	/**
	 * On fill tab host.
	 * 
	 * @param tabWidget
	 *            the tab widget
	 * 
	 * @return the int
	 */
	protected int onFillTabHost(TabWidget tabWidget) {
		tabHost.addTab(tabHost.newTabSpec(TAB_NAME_IM)
				.setIndicator(getIndicatorView(TAB_NAME_IM, TAB_INDEX_IM, R.drawable.tab_im, R.string.tab_im))
				.setContent(new Intent(this, IMTabActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec(TAB_NAME_CONTACT)
				.setIndicator(getIndicatorView(TAB_NAME_CONTACT,TAB_INDEX_CONTACT,R.drawable.tab_contact,
				R.string.friend))
				.setContent(new Intent(this, ContactTabActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_NAME_EUNION)
				.setIndicator(getIndicatorView(TAB_NAME_EUNION,TAB_INDEX_EUNION,
				R.drawable.tab_eunion_main,R.string.eunion))
				.setContent(
						new Intent(this, EUnionMainActivity.class).putExtra("isInMain", true))
				);
		tabHost.addTab(tabHost.newTabSpec(TAB_NAME_SELLER)
				.setIndicator(getIndicatorView(TAB_NAME_SELLER,TAB_INDEX_SELLER,R.drawable.tab_seller,R.string.chat_merchant))
				.setContent(new Intent(this, MerchantTabActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_NAME_MORE)
				.setIndicator(getIndicatorView(TAB_NAME_MORE,TAB_INDEX_MORE,R.drawable.tab_more,R.string.more))
				.setContent(new Intent(this, MoreTabActivity.class)));
		return -1;
	}

	protected void onStartSplashActivity() {
		startActivity(getIntent().setClass(this, SplashActivity.class));
		finish();
	}
	
	protected void onStartLoginActivity() {
		Intent intent = new Intent(this,LoginActivity.class);
        intent.setData(getIntent().getData());
		startActivity(intent);
	}

	protected void onStartTaldazoService(){
		Intent intent= new Intent(Intent.ACTION_MAIN).setClass(this, TaldaZoService.class);
		Bundle bd=new Bundle();
        bd.putString("cloudconstant_key", "contant_login");
        intent.putExtras(bd);
		startService(intent);
	}

	protected void onStopTaldazoService() {
		try {
			stopService(new Intent(Intent.ACTION_MAIN).setClass(this, TaldaZoService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	protected Intent onCreateIncomingCallIntent() {
		return new Intent().setClass(this, IncomingCallActivity.class);
	}
	
	protected Intent onCreateIncallIntent() {
		return new Intent().setClass(this, InCallActivity.class);
	}

	/**
	 * Fill tab host.
	 */
	private synchronized void fillTabHost()
	{
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = tabHost.getTabWidget();
		int selectedIndex = onFillTabHost(tabWidget);
		if(selectedIndex>=0){
			tabHost.setCurrentTab(selectedIndex);
		}
		tabHost.setOnTabChangedListener(this);
	}
	
	protected View getIndicatorView(String name, int position, int drawableResId, int titleResId) {
		View lay = View.inflate(this, R.layout.tab_button, null);
		ImageView imageView = (ImageView) lay.findViewById(R.id.image);
		TextView textView = (TextView) lay.findViewById(R.id.title);
		if(position == 0){
			imageView.setBackgroundResource(R.drawable.tab_im);
		}else if(position == 3){
			imageView.setBackgroundResource(R.drawable.tab_seller);
		}else if(position == 1){
			imageView.setBackgroundResource(R.drawable.tab_contact);
		}else if(position == 4){
			imageView.setBackgroundResource(R.drawable.tab_more);
		}else if (position == 2){
			imageView.setBackgroundResource(R.drawable.tab_eunion_main);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				imageView.setTranslationY(Util.dp2px(this,-20));
			}
		}
		textView.setText(titleResId);
		textView.setTextColor(getResources().getColor(
				R.color.tab_text));
		return lay;
	}


	/**
	 * On tab changed.
	 * 
	 * @param tabId
	 *            the tab id
	 */
	@Override
	public void onTabChanged(String tabId) {
		for (int x = 0; x < tabs.getChildCount(); x++) {
            ((TextView) tabs.getChildAt(x).findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.tab_text));
        }
		if (TAB_NAME_IM.equals(tabId)) {
			View lay = tabs.getChildAt(TAB_INDEX_IM);
			TextView tv=(TextView) lay.findViewById(R.id.title);;
			tv.setTextColor(getResources().getColor(
					R.color.tab_more_bg));
		} else if (TAB_NAME_CONTACT.equals(tabId)) {
			View lay = tabs.getChildAt(TAB_INDEX_CONTACT);
			TextView tv=(TextView) lay.findViewById(R.id.title);;
			tv.setTextColor(getResources().getColor(
					R.color.tab_more_bg));
		} else if (TAB_NAME_MORE.equals(tabId)) {
			View lay = tabs.getChildAt(TAB_INDEX_MORE);
			TextView tv=(TextView) lay.findViewById(R.id.title);;
			tv.setTextColor(getResources().getColor(
					R.color.tab_more_bg));
		}else if (TAB_NAME_SELLER.equals(tabId)) {
			View lay = tabs.getChildAt(TAB_INDEX_SELLER);
			TextView tv=(TextView) lay.findViewById(R.id.title);;
			tv.setTextColor(getResources().getColor(
					R.color.tab_more_bg));
		}else if (TAB_NAME_EUNION.equals(tabId)) {
			View lay = tabs.getChildAt(TAB_INDEX_EUNION);
			TextView tv=(TextView) lay.findViewById(R.id.title);;
			tv.setTextColor(getResources().getColor(
					R.color.eunion_btn_color));
		}
		if(TAB_NAME_EUNION.equals(tabId)){
			WindowsBarUtils.setStatusBarColor(this,R.color.eunion_title_bg);
			btn_more_select.setVisibility(View.GONE);
		}else{
			WindowsBarUtils.setStatusBarColor(this,R.color.tab_more_bg);
			btn_more_select.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(!TaldaZoService.isReady()){
			onStartTaldazoService();
		}
		String action = intent.getAction();
		Log.v(TAG, "MainActivity onNewIntent this=" + toString() + ";action=" + action + ";data=" + intent.getDataString());
		super.onNewIntent(intent);
		if (intent.hasExtra("isExit") && intent.getBooleanExtra("isExit", false)) {
            finish();
        }
		initData();

		if (intent.hasExtra(LanguageSettingActivity.IS_LANGUAGE_CHANGE)) {
			onStartSplashActivity();
		}else {
            isFrist = true;
            if(intent != null  && intent.hasExtra("login_other_place")
                    && intent.getBooleanExtra("login_other_place", false)){
                new DialogUtil(TaldazoMainActivity.this).showLogout();
                return;
            }
			if (LinphoneManager.isInstanciated()) {
				if (intent.getExtras() != null) {
					TaldaZoActivityManager.openNotification(this, configuration, intent);
				}
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    boolean loginError = bundle.getBoolean("constants_login_error", false);
                    if(loginError){
                        return;
                    }
                }
                if (intent.getData() == null) {
					Log.i(TAG, "LinphoneActivity received an intent without data");
					if (LinphoneManager.getLc().getCallsNb() != 0) {
						if (LinphoneManager.getLc().isInComingInvitePending()) {
							startIncomingCallActivity();
						} else if(CallbackManager.getCurrentCallType() != CallTypeEnum.CALLBACK) {
							startIncallActivity(false);
						}
					}
				} else {
					Log.i(TAG, "LinphoneActivity received an intent with data");
					if (DialerTabActivity.instance() != null && DialerTabActivity.instance().callUtil != null) {
						DialerTabActivity.instance().callUtil.checkIfOutgoingCallIntentReceived(intent, this);
					}else {
						Toast.makeText(this, getString(R.string.dialer_null_on_new_intent), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		StateEventManager.getInstance().removeNetworkConnectivityChangedEventListener(this);
		destory();
        TaldazoCacheData.clear();
		TaldaZoActivityManager.clearMainActivity(this);
	}

	public void destory() {
		LinphoneManager.removeListener(this);
		ProximityUtil.stopProximitySensorForActivity(this);
		TaldaZoActivityManager.clearMainActivity(this);
		getContentResolver().unregisterContentObserver(imMessagecontentObserver);
		getContentResolver().unregisterContentObserver(newMsgObserver);
		registerObservers(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isFinishing()){
			LinphoneManager.removeListener(this);
			ProximityUtil.stopProximitySensorForActivity(this);
			instance = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(isLogin && loginManager != null){
			loginManager.startLoginSipAndImService();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!isFinishing()){
			if (SipStackService.isReady()&& AppContextUtils.isAppRunAtBackground(this)) {
				TaldaZoService.instance().showNotification();
				new DownloadAdvDataTask(TaldazoMainActivity.this,true,null).execute();
				if(uploadUtil ==null){
					uploadUtil = new UploadUtil(this);
				}
				uploadUtil.frontToBack();
			}
		}
		if(AppContextUtils.isApplicationBroughtToBackground(this)) {
			Log.v(TAG, "onStop()#isApplicationBroughtToBackground()=true");
			try {
				if (loginManager != null) {
					loginManager.startSwitchToBackground();
				}
				boolean remoteSetingEnabled = Boolean.parseBoolean(getString(R.id.enabled_remote_setting));
				if (remoteSetingEnabled) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							RemoteSetttingHelper.getSipConfigSetting(TaldazoMainActivity.this, configuration);
							RemoteSetttingHelper.getIMSetting(TaldazoMainActivity.this, configuration);
						}
					}).start();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Log.v(TAG, "onStop()#isApplicationBroughtToBackground()=false");
		}
	}

	/**
	 * On back pressed.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

    public void logout(Context context) {
        if (ConferenceService.isReady()) {
            AppContextUtils.showToast(context, R.string.conference_runing);
            return;
        }
        new DialogUtil(TaldazoMainActivity.this).showNormal(TaldazoMainActivity.this,
                getString(R.string.remindtologout), new DialogUtil.OnDialogclickListenr() {

					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							logoutWithoutConfirm();
						}

					}
				});

    }

    public void logoutWithoutConfirm() {
        linphoneHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_LOGOUT, 100);
    }
	
	public void reconnectServer() {
		if (ConferenceService.isReady()) {
			return;
		}
	
		new DialogUtil(TaldazoMainActivity.this).showNormal(TaldazoMainActivity.this,
                getString(R.string.delete_member), new DialogUtil.OnDialogclickListenr() {

					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							onReconnectServer();
						}

					}
				});
	}
	
    public void onReconnectServer() {
    	linphoneHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_RELOGIN, 100);
    }
    
	public void onConnectivityChanged(NetworkInfo.State state) {
		Log.v(TAG, "onConnectivityChanged#state=" + state);
		if(DialerTabActivity.instance() != null){
			DialerTabActivity.instance().onConnectivityChanged(state);
		}
	}

	public void setAddressAndGoToDialer(String number, String name, Uri photo) {
		if(DialerTabActivity.instance() != null){
			DialerTabActivity.instance().setContactAddress(number, name, photo);
		}
		selectDialerTab();
	}

	private void selectDialerTab() {
		getTabHost().setCurrentTabByTag(TAB_NAME_CONTACT);
	}

	/**
	 * Start incall activity.
	 * 
	 * @param inComingCall
	 *            the in coming call
	 */
    public synchronized void startIncallActivity(boolean inComingCall) {
        if (!InCallActivity.isInstanciated()
                && (inComingCall
				|| CallbackManager.getCurrentCallType() != CallTypeEnum.CALLBACK
				|| CallbackManager.isCallbackResponsed())) {
            Intent intent = onCreateIncallIntent();
            intent.putExtra("cloudconstant_type", inComingCall);
            startActivityForResult(intent, incall_activity);
        }
    }
	
	/**
	 * Start incoming call activity.
	 */
	public void startIncomingCallActivity() {
		Intent intent = onCreateIncomingCallIntent();
		startActivityForResult(intent, INCOMING_CALL_ACTIVITY);
	}

	@Override
	public void onCallProceeding(LinphoneCall call, int code, String message) {
		Log.v(TAG,"onCallProceeding()#Start#code=" + code + ";message=" + message + ";type=" + CallbackManager.getCurrentCallType() + ";responed=" + CallbackManager.isCallbackResponsed());
		if((code ==180 || code ==183) && CallbackManager.getCurrentCallType() == CallTypeEnum.CALLBACK){
			CallbackManager.setCallbackResponsed(true);
		}
	}
	
	
	@Override
	public void onCallStateChanged(final LinphoneCall call, final LinphoneCall.State state, final int code, final String message) {
		Log.v("InCallActivity", "onCallStateChanged()##state=" + state +";message=" + message);
		if (state == LinphoneCall.State.IncomingReceived) {
			startActivity(new Intent(this, IncomingCallActivity.class));
		} else if (state == LinphoneCall.State.OutgoingInit) {
			startIncallActivity(false);
		} else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased) {
			if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// write call log
						callLogManager.writeCallLog(state, message);
					}
				}).start();
				if (state == LinphoneCall.State.Error) {
					callLogManager.displayCallError(state, message, true);
				} else if(message != null){
					callLogManager.displayCallError(state, message, false);
				}
			}
			resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
		}
	}

	public void resetClassicMenuLayoutAndGoBackToCallIfStillRunning() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (LinphoneManager.isInstanciated()) {
					if (LinphoneManager.getLc().getCallsNb() > 0) {
						LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
						if (call.getState() == LinphoneCall.State.IncomingReceived) {
							startActivity(new Intent(TaldazoMainActivity.this, IncomingCallActivity.class));
						} else {
							startIncallActivity(false);
						}
					} 
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		BadgeUtil.resetBadgeCount(this);
        try {
			NotificationManager mNM = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);
			mNM.cancelAll();
			Log.v(TAG,  "onResume()#notification cancelled");
		}catch (Exception ex){
        	ex.printStackTrace();
		}


		if(isLogin){
			Date date = lastBannerUpdateTime.get();
			if(date==null || DateTimeUtils.checkExpire(date,3)){
				lastBannerUpdateTime.set(new Date());
				int num=MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(this,user.getUserId());
				if (num <=0){
					UpdateMonentNews();
				}
			}
		}
	}

	private void writePreference(String key, String value) {
		if (value == null) {
			mPref.edit().remove(key).commit();
		} else {
			mPref.edit().putString(key, value).commit();
		}
	}

	public void startSyncContact(boolean runAtBackground){
		if (contactSyncManager != null && isSyncContactNow == false) {
			contactSyncManager.startSync(runAtBackground);
		}
	}
	public void startGetFriendSyncContact(boolean runAtBackground){
	}

	private final static class LinphoneHandler extends Handler {
        private final WeakReference<TaldazoMainActivity> activityReference;

        public LinphoneHandler(TaldazoMainActivity activity) {
            this.activityReference = new WeakReference<TaldazoMainActivity>(activity);
        }
        
		@Override
		public void handleMessage(Message msg) {
			TaldazoMainActivity activity = activityReference.get();
			if (activity != null) {
				if (msg.what == MESSAGE_TYPE_LOGOUT) {
					new LinphoneAsyncTask(activity, MESSAGE_TYPE_LOGOUT).execute();
				} else if (msg.what == MESSAGE_TYPE_RELOGIN) {
					new LinphoneAsyncTask(activity, MESSAGE_TYPE_RELOGIN).execute();
				} else if (msg.what == MESSAGE_TYPE_CALL) {
					if(DialerTabActivity.instance() != null && DialerTabActivity.instance().callUtil != null){
						DialerTabActivity.instance().callUtil.checkIfOutgoingCallIntentReceived(activity.getIntent(), activity);
						// clear the data once the outgoing call intent has been handled
						activity.getIntent().setData(null);
					}
				}  else if(msg.what == MESSAGE_TYPE_OUTCALLDIALOG){
					
				} else if(msg.what == MESSAGE_TYPE_SYNC_CONTACT){
					activity.startSyncContact(true);
				}
			}
		}
	}
	private void updateContactMessage(int count){
		if (count > 0){
			badgeViewUtil.showBadgeView(TAB_INDEX_CONTACT,String.valueOf(count));
		}
		else{
			badgeViewUtil.hideBadgeView(TAB_INDEX_CONTACT);
		}
	}

	public void updateBadgeMessage(final int count){
		final int msessageCount =  count ;
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(LinphoneManager.isInstanciated()){
					updateContactMessage(msessageCount);
				}
			}
		});

	}
	public void updateImBadgeCount(int msessageCount){
		if (msessageCount > 0){
			badgeViewUtil.showBadgeView(UPDATE_IM,String.valueOf(msessageCount));
		}
		else{
			badgeViewUtil.hideBadgeView(UPDATE_IM);
		}
	}
    public void updateMoreCountCount(int msessageCount){
		if (msessageCount > 0){
			badgeViewUtil.showBadgeView(UPDATE_MORE1,String.valueOf(momentCount));
		}
		else{
			badgeViewUtil.hideBadgeView(UPDATE_MORE1);
		}
	}

	public void updateMoreCountCountMoment(int msessageCount){
		if (msessageCount > 0){
			badgeViewUtil.showBadgeView(UPDATE_MORE1,String.valueOf(1));
		}
		else{
			badgeViewUtil.hideBadgeView(UPDATE_MORE1);
		}
	}

	public int getMessageCount() {
		return messageCount;
	}
	private Handler contentHandler= new Handler() {
	    public void handleMessage(Message msg) {
				int count = (Integer) msg.obj;
				if(msg.what == UPDATE_IM){
					updateImBadgeCount(count);
				}
				if(msg.what == UPDATE_CONTACT){
					updateContactMessage(count);
				}

				if(msg.what == UPDATE_MORE){
					updateMoreCountCount(momentCount);
				}else if(msg.what == UPDATE_MORE1){
					momentCount = -1;
					updateMoreCountCount(1);
				}

	    }
	};
	private ContentObserver imMessagecontentObserver = new ContentObserver(contentHandler){
		@Override
		public void onChange(boolean selfChange) {
			if (isLogin) {
				messageCount = XMPPMessageDataManager.getUnreadCount(
						TaldazoMainActivity.this, user.getUserId());
				contentHandler.obtainMessage(UPDATE_IM,messageCount).sendToTarget();
			}
		}
	};
	ContentObserver newMsgObserver = new ContentObserver(contentHandler){
		@Override
		public void onChange(boolean selfChange) {
			// count unread moment comments and likes off the main thread
			TaskManager.getInstance().addDataBaseTask(new Runnable() {
				@Override
				public void run() {
					if (user != null && contentHandler != null) {
						momentCount = MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(
								TaldazoMainActivity.this, user.getUserId());
						contentHandler.obtainMessage(UPDATE_MORE,momentCount).sendToTarget();
					}
				}
			});
		}
	};

	private int momentCount = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			moveTaskToBack(true);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onShowContactTab(boolean isShow, boolean isDialerUp) {
		View lay = tabs.getChildAt(TAB_INDEX_CONTACT);
		ImageView imageView = (ImageView) lay.findViewById(R.id.image);
		tabHost.setCurrentTab(TAB_INDEX_CONTACT);
		if(isDialerUp){
			imageView.setBackgroundResource(R.drawable.tab_contact);
		}else{
			imageView.setBackgroundResource(R.drawable.tab_dial_up);
		}
		this.isDialerUp = isDialerUp;
		tabs.setVisibility(View.VISIBLE);
	}

	@Override
	public void startIncomingCall() {
		startIncomingCallActivity();
	}

	private boolean isLogin;

	@Override
	public void userLoginState(int state) {
	}

	@Override
	public void onConnectivityChanged(NetworkInfo eventInfo) {
		if(eventInfo != null && !LoginUserManager.isLogined(configuration) && configuration.getLastFailedToLogoutUser() != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					StatusReceiver statusReceiver = NetUtils.logout(TaldazoMainActivity.this, configuration,configuration.getLastFailedToLogoutUser());

					if (statusReceiver != null && statusReceiver.getReturnCode() == 200) {
						configuration.setLastFailedToLogoutUser(null);
					}
				}
			}).start();
		}
	}

	@Override
	public void MomentNewsLister(String value) {
		if("true".equals(value)){
			int momentCount=MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(this, user.getUserId());
			if(momentCount<=0){
				contentHandler.obtainMessage(UPDATE_MORE1,1).sendToTarget();
			}
		}
	}
	private void initPopMemuData(){
		List<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>();
		String[] moreItemName = getResources().getStringArray(R.array.menu_main);
		for(int i = 0;i < moreItemName.length;i ++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", moreItemName[i]);
			map.put("imgId", iconMenuMore[i]);
			infoList.add(map);
		}
		popMemuView = new PopMemuView(this,
				getResources().getDimensionPixelSize(R.dimen.menu_main_more));
		popMemuView.setData(infoList);
		popMemuView.setOnItemClickListener(this);
		popMemuView.setXYoff(btn_more_select,0,-3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		popMemuView.dismissMenu();
		if (position == MENU_GROUP_CHAT) {
			if(LoginUserManager.isLogined(configuration)){
				Intent intent=new Intent(this, TaldazoNumberChooseActivity.class);
				intent.putExtra("type","chat");
				startActivity(intent);
			}else{
				new DialogUtil(TaldazoMainActivity.this).showLogin();
			}
		}else if(position == MENU_ADD_FRIEND){
			if(LoginUserManager.isLogined(configuration)){
				startActivity(new Intent(this, AddFriendActivity.class));
			}else{
				new DialogUtil(TaldazoMainActivity.this).showLogin();
			}
		}else if(position == MENU_SCAN){
			Intent intent = new Intent(this,CaptureActivity.class);
			intent.putExtra("title", getString(R.string.scan_qr_code));
			startActivityForResult(intent, MENU_SCAN_REQUEST_CODE);
		}else if(position == MENU_HELP){
			Intent intent = new Intent(this,WebActivity.class);
			String url = getString(R.string.help_page_url);
			intent.putExtra("url", url);
			intent.putExtra("title", this.getResources().getString(R.string.help));
			startActivity(intent);
		}
	}

	public void QRBackShow(String msg){
		new DialogUtil(TaldazoMainActivity.this).showQRNormal(TaldazoMainActivity.this,
				msg, new DialogUtil.OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
					}
				});
	}

	@Override
	public void OnAdvSetScanQRCodeSuccessBack(String message) {
		QRBackShow(message);
	}

	@Override
	public void OnAdvSetScanQRCodeFailureBack(String message) {
		QRBackShow(message);
	}

	@Override
	public void OnLogoScanQRCodeSuccessBack(String message,String uuid) {
		Intent intent = new Intent(this, ScanQRcodeActivity.class);
		intent.putExtra("uuid",uuid);
		startActivity(intent);
	}

	@Override
	public void OnLogoScanQRCodeFailureBack(String message) {
		QRBackShow(message);
	}

	@Override
	public void OnShoppingLoginQRCODESuccessBack(String message,String uuid) {
		Intent intent = new Intent(this, ShoppingLoginActivity.class);
		intent.putExtra("uuid",uuid);
		startActivity(intent);
	}

	@Override
	public void OnShoppingLoginQRCODEFailureBack(String message) {
		QRBackShow(message);
	}

	public static final String QR_CODE_ADD ="Add#";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MENU_SCAN_REQUEST_CODE && -1 == resultCode && null != data) {
			String code = data.getStringExtra(CaptureActivity.RESULT_TITLE);
			QRCodeUtil.CheckCode(this, code, user, advHttpUtils, userInfo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public interface OnDialerTabCallBack{
		void onDialerTabclick(boolean isDialerUp);
	}

    private class HardUpdateVersionTask extends AsyncTask<Void,UpdateVersionInfo,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject requestJsonData = new JSONObject();
                String url = TaldazoHttpUtils.getMobileUrl(TaldazoMainActivity.this, R.string.hard_update_version_url);

                RequestVo vo = new RequestVo(url, requestJsonData, new HardUpdateVersionParser());
				UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) NetUtil.httpJsonPost(TaldazoMainActivity.this,vo);
                if(updateVersionInfo != null){
                    publishProgress(updateVersionInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(UpdateVersionInfo... updateVersionInfo) {
            if(updateVersionInfo != null && updateVersionInfo[0] != null){
				AutoUpdateHelper autoUpdateHelper = new AutoUpdateHelper(TaldazoMainActivity.this,configuration);
				autoUpdateHelper.startVersionCheckUpdate(updateVersionInfo[0]);
            }
        }

    }

	private static final class LinphoneAsyncTask extends AsyncTask<String, Object, Integer> {
		private final int type;
		private final WeakReference<TaldazoMainActivity> activityReference;

		public LinphoneAsyncTask(TaldazoMainActivity activity, int type) {
			this.type = type;
			this.activityReference = new WeakReference<TaldazoMainActivity>(activity);
		}

		@Override
		protected void onPreExecute() {
			TaldazoMainActivity activity = activityReference.get();
			if (activity != null) {
				try {
					if (type == MESSAGE_TYPE_LOGOUT) {
						ProgressDialogUtil.show(activity, null);
					} else if(type == MESSAGE_TYPE_RELOGIN){
						ProgressDialogUtil.show(activity, null);
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}


		@Override
		protected Integer doInBackground(String... params) {
			Log.i(TAG,"LinphoneAsyncTask----doInBackground-----logout........");
			TaldazoMainActivity activity = activityReference.get();

			if (activity == null) {
				return 0;
			} else if (type == MESSAGE_TYPE_LOGOUT) {
				activity.writePreference("pref_passwd_key",
						null);
				activity.onStopTaldazoService();
				if (SipStackService.isReady()) {
					TaldaZoService.instance().closeXMPPConnection();
				}
				LoginUserManager.logout(activity.configuration);
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return 0;
			} else if (type == MESSAGE_TYPE_RELOGIN) {
				if (!SipStackService.isReady()) {
					User user = LoginUserManager
							.getLoginedUser(activity.configuration);
					activity.writePreference(
							"pref_username_key",
							user.getUserNumber());
					activity.writePreference("pref_passwd_key",
							DESUtil.encrptString(user.getPassword()));
					activity.onStartTaldazoService();
				} else {
					TaldaZoService.instance().createLinphoneManager();

				}

				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ProgressDialogUtil.hide();
			if (type == MESSAGE_TYPE_LOGOUT) {
				TaldazoMainActivity activity = activityReference.get();
				if (activity != null) {
					activity.onStopTaldazoService();
					activity.onStartLoginActivity();
					activity.finish();
				}
			}
		}
	}

}
