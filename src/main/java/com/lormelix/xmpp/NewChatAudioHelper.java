/*
 * Runs hold-to-talk voice recording from touch events on a view, using the NIM AudioRecorder for
 * capture and ChatDialogHelper for the on-screen panel. A press starts recording and schedules a
 * timeout message on AudioHandler. On release, the recording is cancelled when the panel shows its
 * cancel state, discarded when the hold was under 2000 ms, and otherwise completed unless the
 * finger ended outside the view. Finished recordings come back through onRecordSuccess and reach
 * AudioHelperCallBack with their length in whole seconds.
 */
package com.lormelix.xmpp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import hk.taldazo.common.log.Log;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 语音录制辅助类
 */
public class NewChatAudioHelper implements View.OnTouchListener, IAudioRecordCallback {

	private static final String TAG = "ChatAudioHelper";

	/**
	 * 录音最大推送超时
	 */
	private static final int RECORDAUDIOTIMEOUT_INVATE = 60000;

	protected AudioRecorder audioMessageHelper;
	private ChatDialogHelper chatDialogHelper = null;

	private boolean started = false;
	private boolean cancelled = false;

	private boolean touched = false; // 是否按着

	private final Activity activity;
	private Context context;
	private final AudioHandler mAudioHelper;
	private final AudioHelperCallBack mAudioHelperCallBack;

	/**
	 * The what code of the delayed timeout message. Each new press removes any pending one before
	 * a new one is scheduled.
	 */
	private final static int MESSAGE_TYPE_RECORDAUDIOTIMEOUT = 100;

	/**
	 * Receives calls when recording starts, when a finished file arrives with its path and length
	 * in seconds, and when a press ends.
	 */
	interface AudioHelperCallBack {

		void onAudioRecordStarted();

		void onAudioRecordSuccessed(String aFilePath, int aDuration);

		void onRecordStop();
	}

	NewChatAudioHelper(Activity activity, Context context, AudioHelperCallBack callBack) {
		this.activity = activity;
		this.context = context;
		mAudioHelperCallBack = callBack;
		mAudioHelper = new AudioHandler(activity, this);
		chatDialogHelper = new ChatDialogHelper(activity);
	}

	/**
	 * Every path returns false, so the view's own onTouchEvent still runs after this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i("aduoid", "1_UP");
			if (!chatDialogHelper.isRecordDialogShowing()) {
				// checkEnabled decides from the event time whether a new press may start; when it
				// refuses, nothing is recorded.
				if (!chatDialogHelper.checkEnabled(event.getEventTime())) {
					return false;
				}
				// Removes a timeout left from an earlier press so it cannot end this new
				// recording.
				mAudioHelper.removeMessages(MESSAGE_TYPE_RECORDAUDIOTIMEOUT);
				touched = true;
				initAudioRecord();
				onStartAudioRecord();

				// Recording has already started at this point. Only a single-pointer press shows
				// the panel, notifies the callback and schedules the timeout.
				if (event.getPointerCount() == 1) {
					startRecord(event.getX(), event.getY());
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			Log.i("aduoid", "2_UP");
			mAudioHelper.removeMessages(MESSAGE_TYPE_RECORDAUDIOTIMEOUT);
			if (chatDialogHelper.isRecordDialogShowing()) {
				// 用户取消
				if (chatDialogHelper.isCanceling()) {
					chatDialogHelper.stopDialog(0, false);
					onEndAudioRecord(true);
				} else {

					// Hold length in ms from finger down to release. For example, a 1500 ms tap is
					// discarded as too short and a 3000 ms hold is sent.
					long duration = event.getEventTime() - event.getDownTime();
					// 时间太短，不发送
					if (duration < 2000) {
						touched = false;
						chatDialogHelper.stopDialog(0, true);
						onEndAudioRecord(true);
					} else {
						onRecordVoiceStop(event.getEventTime(), duration);
						touched = false;
						// Even after a long enough hold, the recording is dropped if the finger
						// was released outside the view or well above it.
						onEndAudioRecord(isCancelled(v, event));
					}
				}
				if (mAudioHelperCallBack != null) {
					mAudioHelperCallBack.onRecordStop();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i("aduoid", "3_UP");
			if (!chatDialogHelper.isRecordDialogShowing()) {
				touched = true;
			} else {
				touched = false;
			}
			Log.i("aduoid", "touched" + touched);
			cancelAudioRecord(isCancelled(v, event));
			Log.i("aduoid", "event.getY()" + event.getY());
			// A negative y means the finger is above the view's top edge, which switches the panel
			// to its cancel state.
			if (event.getY() < 0) {
				if (chatDialogHelper.isRecordDialogShowing()) {
					chatDialogHelper.showCancel(true);
				}
			} else {
				if (chatDialogHelper.isRecordDialogShowing()) {
					Log.i("aduoid", "touched" + touched);
					chatDialogHelper.showCancel(false);
				} else {
					Log.i("aduoid", "xxxxxxx" + touched);
				}
			}
		}
		return false;
	}

	private void initAudioRecord() {
		if (audioMessageHelper == null) {
			// The recorder is created once and reused; the 60 matches RECORDAUDIOTIMEOUT_INVATE /
			// 1000.
			audioMessageHelper = new AudioRecorder(context, RecordType.AAC, 60, this);
		}
	}

	private void onStartAudioRecord() {
		// Keeps the screen on while recording; onEndAudioRecord clears the same flag.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		audioMessageHelper.startRecord();
		cancelled = false;
		if (!touched) {
		}
	}

	private void onEndAudioRecord(boolean cancel) {
		started = false;
		activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// started is reset and the keep-screen-on flag is cleared before the recorder is told to
		// finish, with cancel passed on as given.
		audioMessageHelper.completeRecord(cancel);

	}

	/**
	 * Ends any recording as cancelled when the host pauses. Does nothing if no press has created
	 * the recorder yet.
	 */
	public void onPause() {
		if (audioMessageHelper != null) {
			onEndAudioRecord(true);
		}
	}

