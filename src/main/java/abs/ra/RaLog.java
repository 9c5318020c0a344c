/*
 * Static wrappers over android.util.Log; the two-argument error form uses the throwable's toString
 * as the log message.
 */
package abs.ra;

import android.util.Log;

public final class RaLog {

    private RaLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, t.toString(), t);
    }
}
