package abs.ra.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the screens ask for, each with its request code.
 */
public enum PermissionsUtil {
    REQUEST_LOCATION(1, Manifest.permission.ACCESS_FINE_LOCATION),
    REQUEST_PHONE(2, Manifest.permission.CALL_PHONE);

    private final int requestCode;
    private final String permission;

    PermissionsUtil(int requestCode, String permission) {
        this.requestCode = requestCode;
        this.permission = permission;
    }

    public interface PermissionListener {
        void onPermissionGranted(PermissionsUtil permission);
    }

    /**
     * Acts at once when the permission is held; otherwise asks for it, and the activity's
     * onRequestPermissionsResult hands the answer to actionOnPermissionGranted.
     */
    public static <T extends Activity & PermissionListener> void checkPermissionAndDoAction(T activity, PermissionsUtil p) {
        if (ContextCompat.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED) {
            activity.onPermissionGranted(p);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{p.permission}, p.requestCode);
        }
    }

    public static void actionOnPermissionGranted(int requestCode, int[] grantResults, PermissionListener listener, PermissionsUtil p) {
        if (requestCode == p.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(p);
        }
    }
}
