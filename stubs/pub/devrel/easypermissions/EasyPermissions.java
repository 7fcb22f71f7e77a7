// Replacement for EasyPermissions (pub.devrel:easypermissions, not served): runtime permissions over
// ContextCompat.checkSelfPermission / ActivityCompat.requestPermissions; the Activity's
// onRequestPermissionsResult hands the answer back here, which splits it into the granted and the
// denied lists for PermissionCallbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; when all are held already the answer "all granted" comes at once. */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        if (hasPermissions(host, perms)) {
            int[] results = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, results, host);
            return;
        }
        // The rationale is never shown and the system dialog opens at once, whereas the library
        // first shows the rationale when Android says one should be shown.
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Only the callbacks are run, whereas the library also invokes @AfterPermissionGranted
        // methods for this request code.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
