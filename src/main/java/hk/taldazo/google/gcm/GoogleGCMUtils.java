/*
 * Wraps two Google Play services calls: registering with GCM using a project number string read
 * from resources, and checking whether Play services are usable. The availability check stores its
 * last result in one static holder shared by all threads. It reads that holder without a lock
 * first, then checks it again under a lock before querying Play services, so callers within 60
 * seconds get the stored answer.
 */
package hk.taldazo.google.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import hk.taldazo.google.R;

import java.util.concurrent.atomic.AtomicReference;

public class GoogleGCMUtils {

    private static final String TAG = "GoogleGCMUtils";

    /**
     * Starts out holding null; the first query creates one holder, and later queries update that
     * holder's fields in place instead of replacing it.
     */
    private static final AtomicReference<CheckPlayServiceResult> mResultReference = new AtomicReference<CheckPlayServiceResult>();

    /**
     * Holds the time of the last query in milliseconds and the raw ConnectionResult code it
     * returned.
     */
    private static class CheckPlayServiceResult {
        private long timeStamp;
        int connectionResult;
    }

    /**
     * Registers the application with GCM servers using the configured project number.
     *
     * @return the registration id, or null if no project number is set or registration fails
     */
    public static String register(Context context) {
        // Stays null when the project number string is empty or registration throws anything.
        String regId = null;
        String projectId = context.getString(R.id.gcm_project_number);
        if (!TextUtils.isEmpty(projectId)) {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                regId = gcm.register(projectId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return regId;
    }

    /**
     * Checks Google Play services availability, caching the result for one minute.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        CheckPlayServiceResult result = mResultReference.get();
        if (result != null) {
            long timeStamp = System.currentTimeMillis();
            // A result stored at time t is reused until t + 59,999 ms; from t + 60,000 ms on, Play
            // services are queried again.
            if (timeStamp - result.timeStamp < 60 * 1000) {
                return result.connectionResult == ConnectionResult.SUCCESS;
            }
        }
        synchronized (mResultReference) {
            // Reads the holder again under the lock, so a thread that was waiting reuses the
            // answer another thread just stored.
            result = mResultReference.get();
            if (result != null) {
                long timeStamp = System.currentTimeMillis();
                if (timeStamp - result.timeStamp < 60 * 1000) {
                    return result.connectionResult == ConnectionResult.SUCCESS;
                }
            }
            int connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (result == null) {
                result = new CheckPlayServiceResult();
                mResultReference.set(result);
            }
            result.timeStamp = System.currentTimeMillis();
            result.connectionResult = connectionResult;
            return connectionResult == ConnectionResult.SUCCESS;
        }
    }
}
