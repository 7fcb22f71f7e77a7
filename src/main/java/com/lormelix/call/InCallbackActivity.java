/*
 * Shows a screen while a callback call is requested. onCreate displays the dialed number, starts
 * StartCallbackTask to post the calling and called numbers to the server, loads the contact
 * portrait through SetPortraitTask, and starts a 15-step countdown driven by CallBackHandler. On a
 * "success" reply the task stores the start time in preferences, writes a call log entry on a
 * background thread and registers CallBackPhoneStateListener, which closes the screen when the
 * phone rings. Countdown end, tapping the countdown, the back key, a failed request and ringing
 * all leave through exitCallBackActivity. The static instance lets other code reach the live
 * screen until onDestroy clears it.
 */
package com.lormelix.call;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactAsyncTask;
import com.lormelix.data.CallLogHistoryManager;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.fee.AdMediaHelper;
import com.lormelix.parser.CallbackParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发起呼叫回拨,界面显示
 * 执行异步任务回拨操作
 * 获得回拨号码
 * 电话状态监听
 * 接听与返回键操作
 * 插入呼叫日志
 */
public class InCallbackActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "InCallbackActivity";
	// 启用自动接听
	private static final boolean isEnableAutoAcceptCall = false;
	/**
	 * Starting countdown value. updateCountDown shows it and then decrements it once per second,
	 * so the screen closes after the display reaches 0.
	 */
	private static final int COUNT_SIZE = 15;
	/** 呼叫回拨页面对象 */
	private static InCallbackActivity instance = null;
	/**
	 * Caller's own number, read from the pref_username_key preference in onCreate, with an empty
	 * string when unset. It is sent as calling_number and inserted into the success text.
	 */
	private String installPhone;
	
	private SharedPreferences mPref;
	private TextView callState;
	private TextView wCallNumber, wCallStatus,tv_countdown,tv_name;
	ImageView iv_contact_icon,iv_head_bg,iv_head_default;
	/** 回拨倒计时数 */
	private int countdown;
	
	private User mLoginUser;
	private  CallLogHistoryManager callLogHistoryManager = null;
	/** 通话开始事件*/
	private long startTime;
	private String number;
	/**
	 * 存放图片的路径，只存有照片才有路径，没有为空
	 */
	private String cacheUrl;
	/** 与应用配置接口信息 */
	private Configuration configuration;
	public static boolean active = false;
	
	/**
	 * 本Activity刷新UI处理请求变量
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * Both helpers hold only a weak reference to the activity, so queued countdown messages and
	 * telephony callbacks keep no strong reference to the screen.
	 */
	private CallBackHandler mCallBackHandler;
	private CallBackPhoneStateListener mCallBackPhoneStateListener;
	
	/** 呼叫回拨页面UI初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are created first because the countdown message below and the listener
		// registration in StartCallbackTask both need them set.
		mCallBackHandler = new CallBackHandler(this);
		mCallBackPhoneStateListener = new CallBackPhoneStateListener(this);
		// 设置视图模式
		setContentView(R.layout.activity_w_callback);
		instance = this;
		
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		callLogHistoryManager = new CallLogHistoryManager(this);
		callState = (TextView) findViewById(R.id.imageView1);
		
		installPhone = mPref.getString("pref_username_key", "");
		
		wCallNumber = (TextView) findViewById(R.id.tv_name_center);
		
		wCallStatus = (TextView) findViewById(R.id.w_call_status);
		
		tv_countdown = (TextView)  findViewById(R.id.tv_countdown);
		// Tapping the countdown text leaves the screen early through onClick.
		tv_countdown.setOnClickListener(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		wCallStatus.setText(R.string.commit_call_request);
        //更新头像及背景
        iv_contact_icon = (ImageView)findViewById(R.id.iv_contact_icon);
        iv_head_bg = (ImageView)findViewById(R.id.iv_head_bg);
        iv_head_default = (ImageView)findViewById(R.id.iv_head_default);
        
        // showAd must run before the login user lookup because it is where configuration is
        // assigned; before that the field is still null.
        showAd();
        
		//获取当前用户
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// Only a fresh launch issues the callback request, portrait load and countdown. A
		// recreated activity shows the layout without sending a second request.
		if (savedInstanceState == null) {
			String outCallNumber = getIntent().getStringExtra("cloudconstant_phone_number");
			updateCallNumber(outCallNumber);
			new StartCallbackTask(installPhone, outCallNumber).execute(new Void[0]);
			//根据电话号码给联系人头像赋值
			try {
				// CallUtil.startCallback passes the plain number (no callback prefix), as is.
				number = outCallNumber;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Cached portrait path for this number under the logged-in user. SetPortraitTask keeps
			// it unless a cloud contact supplies another URL.
			cacheUrl = TaldazoCacheData.getContactIconCache(this, number, LoginUserManager.getLoginedUserId(configuration));
			(new SetPortraitTask(outCallNumber,iv_contact_icon,cacheUrl)).execute(new Void[] { });
			countdown = COUNT_SIZE;
			// The first tick is sent without delay, so the value 15 appears immediately.
			mCallBackHandler.sendEmptyMessage(MESSAGE_TYPE_UPDATE_COUNTDOWN);
		}
	}
	/**
	 * Besides choosing between the ad view and the portrait, this assigns configuration, which the
	 * login, portrait and call-log code read later. When the resource text parses as true, an
	 * AdMediaHelper is attached to the ad image; otherwise the ad image is hidden.
	 * Boolean.parseBoolean gives false for any text other than "true", ignoring case.
	 */
	private void showAd() {
		configuration = new AndroidConfiguration(this);
		getIntent().getBooleanExtra("cloudconstant_type", false);//获取是呼叫回拨还是倒拨的标记
		boolean OPEN_AD = Boolean.parseBoolean(this.getString(R.id.allow_incall_advertisement));
		ImageView iv_portrait = ((ImageView)findViewById(R.id.iv_portrait));
		ImageView iv_incalladv = ((ImageView)findViewById(R.id.iv_incalladv));
		if(OPEN_AD){
			iv_portrait.setVisibility(View.VISIBLE);
			helper = new AdMediaHelper(this, configuration,4);
			helper.attach(iv_incalladv);
		}else{
			iv_portrait.setVisibility(View.VISIBLE);
			iv_incalladv.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Unregisters the call-state listener so ringing no longer reaches this screen once it is
		// destroyed.
		telephonyManager.listen(mCallBackPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// The static reference is cleared only if it still points to this screen, so a newer
		// instance created before this one is destroyed stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * Returns the screen most recently created and not yet destroyed, or null.
	 */
	public static InCallbackActivity getInstance() {
		return instance;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_countdown) {
			exitCallBackActivity();
		}
	}
	
	private AdMediaHelper helper;
	
	/**
	 * These are message codes for CallBackHandler. Only MESSAGE_TYPE_UPDATE_COUNTDOWN triggers
	 * work; code 2 and code 4 are matched but do nothing.
	 */
	private static final int MESSAGE_TYPE_UPDATE_COUNTDOWN = 1;
	private static final int MESSAGE_TYPE_UPDATE_INFO = 2;
	private static final int MESSAGE_TYPE_DISABLE_AUTO_ACCEPT_CALL = 4;
	private static final int MESSAGE_TYPE_SHOW_CALLBACK_PROMPT_MSG = 5;
	
	/**
	 * This is the shared exit path. Removing queued countdown ticks first stops a pending tick
	 * from running after finish. The current call type in CallbackManager is reset to NONE before
	 * the screen closes.
	 */
	private void exitCallBackActivity() {
		mCallBackHandler.removeMessages(MESSAGE_TYPE_UPDATE_COUNTDOWN);
		CallbackManager.setCurrentCallType(CallTypeEnum.NONE);
		finish();
	}
	
	private static class CallBackHandler extends Handler {
		private final WeakReference<InCallbackActivity> activityReference;  
		
		public CallBackHandler(InCallbackActivity activity) {
			activityReference = new WeakReference<InCallbackActivity>(activity);  
		}
		
		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected, the message is dropped.
			InCallbackActivity activity = activityReference.get();
			if (activity == null) {
				return;
			}
			if (MESSAGE_TYPE_UPDATE_COUNTDOWN == msg.what) {
				activity.updateCountDown();
			} else if (MESSAGE_TYPE_UPDATE_INFO == msg.what) {
			} else if (MESSAGE_TYPE_DISABLE_AUTO_ACCEPT_CALL == msg.what) {
			}
		}
	}
	/**
	 * 更新回拨号码和名称
	 */
	private void updateCallNumber(String number) {
		// Shows the raw number at once, and ContactAsyncTask is given the same TextView and
		// number. The number is also saved under current_call with a synchronous commit.
		wCallNumber.setText(number);
			Log.i(TAG, "CallBack Number"+number);
			new ContactAsyncTask(this, wCallNumber).execute(number);
		mPref.edit().putString("current_call", number)
				.commit();
	}
	
	/**
	 * 更新UI显示当前倒计时
	 */
	private void updateCountDown() {
		tv_countdown.setText(getString(R.string.back_with_countdown, countdown));
		// At 0 the screen closes; otherwise the value drops by one and the next tick is queued
		// 1000 ms later. Starting from 15, the texts shown are 15, 14, …, 0, so the screen closes
		// about 15 seconds after the first tick.
		if (countdown < 1) {
			mCallBackHandler.removeMessages(MESSAGE_TYPE_UPDATE_COUNTDOWN);
			exitCallBackActivity();
		} else {
			countdown -= 1;
			mCallBackHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_UPDATE_COUNTDOWN, 1000);
		}
	}
	/**
	 * 回拨时来电条自动接听
	 */
	private synchronized void answerRingingCall()
	{
		// Logs the current call type and response flag. It then sends a simulated headset plug, a
		// headset-hook key down and key up, and a headset unplug, each as an ordered broadcast
		// requiring CALL_PRIVILEGED. Any exception is printed and the screen still exits
		// afterwards.
		Log.v(TAG,new StringBuilder().append("answerRingingCallto#callType=").append(CallbackManager.getCurrentCallType())
					.append(";responsed=").append(CallbackManager.isCallbackResponsed()).toString());
		try 
		{
			Intent plugIntent = new Intent("android.intent.action.HEADSET_PLUG");
			// FLAG_RECEIVER_REGISTERED_ONLY limits delivery of the plug and unplug broadcasts to
			// receivers registered at runtime.
			plugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			plugIntent.putExtra("state", 1);
			plugIntent.putExtra("microphone", 1);
			plugIntent.putExtra("name", "Headset");
			sendOrderedBroadcast(plugIntent, "android.permission.CALL_PRIVILEGED");
			Intent hookDownIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
			hookDownIntent.putExtra("android.intent.extra.KEY_EVENT", hookDown);
			sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");
			Intent hookUpIntent = new Intent("android.intent.action.MEDIA_BUTTON");
			KeyEvent hookUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
			hookUpIntent.putExtra("android.intent.extra.KEY_EVENT", hookUp);
			sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");
			Intent unplugIntent = new Intent("android.intent.action.HEADSET_PLUG");
			unplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			unplugIntent.putExtra("state", 0);
			unplugIntent.putExtra("microphone", 1);
			unplugIntent.putExtra("name", "Headset");
			sendOrderedBroadcast(unplugIntent, "android.permission.CALL_PRIVILEGED");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		exitCallBackActivity();
	}
	/***
	 * 发起回拨号码
	 */
	private class StartCallbackTask extends AsyncTask<Void, Void, Boolean> {
		private String userNumber;
		private String outCallNumber;
		/**
		 * Server-supplied failure message, set only when the result is "failed". It is read in
		 * onPostExecute on the UI thread after doInBackground has finished.
		 */
		private String returnText;
		
		public StartCallbackTask(String userNumber,String outCallNumber) {
			this.userNumber = userNumber;
			this.outCallNumber=outCallNumber;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Builds a JSON body with calling_number and called_number and posts it to the
			// start_callback_url endpoint. "success" maps to true, and "failed" maps to false with
			// the server text kept. Any other result, a null map or an exception reaches the final
			// return null.
			try {
				String url = TaldazoHttpUtils.getRequestUrlHTTP(InCallbackActivity.this, R.string.start_callback_url);
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("calling_number", userNumber);
				requestJsonData.put("called_number", outCallNumber);
				RequestVo vo = new RequestVo(url, requestJsonData, new CallbackParser());
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(
						InCallbackActivity.this, vo);
				if (resultMap != null) {
					String result = (String) resultMap.get("result");
					if ("success".equals(result)) {
						return true;
					} else if ("failed".equals(result)) {
						returnText = (String) resultMap.get("text");
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// There are three outcomes. On true the call proceeds. On false the server text or a
			// generic prompt is toasted before exit. On null the generic prompt is toasted before
			// exit.
			if (result != null) {
				if (result) {
					wCallStatus.setText(R.string.call_in_progress);
					wCallStatus.setTag(Boolean.valueOf(true));
					
					// 发起回拨触发逻辑开始
					startTime = System.currentTimeMillis();//开始通信  记录开始时间
					mPref.edit().putLong("contant_start_Time",startTime).commit();
					// 写入数据  记录通话记录 (once this call's start time is stored, not the previous call's)
					new Thread(() -> writeCallEndLog(outCallNumber)).start();
						String info =  getString(R.string.callbacksuccess,installPhone, outCallNumber);
						wCallStatus.setText(info);
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						telephonyManager.listen(mCallBackPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
				} else {
					// An absent or empty server text falls back to the generic failure string.
					if(TextUtils.isEmpty(returnText)){
						Toast.makeText(InCallbackActivity.this,R.string.callback_faile_prompt,Toast.LENGTH_LONG).show();	
					}else{
						Toast.makeText(InCallbackActivity.this,returnText,Toast.LENGTH_LONG).show();
					}
					exitCallBackActivity();
				}
			} else {
				Toast.makeText(InCallbackActivity.this, R.string.callback_faile_prompt,Toast.LENGTH_LONG).show();
				exitCallBackActivity();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 返回键退出回拨界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back consumes the key and goes through exitCallBackActivity, so the countdown stops and
		// the call type is reset. Other keys keep the default handling.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			exitCallBackActivity();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 监听来电状态，回拨来电响铃时退出回拨界面
	 */
	private static class CallBackPhoneStateListener extends
			PhoneStateListener {
		
		private final WeakReference<InCallbackActivity> activityReference;  
		public CallBackPhoneStateListener(InCallbackActivity activity) {
			activityReference = new WeakReference<InCallbackActivity>(activity);  
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			InCallbackActivity activity = activityReference.get();
			if (activity == null) {
				return;
			}
			// Any ringing state closes the screen; incomingNumber is only logged and not compared
			// with the called number. Idle and off-hook changes are ignored.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				Log.i(TAG, "响铃:来电号码" + incomingNumber);
				Log.i(TAG, "exitCallBackActivity");
				activity.exitCallBackActivity();
			}
		}
	}

    protected void writeCallEndLog(String wCallNumber) {
    	try {
    		// A stored start time of 0, the default when none was saved, skips logging. The
    		// elapsed milliseconds are wrapped in a Date and formatted by
    		// DateTimeUtils.getDurationTime. That text is passed in the callDate position with a
    		// log type of 1 and a duration of 0L.
    		long startTime = mPref.getLong("contant_start_Time", 0);
    		int callTypeValue=mPref.getInt("cloudconstant_call_type", 0);
    		if (startTime != 0) {
    			long endTime = System.currentTimeMillis();
    			long currentTime = endTime - startTime;
    			Date holdingTime = new Date(currentTime);
    			String holdTime =  DateTimeUtils.getDurationTime(holdingTime);
    			insertCallLog(wCallNumber,1,holdTime,0L,callTypeValue);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	private void insertCallLog(String wCallNumber,int callLogType, String callDate, long duration,int callOutType) {
		// Maps the app's log type to the system type through CallUtil and looks up the contact
		// name for the number. The system call log is written first; the entry is mirrored into
		// local history only when that insert returned a positive id, which is stored with it.
		int systemCallType = CallUtil.changeCallType(callLogType);
		String userName = CloudContactManager.findUserNameByPhoneNumber(this, wCallNumber, LoginUserManager.getLoginedUserId(configuration));
		long id = CallLogHistoryManager.insertSystemCallLog(this,userName,wCallNumber, systemCallType, duration);
		if (callLogHistoryManager != null && id > 0) {
			// 通话呼叫记录保存到本地
			callLogHistoryManager.insertCallLog(
					"",
					wCallNumber, callLogType, callDate, callOutType, id);
		}
	}
	/**
     * 设置界面的头像显示
     */	
	private class SetPortraitTask extends AsyncTask<Void, Void,Integer> {
		private String phoneNumber; 
		private String cacheUrl;
		private ImageView iv_contact_icon;
		

		public SetPortraitTask(String phoneNumber, ImageView iv_contact_icon,
				String cacheUrl) {
			this.phoneNumber = phoneNumber;
			this.iv_contact_icon = iv_contact_icon;
			this.cacheUrl = cacheUrl;
		}


		@Override
		protected Integer doInBackground(Void... values) {
			// Returns the phone-book contact id, or 0 when the number matches no local contact.
			// When the matched contact has a cloud record, that record's portrait URL replaces the
			// cached path; an exception while reading it leaves the cached path unchanged.
			Integer contactId = 0;
			// 根据接收到的手机号码查询本地手机联系人匹配信息
			CloudContact phoneBookContact = PhoneBookUtils
					.getContactByPhoneNum(InCallbackActivity.this, phoneNumber);
			if (phoneBookContact != null) {
				contactId = phoneBookContact.getContactId();
				CloudContact cloud =  CloudContactManager.getContactByKey(InCallbackActivity.this,
						phoneBookContact.getContactLookupKey(), LoginUserManager.getLoginedUserId(configuration));	
					if (cloud != null) {
						try {
							cacheUrl = cloud.getPortraitUrl();
						} catch (Exception e) {
							
						}
					}
			}
			return contactId;
		}

		@Override
		protected void onPostExecute(Integer phonenumber) {

			super.onPostExecute(phonenumber);
			// For a matched contact with no path yet, this falls back to the registered contact's
			// thumbnail, or to the bg_head drawable when no registered contact is found. The
			// resulting path is then loaded, and it can still be empty if the registered contact
			// has no thumbnail.
			if (phonenumber > 0) {
				if (TextUtils.isEmpty(cacheUrl)) {
					CloudContact mCachePortait = new CloudContact();
					CloudContact mRegiestContact = CloudContactManager
							.getContactByPhoneNumber(
									InCallbackActivity.this,
									PhoneBookUtils
											.filterPhoneWithout00(phoneNumber,InCallbackActivity.this),
									mLoginUser.getUserId());
					if (mRegiestContact != null) {
						if (!TextUtils.isEmpty(mRegiestContact
								.getThumbPortraitUrl())) {
							cacheUrl = mRegiestContact.getThumbPortraitUrl();
						}
					} else {
							cacheUrl = "drawable://"
								+ R.drawable.bg_head;
					}
				}
				ImageLoaderWrapper.loadHeadPortrait(InCallbackActivity.this,cacheUrl,iv_contact_icon);
			} else {
				// When there is no local contact, the same fallback applies, but the image is
				// loaded only when the path started empty. With a cached path from onCreate,
				// nothing is loaded here.
				if (TextUtils.isEmpty(cacheUrl)) {
					CloudContact mCachePortait = new CloudContact();
					CloudContact mRegiestContact = CloudContactManager
							.getContactByPhoneNumber(
									InCallbackActivity.this,
									PhoneBookUtils
											.filterPhoneWithout00(phoneNumber,InCallbackActivity.this),
									mLoginUser.getUserId());
					if (mRegiestContact != null) {
						if (!TextUtils.isEmpty(mRegiestContact
								.getThumbPortraitUrl())) {
							cacheUrl = mRegiestContact.getThumbPortraitUrl();
						}
					} else {
							cacheUrl = "drawable://"
								+ R.drawable.bg_head;
					}
					ImageLoaderWrapper.loadHeadPortrait(InCallbackActivity.this,cacheUrl,iv_contact_icon);
				}
			}
		}
	}
}
