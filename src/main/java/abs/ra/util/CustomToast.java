/*
 * Shows a toast for the long duration, either from a message string or from a string resource id.
 */
package abs.ra.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
