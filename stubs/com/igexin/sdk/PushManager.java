// Stand-in for the Getui push SDK. registerPushIntentService remembers the app's GTIntentService
// class and, as the SDK does once registered, hands it a client id (on the main looper). No push
// server exists here: a run hands the app a payload as the push service would with
// PushManager.deliverForTest(context, payload), which calls the registered service's
// onReceiveMessageData(context, new GTTransmitMessage(payload)) at once.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String CLIENT_ID = "getui-" + UUID.randomUUID().toString().replace("-", "");
    private static Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(() -> {
            GTIntentService s = newService(app);
            if (s != null) {
                s.onReceiveClientId(app, CLIENT_ID);
            }
        });
    }

    public String getClientid(Context context) {
        return intentService == null ? null : CLIENT_ID;
    }

    /** Hands a payload to the registered intent service; false when none is registered. */
    public static boolean deliverForTest(Context context, byte[] payload) {
        GTIntentService s = newService(context);
        if (s == null) {
            return false;
        }
        s.onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }

    private static GTIntentService newService(Context context) {
        if (intentService == null) {
            return null;
        }
        try {
            GTIntentService s = intentService.getDeclaredConstructor().newInstance();
            s.attach(context);
            return s;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
