/*
 * Writes SIP call outcomes into the system call log and a local history table. It reads the call
 * details from SharedPreferences keys set elsewhere, together with the shared
 * CallUtil.IncomingState. writeCallLog handles the Error and CallEnd states: it picks a log type,
 * writes the entry through insertCallLog, then clears those keys and resets IncomingState. For
 * accepted or outgoing calls with a positive duration, writeCallEndLog posts a delayed message to
 * mhandler, which shows a dialog with the call details on the current activity. displayCallError
 * maps error text to a toast, posted through the same handler.
 */
package com.lormelix.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.call.CallTypeEnum;
import com.lormelix.call.CallUtil;
import com.lormelix.call.IncomingCallState;
import com.lormelix.call.OutcallAdvDialogUtil;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.data.CallLogHistoryManager;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;

import java.util.Date;

import org.linphone.core.LinphoneCall;

/**
 * 写入通话记录
 *
 */
public class CallLogManager {
	
	private final static String TAG = CallLogManager.class.getName();
	
	private Context context;
	
	private SharedPreferencesUtil qlsp;
	
	private Configuration configuration;
	
	private CallLogHistoryManager callLogHistoryManager;
	
	/**
	 * The only message code mhandler acts on; it carries an OutcallAdvCallInfo in msg.obj.
	 */
	private static final int MESSAGE_TYPE_OUTCALLDIALOG = 0;
	
	
	public CallLogManager(Context context, SharedPreferencesUtil qlsp,Configuration configuration){
		this.context=context;
		this.qlsp=qlsp;
		this.configuration = configuration;
		// The context is cast to Activity, so passing a non-Activity context throws
		// ClassCastException.
		callLogHistoryManager = new CallLogHistoryManager((Activity)context);
	}
	
	public void writeCallLog(LinphoneCall.State state, String message){
		// 当前通话号码
		String wCallNumber=qlsp.getString("current_call", "");
		// 获取拨打电话类型
		int callTypeValue = qlsp.getInt("cloudconstant_call_type", 0);
		// A call that ended in error is logged as type 1 with an empty date and zero duration;
		// "contant_start_Time" is not reset on this path.
		if (state == LinphoneCall.State.Error) {
			 Log.v(TAG, "拨打失败----number="+wCallNumber+";message="+message);
			insertCallLog(wCallNumber, 1, "", 0, callTypeValue);
			CallUtil.IncomingState = IncomingCallState.NONE;
			qlsp.putString("current_call", "");
			qlsp.putLong("cloudconstant_call_Time", 0);
			qlsp.remove("cloudconstant_call_type");
		}

		// writeCallEndLog reads the preference keys before they are cleared below, so the reset
		// has to stay after the logging.
		if (state == LinphoneCall.State.CallEnd) {
			// 接听，拨打电话
			if (CallUtil.IncomingState == IncomingCallState.CALLOUT || CallUtil.IncomingState == IncomingCallState.DECLINE || CallUtil.IncomingState == IncomingCallState.ACCEPT) {
				// 写入通话记录
				writeCallEndLog(wCallNumber);
			} else if (CallUtil.IncomingState == IncomingCallState.MISSED) {
				Log.v(TAG, "未接-----电话号码:" + wCallNumber);
				// Missed calls are logged as type 3 with no duration.
				insertCallLog(wCallNumber, 3, "", 0, callTypeValue);
			}
			
			CallUtil.IncomingState = IncomingCallState.NONE;
			//移除通话号码记录
			qlsp.putString("current_call", "");
			//重置开始时间
			qlsp.putLong("contant_start_Time", 0);
			qlsp.putLong("cloudconstant_call_Time", 0);
			qlsp.remove("cloudconstant_call_type");
		}
	}


