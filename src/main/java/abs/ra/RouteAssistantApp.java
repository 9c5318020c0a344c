/*
 * Keeps a static reference to the running Application so static helpers can reach app-wide state
 * without a Context. Session values such as the current route, stop and customer IDs, plus several
 * flags, live in the private "RouteAssistantGlobals" preferences; getters return -1, false or null
 * when a key is unset. Configuration values are looked up by property name in the configuration
 * table through DatabaseHelper, and the integer and boolean helpers convert them, falling back to
 * 0 or false. The preference accessors and getDevicePreferences rely on onCreate having set
 * instance first; before that, instance is null.
 */
package abs.ra;

import abs.ra.activity.StopActionsButton;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.ConfigurationName;
import abs.ra.db.DatabaseHelper;

import android.app.Application;
import android.content.SharedPreferences;

import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The application. Holds the global properties (current route, stop, customer, flags and the
 * signed-in user) in the "RouteAssistantGlobals" preferences, and reads the configuration table.
 */
public class RouteAssistantApp extends Application {

    private static final String TAG = RouteAssistantApp.class.getName();
    private static RouteAssistantApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here so the static helpers can use this object; until onCreate runs, instance
        // stays null and the preference accessors fail.
        instance = this;
    }

    public static RouteAssistantApp getInstance() {
        return instance;
    }

    public static SharedPreferences getGlobalProperties() {
        // Private mode limits the file to this app.
        return instance.getSharedPreferences("RouteAssistantGlobals", MODE_PRIVATE);
    }

    private static void putLong(String key, long value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        getGlobalProperties().edit().putLong(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        getGlobalProperties().edit().putBoolean(key, value).apply();
    }

    public static long getCurrentRouteID() {
        // -1 stands for "no current route" until setCurrentRouteID stores a real ID; the stop and
        // customer getters use the same sentinel.
        return getGlobalProperties().getLong("currentRouteID", -1);
    }

    public static void setCurrentRouteID(long routeId) {
        putLong("currentRouteID", routeId);
    }

    public static long getCurrentStopID() {
        return getGlobalProperties().getLong("currentStopID", -1);
    }

    public static void setCurrentStopID(long stopId) {
        putLong("currentStopID", stopId);
    }

    public static long getCurrentCustomerID() {
        return getGlobalProperties().getLong("currentCustomerID", -1);
    }

    public static void setCurrentCustomerID(long customerId) {
        putLong("currentCustomerID", customerId);
    }

    public static void setPreviousStopID(long stopId) {
        putLong("previousStopID", stopId);
    }

    public static void setCurrentInvoiceID(long invoiceId) {
        putLong("currentInvoiceID", invoiceId);
    }

    public static void setCurrentContract(long contractId) {
        putLong("currentContract", contractId);
    }

    public static void setCurrentCustomerProductId(long customerProductId) {
        putLong("currentCustomerProductId", customerProductId);
    }

    public static void setCurrentWearerID(long wearerId) {
        putLong("currentWearerID", wearerId);
    }

    public static void setCurrentConsumptionPointID(long consumptionPointId) {
        putLong("currentConsumptionPointID", consumptionPointId);
    }

    public static void setSelectedWearerIndex(int index) {
        getGlobalProperties().edit().putInt("selectedWearerIndex", index).apply();
    }

    public static boolean shouldReturnToGladActivity() {
        return getGlobalProperties().getBoolean("shouldReturnToGladActivity", false);
    }

    public static void setShouldReturnToGladActivity(boolean value) {
        putBoolean("shouldReturnToGladActivity", value);
    }

    public static boolean isUploadWithAutosyncInProgress() {
        return getGlobalProperties().getBoolean("uploadWithAutosyncInProgress", false);
    }

    public static void setUploadWithAutosyncInProgress(boolean value) {
        putBoolean("uploadWithAutosyncInProgress", value);
    }

    public static void setOffCycleMode(boolean value) {
        putBoolean("offCycleMode", value);
    }

    public static void setOffCycleCalledFromActivity(String activityTag) {
        getGlobalProperties().edit().putString("offCycleCalledFromActivity", activityTag).apply();
    }

    public static boolean isShownReplyMessageForBDE() {
        // Unlike the other flags this one defaults to true, so the reply message is shown until it
        // is explicitly turned off.
        return getGlobalProperties().getBoolean("showReplyMessageBDE", true);
    }

    public static void setShowReplyMessageBDE(boolean value) {
        putBoolean("showReplyMessageBDE", value);
    }

    public static boolean hasBooleanGlobalProperty(String name) {
        // Reads any boolean key by name and gives false when the key is missing.
        return getGlobalProperties().getBoolean(name, false);
    }

    public static String getCurrentUserName() {
        return getGlobalProperties().getString("currentUserName", null);
    }

    public static String getCurrentPassword(boolean decrypted) {
        return getGlobalProperties().getString("currentPassword", null);
    }

    public static long getCurrentSystemUserID() {
        return getGlobalProperties().getLong("currentSystemUserID", -1);
    }

    public static long getCurrentMobileDeviceID() {
        return getGlobalProperties().getLong("currentMobileDeviceID", -1);
    }

    public static ConfigurationDTO getConfigurationObject(String name) {
        try {
            // Returns the first row whose propertyName matches, or null if none does; SelectArg
            // binds the name as a query parameter. If several rows share the name, the database
            // decides which one comes first.
            return DatabaseHelper.getInstance().getConfigurationDbMgr().queryBuilder()
                    .where().eq("propertyName", new SelectArg(name)).queryForFirst();
        } catch (SQLException e) {
            // A query failure is logged and reported as null, just like a missing row, so callers
            // cannot tell the two apart.
            RaLog.e(TAG, e);
            return null;
        }
    }

    public static int getIntegerConfigurationValue(String name) {
        ConfigurationDTO config = getConfigurationObject(name);
        try {
            // A missing row and an unparsable value both give 0. For example, "12" gives 12, while
            // "12a" or a null value makes parseInt throw NumberFormatException, which yields 0.
            return config == null ? 0 : Integer.parseInt(config.getPropertyValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBooleanConfigurationValue(String name) {
        ConfigurationDTO config = getConfigurationObject(name);
        // Boolean.valueOf is true only for "true" in any letter case; "1", "yes", a null value or
        // a missing row all give false.
        return config != null && Boolean.valueOf(config.getPropertyValue());
    }

    public static boolean hasModule(String code) {
        // A module counts as present when a configuration row named by its code holds "true".
        return getBooleanConfigurationValue(code);
    }

    public static boolean getSettlementActive() {
        return getBooleanConfigurationValue(ConfigurationName.SETTLEMENTACTIVE);
    }

    public static boolean isLoadOffCycleCustomersActive() {
        return getBooleanConfigurationValue(ConfigurationName.LOADOFFCYCLECUSTOMERS);
    }

    public static int getMaxWearersPda() {
        return getIntegerConfigurationValue(ConfigurationName.MAXWEARERSPDA);
    }

    public static String getLaundryCode() {
        ConfigurationDTO config = getConfigurationObject(ConfigurationName.LAUNDRYCODE);
        // Null both when the row is missing and when its stored value is null.
        return config == null ? null : config.getPropertyValue();
    }

    public static DevicePreferences getDevicePreferences() {
        // Builds a new wrapper on each call, over the application context.
        return new DevicePreferences(instance);
    }

    /**
     * Enabled buttons (state 1) first, disabled ones (state 2) after; the order within each stays.
     */
    public static ArrayList<StopActionsButton> reorderGridButtons(ArrayList<StopActionsButton> buttons) {
        // Sorts the caller's list in place and returns that same object. Ascending state puts 1
        // before 2, so [2,1,2,1] becomes [1,1,2,2].
        buttons.sort(Comparator.comparingInt(StopActionsButton::getState));
        return buttons;
    }
}
