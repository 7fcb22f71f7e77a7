/*
 * Counts down verificationCodeInterval once per second on a Handler bound to the constructing
 * thread's Looper. Each UPDATE_VERIFICATIONCODE_INTERVAL message decrements the counter and
 * reposts itself, until the counter reaches zero.
 */
package com.lormelix.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class FindPwdOrRegisterManager {
	private Context context;
	private int verificationCodeInterval;
	private final int UPDATE_VERIFICATIONCODE_INTERVAL = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_VERIFICATIONCODE_INTERVAL) {
				if (verificationCodeInterval > 0) {
					verificationCodeInterval--;
					// The 1000 ms delay gives one tick per second, e.g. a start value of 60
					// reaches 0 after about 60 seconds, and the else branch then clears any queued
					// tick.
					mHandler.sendEmptyMessageDelayed(UPDATE_VERIFICATIONCODE_INTERVAL, 1000);
				}else{
					mHandler.removeMessages(UPDATE_VERIFICATIONCODE_INTERVAL);
				}
			}
		}
	};
	public FindPwdOrRegisterManager(Context context) {
		this.context = context;
	}
	
}
