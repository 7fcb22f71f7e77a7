/*
 * Shows and updates the indicator dialog for hold-to-record voice input. showRecordDialog builds
 * the dialog once, reuses it afterwards, records the touch start point and resets the cancel
 * state. showCancel switches between the animated microphone with its tip and an error image with
 * the cancel text. stopDialog either dismisses at once or, for a too-short recording, shows an
 * error and lets a Handler dismiss the dialog one second later.
 */
package com.lormelix.xmpp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;

class ChatDialogHelper {
	private Dialog mRecordIndicatorDialog;
	private ImageView mImageMic;
	private TextView mDialogTextInfo;
	private float mStartX;
	private float mStartY;
	private boolean mIsCanceling;
	private final Context mContext;
	private long voiceMinInterval = 0L;
	private long mLastCancelTime = 0L;

	public ChatDialogHelper(Context context) {
		this.mContext = context;
	}

	public Dialog showRecordDialog(float eventX, float eventY) {
		// The dialog and its views are created lazily on first show. showCancel and stopDialog
		// need showRecordDialog to have run at least once, or mImageMic is still null.
		if (this.mRecordIndicatorDialog == null) {
			// 如果是第一次显示 则初始化 Dialog及其内部组件
			this.mRecordIndicatorDialog = new Dialog(mContext,R.style.im_voice_dialog_style);

			View rootView = View.inflate(mContext, R.layout.im_voice_dialog,null);
			this.mDialogTextInfo = (TextView) rootView.findViewById(R.id.tv_text);
			mRecordIndicatorDialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.mImageMic = (ImageView) rootView.findViewById(R.id.iv_mic);
		}

		this.mImageMic.setImageResource(R.drawable.voice_anima);
		this.mDialogTextInfo.setText(R.string.im_voice_cancle_tip);

		// 赋值 起始点的X,Y 数据
		this.mStartX = eventX;
		this.mStartY = eventY;
		this.mIsCanceling = false;
		// Removing a pending delayed close keeps an earlier too-short prompt from dismissing this
		// freshly shown dialog.
		voiceShortHandler.removeMessages(VOICE_SHORT_CLOSE);
		mRecordIndicatorDialog.show();

		return mRecordIndicatorDialog;
	}

	public boolean isRecordDialogShowing() {
		return (mRecordIndicatorDialog != null)
				&& mRecordIndicatorDialog.isShowing();
	}

	private float getStartY() {
		return mStartY;
	}

	public boolean checkEnabled(long eventTime) {
		// Always returns true; eventTime is not consulted.
		return true;
	}

	public boolean isCanceling() {
		return this.mIsCanceling;
	}

	public void showCancel(boolean cancel) {
		if (cancel) {
			this.mIsCanceling = true;
			if (mImageMic.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable frameAnimation = (AnimationDrawable) this.mImageMic.getDrawable();
		        frameAnimation.stop();
			}
			this.mImageMic.setImageResource(R.drawable.voice_error);
			this.mDialogTextInfo.setText(R.string.im_voice_cancle);
		} else {
			this.mIsCanceling = false;
			this.mImageMic.setImageResource(R.drawable.voice_anima);
			this.mDialogTextInfo.setText(R.string.im_voice_cancle_tip);
			
			// Casts without a check, relying on voice_anima, set just above, yielding an
			// AnimationDrawable.
			AnimationDrawable frameAnimation = (AnimationDrawable) this.mImageMic.getDrawable();
			frameAnimation.start();
		}
	}

	public void stopDialog(long eventTime, boolean isTooShort) {
		// Stored whether or not the dialog is showing.
		mLastCancelTime = eventTime;
		
		if (isRecordDialogShowing()) {
			if (mImageMic.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable frameAnimation = (AnimationDrawable) this.mImageMic.getDrawable();
		        frameAnimation.stop();
			}
			
			if (isTooShort) {
				this.mImageMic.setImageResource(R.drawable.voice_error);
				this.mDialogTextInfo.setText(R.string.im_voice_tooshort);
				// 提示说话时间太短，1秒后关闭对话框
				voiceShortHandler.sendEmptyMessageDelayed(VOICE_SHORT_CLOSE, 1000);
			} else {
				this.mRecordIndicatorDialog.dismiss();
			}
		}
	}
	private static final int VOICE_SHORT_CLOSE = 0x22;
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs this
	 * helper, and the delayed close runs there.
	 */
	private Handler voiceShortHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOICE_SHORT_CLOSE:
				// Any Throwable from dismiss is printed and swallowed.
				try {
					if (mRecordIndicatorDialog != null) {
						mRecordIndicatorDialog.dismiss();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
