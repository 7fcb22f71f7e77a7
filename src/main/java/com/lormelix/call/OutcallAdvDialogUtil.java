/*
 * Shows an after-call dialog with an ad image, three quality choices and a free-text feedback
 * field, and closes it by itself after a countdown. setCallInfo and setCallOutType feed the fields
 * that submitCallQualityFeedback turns into a CallQuality report when the user picks a rating. The
 * report is sent by CallQualityFeedbackTask, and the dialog is then dismissed. TimerHandler ticks
 * once per second to update the countdown text and closes the dialog at the end. Focusing or
 * clicking the feedback field, or picking a rating, stops the ticking so the dialog stays open.
 */
package com.lormelix.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.CallQuality;
import com.lormelix.config.Configuration;
import com.lormelix.fee.AdMediaHelper;
import com.lormelix.network.CallQualityFeedbackTask;
import com.lormelix.util.NetworkUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

public class OutcallAdvDialogUtil implements View.OnClickListener {

	private static final String TAG = "OutcallAdvDialogUtil";
	private static final boolean OUTCALLADVDIALOG_ENABLED = true;
	private static final boolean OUTCALLADVDIALOG_CALLIN_ENABLED = true;
	/**
	 * Countdown length in one-second ticks.
	 */
	private static final int TIMEOUT_COUNT = 15;
	private static final int MESSAGE_TYPE_TIMER = 1;
	private Dialog callDialog = null;
	private TextView mtimerNotifyText;
	private EditText et_feedback_content;
	private TimerHandler timerHandler = null;

	private String phoneNumber;
	private String callNumber;
	private long duration;
	private long callStartTime;
	private long callConnectTime;
	private CallTypeEnum calloutType = null;

	/**
	 * Quality codes sent in CallQuality: 1 means bad, 2 normal, 3 good.
	 */
	private static final int QUALITY_TYPE_BAD = 1;
	private static final int QUALITY_TYPE_NORMAL = 2;
	private static final int QUALITY_TYPE_GOOD = 3;

	private final Activity activity;
	private final Configuration configuration;
	/**
	 * 1 is handled as an outgoing call and 2 as an incoming call; submitCallQualityFeedback
	 * reports any value other than 1 as call type 2.
	 */
	private final int callType;

	public static class OutcallAdvCallInfo {

		private final int callType;
		private final String myPhone;
		private final String callNumber;
		private final int duration;
		private final long callStartTime;
		private final long callConnectTime;
		private final CallTypeEnum callOutType;

		public OutcallAdvCallInfo(int callType, String myPhone,
				String callNumber, int duration, long callStartTime,
				long callConnectTime, CallTypeEnum callOutType) {
			this.callType = callType;
			this.myPhone = myPhone;
			this.callNumber = callNumber;
			this.duration = duration;
			this.callStartTime = callStartTime;
			this.callConnectTime = callConnectTime;
			this.callOutType = callOutType;
		}

		public int getCallType() {
			return callType;
		}

		public String getMyPhone() {
			return myPhone;
		}

		public String getCallNumber() {
			return callNumber;
		}

		public int getDuration() {
			return duration;
		}

		public long getCallStartTime() {
			return callStartTime;
		}

		public long getCallConnectTime() {
			return callConnectTime;
		}

		public CallTypeEnum getCallOutType() {
			return callOutType;
		}
	}

	/**
	 * Holds the dialog helper through a WeakReference, so pending delayed messages do not keep it
	 * reachable.
	 */
	private static final class TimerHandler extends Handler {

		private int count = 0;
		private final WeakReference<OutcallAdvDialogUtil> dialogUtilReference;