	protected void writeCallEndLog(String wCallNumber) {
		// 获取起始时间
		long startTime = qlsp.getLong("contant_start_Time", 0);
		long calloutTime = qlsp.getLong("cloudconstant_call_Time", 0);
		// 获取拨打电话类型
		int callTypeValue = qlsp.getInt("cloudconstant_call_type", 0);
		if (startTime != 0) {
			long endTime = System.currentTimeMillis();
			// Duration in ms from the stored start to now: a start of 1000 and a now of 61000 give
			// 60000. DateTimeUtils formats that into holdTime, which is passed where insertCallLog
			// takes callDate.
			long currentTime = endTime - startTime;
			String installPhone = qlsp.getString("pref_username_key", null);
			String holdTime = DateTimeUtils.getDurationTime(new Date(currentTime));
			// When a start time is set, only ACCEPT and CALLOUT write a log; DECLINE is logged
			// only in the startTime == 0 branches below.
			if (CallUtil.IncomingState == IncomingCallState.ACCEPT) {
				Log.v(TAG, "来电-----电话号码:" + wCallNumber + "通话时间:" + holdTime);
				insertCallLog(wCallNumber, 2, holdTime, currentTime, callTypeValue);
				
				if (currentTime > 0) {
					CallTypeEnum callType = CallTypeEnum.valueOf(callTypeValue);
					long acceptTime = qlsp.getLong("cloudconstant_accept_Time", 0);
					// Accepted calls pass "cloudconstant_accept_Time" as the connect time, while
					// outgoing calls pass "cloudconstant_call_Time"; the duration is narrowed to
					// int.
					OutcallAdvDialogUtil.OutcallAdvCallInfo callInfp = new OutcallAdvDialogUtil.OutcallAdvCallInfo(2, installPhone, wCallNumber,
							(int)currentTime, acceptTime, startTime, callType);
					Message msg = mhandler.obtainMessage(MESSAGE_TYPE_OUTCALLDIALOG);
					msg.obj = callInfp;
					// Sent to mhandler with a 100 ms delay, so the dialog is built on the
					// handler's thread and not here.
					mhandler.sendMessageDelayed(msg, 100);
				}
			} else if (CallUtil.IncomingState == IncomingCallState.CALLOUT) {
				Log.v(TAG, "拨打------电话号码:" + wCallNumber + ";startTime=" + startTime + ";endTime=" + endTime
						+";currentTime=" + currentTime + ";通话时间:" + holdTime);
				insertCallLog(wCallNumber,
						1, holdTime, currentTime, callTypeValue);
				
				if (currentTime > 0) {
					CallTypeEnum callType = CallTypeEnum.valueOf(callTypeValue);
					OutcallAdvDialogUtil.OutcallAdvCallInfo callInfp = new OutcallAdvDialogUtil.OutcallAdvCallInfo(1, installPhone, wCallNumber,
							(int)currentTime, calloutTime, startTime, callType);
					Message msg = mhandler.obtainMessage(MESSAGE_TYPE_OUTCALLDIALOG);
					msg.obj = callInfp;
					mhandler.sendMessageDelayed(msg, 100);
				}
			} 
		}else if(startTime == 0 && CallUtil.IncomingState == IncomingCallState.CALLOUT){
			Log.v(TAG, "拨打但挂断----电话号码:" + wCallNumber);
			insertCallLog(wCallNumber, 1, "", 0, callTypeValue);
		}else if(CallUtil.IncomingState == IncomingCallState.DECLINE){
			Log.v(TAG, "拒绝接听----电话号码:" + wCallNumber + "通话时间:" + wCallNumber);
			insertCallLog(wCallNumber, 2, "", 0, callTypeValue);
		}
	}
	

	public void displayCallError(LinphoneCall.State state, String message, boolean showDefault) {
		
		if (message != null) {
			// Prefix matching turns SIP reason text into the short keys used by the lookup, so
			// "User not found ..." becomes "Not Found".
			if (message.startsWith("User not found")) {
				message = "Not Found";
			} else if (message.startsWith("Call declined")) {
				message = "Call declined";
			}
		}
		String[] arrays = context.getResources().getStringArray(R.array.error_code);
		String errorToShow = null;
		if (arrays != null & arrays.length > 0) {
			int i;
			for (i = 0; i < arrays.length; i++) {
				// The comparison ignores case; a null message never matches.
				if (arrays[i].equalsIgnoreCase(message)) {
					break;
				}
			}
			if (i < arrays.length) {
				// error_code and error_desc are read as parallel arrays: the index found in the
				// first selects the text in the second.
				arrays = context.getResources().getStringArray(R.array.error_desc);
				errorToShow = arrays[i];
			}
		}
		if (errorToShow != null) {
			postToast(errorToShow);
		} else if (showDefault) {
			postToast(context.getString(R.string.call_error));
		}
	}
	
	private void postToast(final String txt) {
		// Posted to mhandler, so the Toast is shown on the thread whose looper the handler uses.
		mhandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * 写电话记录到无极本地通话记录表
	 * @param wCallNumber
	 * @param callLogType
	 * @param callDate
	 * @param duration
	 * @param callOutType
	 */
	public void insertCallLog(String wCallNumber, int callLogType, String callDate, long duration,int callOutType){
		int systemCallType =CallUtil.changeCallType(callLogType);

		String userName = CloudContactManager.findUserNameByPhoneNumber(context, wCallNumber, LoginUserManager.getLoginedUserId(new AndroidConfiguration(context)));
		// The system log is written first, and its returned id links the local history row; the
		// local row is skipped when the id is not positive or no history manager exists.
		long id=CallLogHistoryManager.insertSystemCallLog(context, userName, wCallNumber, systemCallType, duration);//写入系统通话记录
		if (callLogHistoryManager != null && id > 0) {
			callLogHistoryManager.insertCallLog("",wCallNumber, callLogType, callDate,callOutType,id);
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor while the object is constructed, so it
	 * binds to the looper of the thread that constructs CallLogManager.
	 */
	private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGE_TYPE_OUTCALLDIALOG:
            	// No dialog is shown without a configuration. Otherwise it appears on whichever
            	// activity TaldaZoActivityManager reports as current.
            	if (configuration != null && msg.obj != null) {
            		
            		OutcallAdvDialogUtil.OutcallAdvCallInfo callInfp = (OutcallAdvDialogUtil.OutcallAdvCallInfo) msg.obj;
            		// The context is cast to Activity again for the dialog helper.
            		OutcallAdvDialogUtil dialogUtils = new OutcallAdvDialogUtil((Activity) context, configuration, callInfp.getCallType());
					dialogUtils.setCallInfo(callInfp.getMyPhone(), callInfp.getCallNumber(), callInfp.getDuration(),
							callInfp.getCallStartTime(), callInfp.getCallConnectTime());
					//设置拨打类型
					dialogUtils.setCallOutType(callInfp.getCallOutType());
					dialogUtils.showDialog(TaldaZoActivityManager.getCurrentActivity());
				}
            	break;

            default:
                break;
            }
        }
    };
	
}
