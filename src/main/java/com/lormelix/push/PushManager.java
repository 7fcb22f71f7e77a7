/*
 * Holds the app-wide push settings: the channel type, which defaults to GE_TUI, the token and the
 * logged-in user. init starts the chosen channel's SDK, and sendRegistrationToEzyCloudServer
 * reports the user to the server once a user is set. GeTuiPushService feeds the GeTui client id
 * back into this object and registers again.
 */
package com.lormelix.push;

import android.text.TextUtils;

import com.lormelix.TaldaZoApplication;
import com.lormelix.NewXmppUtils.AsyncTask.SetUsinfoAsyncTask;
import com.lormelix.bo.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.igexin.sdk.PushService;
import com.utils.EzyCloudLogManager;

public class PushManager {

    private static final String TAG = "PushManager";

    private PushType pushType = PushType.GE_TUI;
    private String pushToken;
    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * INSTANCE is created on the first getInstance call; JVM class initialization guarantees it is
     * built only once.
     */
    private static class SingletonHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void setPushType(PushType pushType) {
        this.pushType = pushType;
    }

    public PushType getPushType() {
        return pushType;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void init() {
        switch (pushType) {
            case FCM: {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                EzyCloudLogManager.defaultLogImpl.d(TAG, "Refreshed token: " + refreshedToken);

                // A null or empty FCM token skips both storing and registration.
                if (!TextUtils.isEmpty(refreshedToken)) {
                    setPushToken(refreshedToken);
                    sendRegistrationToEzyCloudServer();
                }
                break;
            }
            case GE_TUI: {
                com.igexin.sdk.PushManager.getInstance().initialize(TaldaZoApplication.getContext(), PushService.class);
                com.igexin.sdk.PushManager.getInstance().registerPushIntentService(TaldaZoApplication.getContext(), GeTuiPushService.class);
                // Registration is attempted right after SDK setup; the GeTui client id arrives
                // later through GeTuiPushService.onReceiveClientId, which sets the token and
                // registers again.
                sendRegistrationToEzyCloudServer();
                break;
            }

        }

    }


    public void sendRegistrationToEzyCloudServer() {
        // Without a user this is a no-op. The task receives only the user's id, number and
        // password; pushType and pushToken appear here only in the log.
        if (user != null) {
            EzyCloudLogManager.defaultLogImpl.d(TAG, "Push Type = " + pushType + " Push Token = " + pushToken);
            SetUsinfoAsyncTask asyncTask = new SetUsinfoAsyncTask(TaldaZoApplication.getContext(), user.getUserId(), user.getUserNumber(), user.getPassword());
            asyncTask.execute();
        }
    }

}