		public TimerHandler(OutcallAdvDialogUtil dialogUtil) {
			dialogUtilReference = new WeakReference<OutcallAdvDialogUtil>(
					dialogUtil);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_TYPE_TIMER) {
				OutcallAdvDialogUtil dialogUtil = dialogUtilReference.get();
				if (dialogUtil == null) {
					return;
				}
				// The count starts at 0. Each tick adds one and shows TIMEOUT_COUNT minus count,
				// so the texts are 14, 13, … 0. The tick after the one that shows 0 closes the
				// dialog, about 16 seconds after it was shown.
				if (count >= TIMEOUT_COUNT) {
					dialogUtil.closeDialg();
				} else {
					count++;
					int remailTime = TIMEOUT_COUNT - count;
					dialogUtil.updateTimerNotifyText(remailTime);
					sendEmptyMessageDelayed(MESSAGE_TYPE_TIMER, 1000);
				}
			}
		}
	}

	/**
	 * The activity passed here supplies the string resources for the countdown and the network
	 * type for the report. It is also the fallback host when showDialog gets null.
	 */
	public OutcallAdvDialogUtil(Activity activity, Configuration configuration,
			int callType) {
		this.activity = activity;
		this.configuration = configuration;
		this.callType = callType;
	}

	public void showDialog(Activity currentActivity) {
		// Both enable flags are true constants, so these guards never return here.
		if (this.callType == 2) {
			if (!OUTCALLADVDIALOG_CALLIN_ENABLED) {
				return;
			}
		}

		if (!OUTCALLADVDIALOG_ENABLED) {
			return;
		}

		Activity act = currentActivity;
		if (act == null) {
			act = this.activity;
		}

		// Skips a host activity that is already finishing, so no window is attached to an activity
		// that is closing.
		if (act.isFinishing()) {
			return;
		}
		showDialogInUI(act);
	}

	private void showDialogInUI(Activity activity) {
		callDialog = new Dialog(activity, R.style.DimDialoyStyle);

		callDialog.setContentView(R.layout.incalladv_dialog);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		View mainView = callDialog.findViewById(R.id.main);
		ViewGroup.LayoutParams param = mainView.getLayoutParams();
		// The main view is sized to the display minus 20 pixels in width and 40 in height, so a
		// 1080x1920 display gives 1060x1880.
		param.height = height - 40;
		param.width = width - 20;
		mainView.setLayoutParams(param);

		final ImageView imageView = (ImageView) callDialog
				.findViewById(R.id.image);

		final AdMediaHelper helper = new AdMediaHelper(activity,
				configuration, 1);

		View view = callDialog.findViewById(R.id.linearlayout_good);
		view.setOnClickListener(this);
		view = callDialog.findViewById(R.id.linearlayout_normal);
		view.setOnClickListener(this);
		view = callDialog.findViewById(R.id.linearlayout_bad);
		view.setOnClickListener(this);

		et_feedback_content = (EditText) callDialog
				.findViewById(R.id.et_feedback_content);
		et_feedback_content
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (timerHandler != null) {
								timerHandler
										.removeMessages(MESSAGE_TYPE_TIMER);
							}
							mtimerNotifyText.setVisibility(View.GONE);
						}
					}
				});
		et_feedback_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timerHandler != null) {
					timerHandler.removeMessages(MESSAGE_TYPE_TIMER);
				}
				mtimerNotifyText.setVisibility(View.GONE);
			}
		});
		mtimerNotifyText = (TextView) callDialog.findViewById(R.id.timertext);
		mtimerNotifyText.setVisibility(View.VISIBLE);
		// Starts with the full count of 15; the first timer tick, a second later, shows 14.
		updateTimerNotifyText(TIMEOUT_COUNT);

		helper.attach(imageView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.onClick(imageView);
			}

		});

		callDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				closeDialg();
			}
		});
		try {
			// Not cancelable, so the back key does not close the dialog; it closes through the
			// timer, a rating, or closeDialg.
			callDialog.setCancelable(false);
			callDialog.show();

			// The countdown starts only if the dialog actually appears. If show throws, the error
			// is printed and no timer runs.
			if (callDialog.isShowing()) {
				timerHandler = new TimerHandler(OutcallAdvDialogUtil.this);

				timerHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_TIMER, 1000);
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The feedback text is trimmed, so input made only of spaces is sent as an empty string.
		String feedbackContent = et_feedback_content.getText().toString()
				.trim();
		if (id == R.id.linearlayout_good) {
			submitCallQualityFeedback(QUALITY_TYPE_GOOD, feedbackContent);
		} else if (id == R.id.linearlayout_normal) {
			submitCallQualityFeedback(QUALITY_TYPE_NORMAL, feedbackContent);
		} else if (id == R.id.linearlayout_bad) {
			submitCallQualityFeedback(QUALITY_TYPE_BAD, feedbackContent);
		}
		// Any click here also stops the countdown; a rating has already dismissed the dialog
		// inside submitCallQualityFeedback.
		if (timerHandler != null) {
			timerHandler.removeMessages(MESSAGE_TYPE_TIMER);
		}
		mtimerNotifyText.setVisibility(View.GONE);
	}

	/**
	 * Dismisses the dialog, stops pending ticks and hides the countdown; any error is printed and
	 * ignored, so a call on a dialog already gone does no harm.
	 */
	private void closeDialg() {
		try {
			callDialog.dismiss();
			if (timerHandler != null) {
				timerHandler.removeMessages(MESSAGE_TYPE_TIMER);
			}
			mtimerNotifyText.setVisibility(View.GONE);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	private void updateTimerNotifyText(int number) {
		try {
			mtimerNotifyText.setText(this.activity.getString(
					R.string.timer_close_notify, number));
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/**
	 * Call before the dialog can be rated. duration is in milliseconds, and times equal to 0 or
	 * less are reported as empty strings.
	 */
	public void setCallInfo(String myPhone, String callNumber,
			int duration, long callStartTime, long callConnectTime) {
		this.phoneNumber = myPhone;
		this.callNumber = callNumber;
		this.duration = duration;
		this.callStartTime = callStartTime;
		this.callConnectTime = callConnectTime;
	}

	public void setCallOutType(CallTypeEnum callType) {
		this.calloutType = callType;
	}

	private void submitCallQualityFeedback(int quality, String content) {
		// Milliseconds are truncated to whole seconds, so 65432 gives 65.
		int currentDuration = (int) (this.duration / 1000);
		String callTime = "", connectTime = "";
		if (callStartTime > 0) {
			callTime = DateTimeUtils.convertDateToFullDateString(new Date(
					callStartTime));
		}
		if (callConnectTime > 0) {
			connectTime = DateTimeUtils.convertDateToFullDateString(new Date(
					callConnectTime));
		}
		Log.v(TAG, "phoneNumber=" + phoneNumber + ";callNumber=" + callNumber
				+ ";duration=" + currentDuration + ";callTime=" + callTime
				+ ";connectTime=" + connectTime);
		CallQuality callQuality = new CallQuality();
		callQuality.setCldnum(callNumber);
		callQuality.setClgnum(phoneNumber);
		callQuality.setType(callType);
		callQuality.setDuration(currentDuration);
		callQuality.setCalltime(callTime);
        callQuality.setConnectiontime(connectTime);
		// For outgoing calls, SIPCALL is reported as 2 and any other type, or none set, as 1;
		// incoming calls are always reported as 2.
		if (callType == 1) {
			if (this.calloutType == null) {
				callQuality.setCalltype(1);
			} else {
				callQuality
						.setCalltype(this.calloutType == CallTypeEnum.SIPCALL ? 2 : 1);
			}
		} else {
			callQuality.setCalltype(2);
		}
		callQuality.setNettype(NetworkUtils.getAPNTypeName(activity));
		callQuality.setQuality(quality);
		callQuality.setContext(content);
		// The task receives the dialog and starts running, and the dialog is then dismissed
		// straight away without waiting for the task to finish.
		new CallQualityFeedbackTask(activity, callDialog, callQuality)
				.execute();
		this.closeDialg();
	}

}
