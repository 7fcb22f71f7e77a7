/*
 * Shows one image full screen from the "url" extra and closes itself about ten seconds after the
 * bitmap arrives, returning the same result as a back press. onCreate reads the extras and starts
 * a Glide load. When the bitmap is ready, the listener posts message 0 to MyHandler, which starts
 * a thread that posts message 1 every second. Each message 1 counts time down and updates tv_time,
 * and reaching zero calls closeActivity. onDestroy interrupts the thread and drops queued
 * messages.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormelix.R;
import com.lormelix.xmpp.XMPPMessage;

import hk.taldazo.common.log.Log;

import java.lang.ref.WeakReference;

public class AutoCloseImageActivity extends ActivityBase {
    private ImageView image_zoom;
    private String imagePath;

    private int position;
    private XMPPMessage xmppMessage;
    private int time = 10;
    private TextView tv_time;

    private MyHandler myHandler;
    private Thread countdownThread;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_auto_close_image);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Created before loadImage because the Glide listener posts to it as soon as the bitmap is
        // ready.
        myHandler = new MyHandler(this);
        getIntentDatas();
        initView();
        loadImage(imagePath);

    }

    /**
     * Reached from both the back key and the end of the countdown, so the caller gets RESULT_OK
     * with the original position and message either way.
     */
    private void closeActivity() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("message", xmppMessage);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Expects the extras "url", "position" and "message" from the starting intent; imagePath goes
     * to Glide as is.
     */
    private void getIntentDatas() {
        Bundle bundle = getIntent().getExtras();
        imagePath = bundle.getString("url");
        position = bundle.getInt("position");
        xmppMessage = (XMPPMessage) bundle.getSerializable("message");
    }

    private void initView() {
        image_zoom = (ImageView) findViewById(R.id.image_zoom);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void sendMessage() {
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        while (true) {
                            // Sleeping before posting makes the first tick arrive one second after
                            // the image shows. The interrupt from onDestroy ends the thread; any
                            // other exception is printed and the outer loop starts ticking again.
                            Thread.sleep(1000);
                            myHandler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        countdownThread.start();
    }

    private void loadImage(String url) {
        Log.d("AutoCloseImageActivity", url);
        Glide.with(this)
                .asBitmap().load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself; no countdown
                        // starts, so the screen stays until back is pressed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The countdown is started through the handler, so the thread is created
                        // on the main thread and only after a bitmap is ready.
                        myHandler.sendEmptyMessage(0);
                        return false;
                    }
                })
                .into(image_zoom);

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Drops pending ticks and any pending start message, so handleMessage does not run for a
        // destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; once the
     * reference is cleared, every message is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<AutoCloseImageActivity> mActivity;

        MyHandler(AutoCloseImageActivity activity) {
            mActivity = new WeakReference<AutoCloseImageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoCloseImageActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0) {
                activity.sendMessage();
            } else if (1 == msg.what) {
                // Example: time 10 shows "10" and becomes 9; the tenth tick, with time 1, shows
                // "1", drops to 0 and closes, so the labels run from 10 to 1.
                if (activity.time != 0) {
                    activity.tv_time.setText(activity.time + "");
                }
                activity.time--;
                if (activity.time == 0) {
                    activity.closeActivity();
                }
            }
        }
    }
}