	private void cancelAudioRecord(boolean cancel) {
		if (started) {
			if (cancelled != cancel) {
				cancelled = cancel;
			}
		}
	}

	public void stop() {
		if (chatDialogHelper.isRecordDialogShowing()) {
			chatDialogHelper.showCancel(true);
		}
		if (chatDialogHelper.isRecordDialogShowing()) {
			chatDialogHelper.stopDialog(0, false);
		}
	}

	private void onRecordVoiceStop(long eventTime, long duration) {
		chatDialogHelper.stopDialog(eventTime, false);

		// Integer division: 60000 gives 60 and ends the recording here, while 45000 gives 45 and
		// only closes the panel, leaving the caller to end the recording.
		int roundDuration = (int) (duration / 1000);
		// 若增加最长录音时长需要修改
		if (roundDuration == (RECORDAUDIOTIMEOUT_INVATE / 1000)) {
			touched = false;
			onEndAudioRecord(chatDialogHelper.isCanceling());

			if (mAudioHelperCallBack != null) {
				mAudioHelperCallBack.onRecordStop();
			}
		}
	}

	/**
	 * True when the raw touch lies left or right of the view, or more than 40 px above its top.
	 * Example: for a view at x 100 with width 200, a rawX of 350 counts as cancelled.
	 */
	private static boolean isCancelled(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
			return true;
		}

		return false;
	}

	private void startRecord(float x, float y) {
		//需要无论如何都显示面板
		chatDialogHelper.showRecordDialog(x, y);
		mAudioHelperCallBack.onAudioRecordStarted();
		mAudioHelper.sendEmptyMessageDelayed(MESSAGE_TYPE_RECORDAUDIOTIMEOUT, RECORDAUDIOTIMEOUT_INVATE);
	}

	/**
	 * Static, with weak references, so a pending delayed timeout does not keep the activity or the
	 * helper alive. Once either has been collected, the message is ignored.
	 */
	private static class AudioHandler extends Handler {

		private final WeakReference<Activity> mActivityReference;
		private final WeakReference<NewChatAudioHelper> mHelperReference;

		public AudioHandler(Activity activity, NewChatAudioHelper audioHelper) {
			mActivityReference = new WeakReference<Activity>(activity);
			mHelperReference = new WeakReference<NewChatAudioHelper>(audioHelper);
		}

		@Override
		public void handleMessage(Message msg) {
			final Activity activity = mActivityReference.get();
			final NewChatAudioHelper audioHelper = mHelperReference.get();
			if (activity == null || audioHelper == null) {
				return;
			}

			switch (msg.what) {
				case MESSAGE_TYPE_RECORDAUDIOTIMEOUT:
					//长时间按住超过最长录音时间，需要把只和面板凉凉，当手指再次触碰屏幕的时候，代表有可能要重新开始录音
					audioHelper.onRecordVoiceStop(0, RECORDAUDIOTIMEOUT_INVATE);
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onRecordReady() {
	}

	@Override
	public void onRecordStart(File audioFile, RecordType recordType) {
	}

	@Override
	public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
		// Length in ms rounded up to whole seconds: 2300 gives 3, and 2000 gives 2.
		double duration = audioLength / 1000.0;
		int mDuration = (int) Math.ceil(duration);
		this.mAudioHelperCallBack.onAudioRecordSuccessed(audioFile.getPath(), mDuration);
	}

	@Override
	public void onRecordFail() {

	}

	@Override
	public void onRecordCancel() {

	}

	@Override
	public void onRecordReachedMaxTime(int max) {
		// Passes true unless the panel is in its cancel state, together with the limit the
		// recorder reported.
		audioMessageHelper.handleEndRecord(!chatDialogHelper.isCanceling(), max);
	}
}
