/*
 * Shows one character in a floating TextView that ignores touch and focus, placed straight into
 * the activity's window manager. It hides again 800 ms after the latest setText. The overlay stays
 * attached until removeView is called.
 */
package com.lormelix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lormelix.R;

public class OverlayTextView{
    private TextView mOverlay;
    private OverlayThread mOverlayThread;
    private WindowManager mWindowManager;
    /**
     * The Handler binds to the Looper of the thread that builds this object, so it must be built
     * on a thread with a Looper.
     */
    private Handler handler = new Handler();
    private Activity activity;

    public OverlayTextView(Activity activity) {
    	this.activity = activity;
        initOverlay();
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
        }
    }

    public void setText(char ch) {
        mOverlay.setText(String.valueOf(ch));
        // 显示字母，800 毫秒后自动隐藏
        mOverlay.setVisibility(View.VISIBLE);
        // Cancelling the pending hide restarts the 800 ms timer, so quick repeated calls keep the
        // overlay visible.
        handler.removeCallbacks(mOverlayThread);
        handler.postDelayed(mOverlayThread, 800);

    }

    private void initOverlay() {
        mOverlayThread = new OverlayThread();
        LayoutInflater inflater = LayoutInflater.from(activity);
        mOverlay = (TextView) inflater.inflate(R.layout.contact_overlay, null);
        // It stays invisible until the first setText call.
        mOverlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mOverlay, lp);
    }
    
    public void removeView(){
    	// Removes the overlay from whatever manager mWindowManager holds at the time, which
    	// setmWindowManager can change.
    	mWindowManager.removeView(mOverlay);
    }

	public WindowManager getmWindowManager() {
		return mWindowManager;
	}

	public void setmWindowManager(WindowManager mWindowManager) {
		this.mWindowManager = mWindowManager;
	}

}
