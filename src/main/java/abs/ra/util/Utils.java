/*
 * Small static helpers: null-or-empty checks, turning a dotted server version into one comparable
 * number, and keyboard and drawable tweaks. It also has lenient readers for SOAP attributes, which
 * turn absent or unparseable values into null, 0 or false instead of throwing.
 */
package abs.ra.util;

import abs.ra.RouteAssistantApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.provider.Telephony;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public final class Utils {

    private Utils() {
    }

    public static boolean isEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A value of only "-" after trimming, e.g. " - ", counts as not filled, just like null or "".
     */
    public static boolean isValueFilledAndDifferentThanDash(String value) {
        return !isEmptyString(value) && !"-".equals(value.trim());
    }

    /**
     * "9.7.3.12" or "09.07.03" gives 90703: the first three parts as major*10000 + minor*100 + patch.
     * A missing or malformed version gives 0.
     */
    public static int getAbssoluteServerVersionNoReleaseOrPatch(String version) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.trim().split("\\.");
        try {
            // Parts beyond the third are ignored. Non-numeric parts such as "9.x.1" throw
            // NumberFormatException, which is caught below.
            return parts.length < 3 ? 0 : Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isDefaultSmsAppEnabled(Context context) {
        // True when the device has a default SMS app set; a null package means there is none.
        return Telephony.Sms.getDefaultSmsPackage(context) != null;
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setColorFilter(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha shape and replaces its colour, so a tinted icon keeps
        // its outline.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    public static boolean isRestWebservice() {
        return RouteAssistantApp.getDevicePreferences().isRestWebService();
    }

    public static long safelyParseLongAttr(SoapObject soapObject, String name) {
        String value = safelyParseStringAttr(soapObject, name);
        try {
            // An absent attribute gives 0, as does text that is not a long. Surrounding spaces are
            // trimmed first, e.g. " 42 " gives 42.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String safelyParseStringAttr(SoapObject soapObject, String name) {
        return soapObject.hasAttribute(name) ? soapObject.getAttributeAsString(name) : null;
    }

    public static boolean safelyParseBooleanAttr(SoapObject soapObject, String name) {
        // Only the text "true", in any letter case, gives true; an absent attribute (null) gives
        // false.
        return Boolean.parseBoolean(safelyParseStringAttr(soapObject, name));
    }
}
