/*
 * The two static entry points put extras into a new-task Intent, and onCreate reads the source
 * extra to choose a path: an incoming call is read from AVChatData, while an outgoing one reads
 * account and type and places the call. Both paths then mark AVChatProfile busy, watch for remote
 * hang-up, build the layout in code and start a one-second ticker. Closing in any way goes through
 * finish, which hangs up, and onDestroy undoes the observer, the ticker and the busy flag.
 */
package com.lormelix.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.avchat.AVChatProfile;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * The audio/video call screen: opened from a chat to call its peer (start) or by an incoming call
 * (launch). It shows who is called, the kind of call and its running time, and ends the call on
 * the hang-up button or when closed; it closes when the other party hangs up.
 */
public class AVChatActivity extends Activity implements View.OnClickListener {

	/**
	 * Values for the source extra: onCreate treats FROM_BROADCASTRECEIVER as an incoming call and
	 * any other value as an outgoing one.
	 */
	public static final int FROM_BROADCASTRECEIVER = 0;
	public static final int FROM_INTERNAL = 1;

	/**
	 * Call kinds carried in KEY_CALL_TYPE and kept in mCallType; they pick the SDK call type and
	 * the time label.
	 */
	public static final int CALL_TYPE_AUDIO = 1;
	public static final int CALL_TYPE_VIDEO = 2;

	private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
	private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
	private static final String KEY_SOURCE = "source";
	private static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";

	private TextView mNameView;
	private TextView mTimeView;
	private Button mHangUpButton;
	private int mCallType;
	/**
	 * Seconds shown on screen, counted from when the screen is created rather than from when the
	 * call is answered.
	 */
	private int mSeconds;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Closes the screen when the far side hangs up; finish then sends a hang-up as well.
	 */
	private final Observer<AVChatCommonEvent> mHangUpObserver = new Observer<AVChatCommonEvent>() {
		@Override
		public void onEvent(AVChatCommonEvent event) {
			finish();
		}
	};
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Ticks once a second until onDestroy removes it; after 125 ticks the screen shows
			// 02:05.
			mSeconds++;
			showTime();
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Calls account from a chat: callType 1 voice, 2 video.
	 */
	public static void start(Context context, String account, int callType, int source) {
		// Marks the app busy before the screen opens, so the busy state covers the time before
		// onCreate runs.
		AVChatProfile.getInstance().setAVChatting(true);
		Intent intent = new Intent(context, AVChatActivity.class);
		// NEW_TASK lets a context that is not an activity, such as a receiver, start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_ACCOUNT, account);
		intent.putExtra(KEY_CALL_TYPE, callType);
		intent.putExtra(KEY_SOURCE, source);
		context.startActivity(intent);
	}

	/**
	 * Shows an incoming call.
	 */
	public static void launch(Context context, AVChatData config, int source) {
		Intent intent = new Intent(context, AVChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_CALL_CONFIG, config);
		intent.putExtra(KEY_SOURCE, source);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String peer;
		// A missing source counts as FROM_INTERNAL, that is, as an outgoing call.
		if (intent.getIntExtra(KEY_SOURCE, FROM_INTERNAL) == FROM_BROADCASTRECEIVER) {
			AVChatData data = (AVChatData) intent.getSerializableExtra(KEY_CALL_CONFIG);
			peer = data == null ? null : data.getAccount();
			// Without call data the peer is null, the name shows empty and the call is treated as
			// voice.
			mCallType = data != null && data.getChatType() == AVChatType.VIDEO ? CALL_TYPE_VIDEO : CALL_TYPE_AUDIO;
		} else {
			peer = intent.getStringExtra(KEY_ACCOUNT);
			mCallType = intent.getIntExtra(KEY_CALL_TYPE, CALL_TYPE_AUDIO);
			// Only outgoing calls are placed here; an incoming call is only shown.
			AVChatManager.getInstance().call(peer, mCallType == CALL_TYPE_VIDEO ? AVChatType.VIDEO : AVChatType.AUDIO, null);
		}
		AVChatProfile.getInstance().setAVChatting(true);
		AVChatManager.getInstance().observeHangUpNotification(mHangUpObserver, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		mNameView = new TextView(this);
		mNameView.setGravity(Gravity.CENTER);
		mNameView.setText(peer == null ? "" : peer);
		mTimeView = new TextView(this);
		mTimeView.setGravity(Gravity.CENTER);
		mHangUpButton = new Button(this);
		mHangUpButton.setText(R.string.cancel);
		mHangUpButton.setOnClickListener(this);
		root.addView(mNameView);
		root.addView(mTimeView);
		root.addView(mHangUpButton);
		setContentView(root);
		showTime();
		mHandler.postDelayed(mTicker, 1000);
	}

	private void showTime() {
		// Minutes and seconds, two digits each: 75 seconds gives 01:15, and past 99 minutes the
		// minute field widens.
		String time = String.format("%02d:%02d", mSeconds / 60, mSeconds % 60);
		mTimeView.setText(getString(mCallType == CALL_TYPE_VIDEO ? R.string.avchat_call_time
				: R.string.voicechat_call_time, time));
	}

	@Override
	public void onClick(View v) {
		if (v == mHangUpButton) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Every way of closing ends the call, including the remote hang-up observer and the
		// hang-up button.
		AVChatManager.getInstance().hangUp(null);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: the observer, the ticker and the busy flag.
		AVChatManager.getInstance().observeHangUpNotification(mHangUpObserver, false);
		mHandler.removeCallbacks(mTicker);
		AVChatProfile.getInstance().setAVChatting(false);
		super.onDestroy();
	}
}
