// Stand-in for the Baidu location SDK: start/requestLocation deliver the configured fix
// (BDLocation.configured()) to the registered listeners on the main looper; with a scan span of
// 1000 ms or more, again every span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = BDLocation.configured();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (started && option != null && option.getScanSpan() >= 1000) {
                deliver.run();
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /**
     * The context is ignored here, so no location service is started, unlike the SDK's client,
     * which binds the location service the app declares in its manifest.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
        if (option != null && option.getScanSpan() >= 1000) {
            handler.postDelayed(scan, option.getScanSpan());
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
        handler.removeCallbacks(scan);
    }

    /** 0: a fix is on its way; 6: not started. */
    public int requestLocation() {
        if (!started) {
            return 6;
        }
        handler.post(deliver);
        return 0;
    }
}
