/*
 * Reads three device settings from the app's default shared preferences, each with a fixed default
 * used when its key is absent.
 */
package abs.ra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The device settings, kept in the default shared preferences.
 */
public class DevicePreferences {

    private final SharedPreferences preferences;

    public DevicePreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getServerUrl() {
        // Null when no server URL has been stored, so callers must handle a missing value.
        return preferences.getString("serverUrl", null);
    }

    public boolean isRestWebService() {
        // Defaults to true, so REST is assumed until the setting is saved as false.
        return preferences.getBoolean("restWebService", true);
    }

    public boolean isCheckOnSiteSoilScan() {
        return preferences.getBoolean("checkOnSiteSoilScan", false);
    }
}
