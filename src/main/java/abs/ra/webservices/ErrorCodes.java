/*
 * Turns failed server calls into long toasts. Connection failures show the exception's detail.
 * Error codes answered by the server show the message mapped in ErrorCodesEnum, or a generic text
 * naming the code.
 */
package abs.ra.webservices;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.util.CustomToast;
import abs.ra.webservices.soap.ErrorCodesEnum;

import android.app.Activity;

public class ErrorCodes {
    private static final String TAG = ErrorCodes.class.getName();

    /** A call that did not reach the server (or whose answer could not be read). */
    public static void showConnectionErrorsOnTaskFail(Activity activity, Exception e, boolean autoSync) {
        RaLog.e(TAG, "connection error", e);
        // An exception may carry no message, so toString() is used instead to give the toast some
        // detail to show.
        String detail = e.getMessage() != null ? e.getMessage() : e.toString();
        CustomToast.showLong(activity.getApplicationContext(), activity.getString(
                autoSync ? R.string.msgAutoSyncConnectionError : R.string.msgConnectionError, detail));
    }

    /** An answer of the server other than CODE_OK. */
    public static void showErrorCode(Activity activity, String code) {
        RaLog.d(TAG, "server answered error code " + code);
        for (ErrorCodesEnum errorCode : ErrorCodesEnum.values()) {
            // The first enum entry with this code and a message resource wins. A messageId of 0
            // means no message, so the search goes on and may fall through to the unknown-code
            // text.
            if (errorCode.getErrorCode().equals(code) && errorCode.getMessageId() != 0) {
                CustomToast.showLong(activity.getApplicationContext(), errorCode.getMessageId());
                return;
            }
        }
        CustomToast.showLong(activity.getApplicationContext(), activity.getString(R.string.msgUnknownErrorCode, code));
    }
}
