/*
 * Handler that reaches TaldazoMainActivity only through a weak reference, so queued messages never
 * keep that activity alive. handleMessage resolves the reference, which is null once the activity
 * has been collected.
 */
package com.lormelix;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BannerHandler extends Handler {

    private final WeakReference<TaldazoMainActivity> activityReference;

    public BannerHandler(TaldazoMainActivity activity) {
        activityReference = new WeakReference<TaldazoMainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final TaldazoMainActivity activity = activityReference.get();
    }
}
