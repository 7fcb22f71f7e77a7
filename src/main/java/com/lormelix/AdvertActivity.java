/*
 * Shows an advert image whose URL is cached in default preferences, then counts down and opens
 * TaldazoMainActivity. onCreate reads the cached URL and the region code, and loadImage asks
 * ImageManager for the picture. Once the load succeeds or fails, a background thread posts one
 * empty message per second to MyHandler, which lowers time on the main thread and starts the main
 * screen when it reaches zero; tapping tv_pass starts it at once. onDestroy sets destroyed, which
 * ends the ticking thread, and drops queued ticks. requestAdvertPicture stores a new URL from the
 * server for later launches and reloads the image.
 */
package com.lormelix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.base.BaseActivity;
import com.lormelix.util.TaldazoHttpUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advert splash screen: shows the cached advert image, then opens TaldazoMainActivity when the
 * countdown ends or tv_pass is tapped.
 */
public class AdvertActivity extends BaseActivity {

    private ImageView image_advert;
    private TextView tv_pass;

    /**
     * Countdown in seconds. Starting from 3, the ticks take it 3→2→1→0, so the third tick opens
     * the main screen about three seconds after the image load ends. Only MyHandler changes it,
     * and it does so on the main thread.
     */
    private int time = 3;
    private String oldUrl;

    private SharedPreferences mPref;
    private MyHandler myHandler;
    private String code;
    /**
     * onDestroy writes this on the main thread and the tick threads read it; volatile makes the
     * change visible so their loops exit.
     */
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Region code sent with the advert request; it is null if it was never stored.
        code = mPref.getString("pref_code_key", null);
        oldUrl = mPref.getString("advert_url", null);
        myHandler = new MyHandler(this);
        initView();
        // Called only after myHandler exists, because both load callbacks start threads that post
        // to it.
        loadImage(oldUrl);
    }

    private void initView() {
        image_advert = (ImageView) findViewById(R.id.image_advert);
        tv_pass = (TextView) findViewById(R.id.tv_pass);
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartMainActivity();
            }
        });
    }

    private void onStartMainActivity() {
        Intent intent = new Intent(this, TaldazoMainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        // Finishing keeps the advert screen out of the back stack.
        AdvertActivity.this.finish();
    }

    private void loadImage(String url) {
        ImageManager.getImageLoader().loadImage(this, url, new LoadImageCallBack<Drawable>() {
            @Override
            public void onLoadStart(Drawable defaultDrawable) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The countdown starts from either load outcome, so a failed image still reaches
                // the main screen after about three seconds.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sleep first, then tick: each pass posts one message a second until
                        // destroyed is set. An interrupt or other exception is printed and the
                        // loop keeps going.
                        while (!destroyed) {
                            try {
                                Thread.sleep(1000);
                                myHandler.sendEmptyMessage(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }).start();
            }

            @Override
            public void onLoadSuccess(Drawable resource) {
                image_advert.setImageDrawable(resource);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!destroyed) {
                            try {
                                Thread.sleep(1000);
                                myHandler.sendEmptyMessage(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }).start();
            }
        });
    }


    /**
     * Posts {"region": code} to the advert_picture_url endpoint. A failure response is ignored, so
     * the cached URL stays as it was.
     */
    private void requestAdvertPicture() {
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.advert_picture_url);
        try {
            requestJsonData.put("region", code);
            NetworkManager.post(this, url, requestJsonData.toString(), getClass(), new DefaultNetworkCallBack() {
                @Override
                public void onSuccess(String url, String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("pic_url")) {
                            String newUrl = json.getString("pic_url");
                            // Only a non-empty URL replaces the cached one, but the received value
                            // is loaded either way, empty included. A response without pic_url
                            // changes nothing.
                            if (!TextUtils.isEmpty(newUrl)) {
                                mPref.edit().putString("advert_url", newUrl).commit();
                            }
                            loadImage(newUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, String result) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // Passing null removes every pending tick. destroyed is set first, so a sleeping thread
        // that wakes afterwards posts at most one more tick before its loop ends.
        myHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Static and holding the activity weakly, so queued ticks do not keep a destroyed activity
     * from being collected.
     */
    static class MyHandler extends Handler {
        WeakReference<AdvertActivity> mActivity;

        MyHandler(AdvertActivity activity) {
            mActivity = new WeakReference<AdvertActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AdvertActivity theActivity = mActivity.get();
            // ticks may still arrive after the activity is finishing or gone
            if (theActivity == null || theActivity.isFinishing()) {
                return;
            }
            theActivity.time = theActivity.time - 1;
            // Equality, not <=, so only the tick that reaches zero starts the main screen. Later
            // ticks take time below zero and are dropped by the finishing check.
            if (theActivity.time == 0) {
                theActivity.onStartMainActivity();
            }
        }
    }

}
