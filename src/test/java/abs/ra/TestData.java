/*
 * Builds the database state that the activity tests start from, through the app's managers and
 * preference stores. currentStop must run first: it fills the static route, customer, stop and
 * stopData fields that newStop, transaction and the tests read afterwards. config and device write
 * settings rows or preferences before an activity is built. idle drains the main looper so posted
 * work, such as callbacks, has finished before a test asserts.
 */
package abs.ra;

import static org.robolectric.Shadows.shadowOf;

import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.StopDataDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.ABSDateUtils;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.LocalDate;

/** Rows for the tests, inserted through the app's own managers, and the current ids set as the stops list sets them. */
public final class TestData {
    /**
     * These fields are overwritten on each currentStop call and hold the rows of the latest one.
     */
    public static RouteDTO route;
    public static CustomerDTO customer;
    public static StopDTO stop;
    public static StopDataDTO stopData;

    public static DatabaseHelper db() {
        return DatabaseHelper.getInstance();
    }

    /** A signed-in driver on a started route (with its 100 start transaction), one customer and one stop in the given status. */
    public static StopDTO currentStop(int status) {
        // commit writes synchronously, so the signed-in user is visible before any activity
        // starts.
        RouteAssistantApp.getGlobalProperties().edit().putString("currentUserName", "driver").putString("currentPassword", "pw")
                .putLong("currentSystemUserID", 7).putLong("currentMobileDeviceID", 3).commit();
        // Device id 3 matches the currentMobileDeviceID stored just above.
        MobileDeviceDataDTO device = new MobileDeviceDataDTO(3);
        device.setAbssoluteVersion("9.7.3.1");
        db().getMobileDeviceDataDbManager().create(device);
        // The route is dated yesterday, so tests can see departing move the driving date to today.
        long yesterday = ABSDateUtils.fromLocalDateToLong(LocalDate.now().minusDays(1));
        route = new RouteDTO();
        route.setOriginalRouteID(500);
        route.setRouteStatus(1);
        route.setDrivingDate(yesterday);
        route.setOriginalDrivingDate(yesterday);
        db().getRouteDbMgr().create(route);
        TransactionDTO start = new TransactionDTO();
        start.setRouteDto(route);
        start.setType(100);
        start.setStatus(2);
        // The start transaction is dated 30 minutes ago, which is why arrival tests expect 30 in
        // the arrival transaction's long1.
        start.setLongDate1(ABSDateUtils.getLocalDateTimeLong() - 30 * 60000L);
        db().getTransactionDBManager().create(start);
        customer = new CustomerDTO();
        customer.setCustomerName("Hotel Aurora");
        customer.setCustomerNumber(1001);
        customer.setCustomerRanking("A");
        db().getCustomerDBManager().create(customer);
        // Original stop id 900 and original route id 500 are the ids the GlaD tests send.
        stop = newStop(900, status);
        stopData = new StopDataDTO();
        stopData.setStopId(stop.getId());
        db().getStopDataDbMgr().create(stopData);
        // The current ids are set last, after every row has received its id.
        RouteAssistantApp.setCurrentRouteID(route.getId());
        RouteAssistantApp.setCurrentStopID(stop.getId());
        RouteAssistantApp.setCurrentCustomerID(customer.getId());
        return stop;
    }

    /** Another stop of the current route and customer. */
    public static StopDTO newStop(long originalId, int status) {
        // Reads the static route and customer, so calling it before currentStop fails on null.
        StopDTO s = new StopDTO();
        s.setOriginalID(originalId);
        s.setRoute(route);
        s.setCustomerID(customer.getId());
        s.setCustomername(customer.getCustomerName());
        s.setCustomerNumber(customer.getCustomerNumber());
        s.setCustomerCity("Springfield");
        s.setAddress1("Main Street 1");
        s.setStatus(status);
        db().getStopDbMgr().create(s);
        return s;
    }

    public static TransactionDTO transaction(StopDTO s, int type, int status) {
        TransactionDTO t = TransactionDTO.newStopTransaction(s, route, type, status);
        db().getTransactionDBManager().create(t);
        return t;
    }

    /**
     * Each call creates a new configuration row with the given name and value.
     */
    public static void config(String name, String value) {
        db().getConfigurationDbMgr().create(new ConfigurationDTO(name, value));
    }

    /**
     * Writes to the default shared preferences, where the device settings are read from.
     */
    public static void device(String serverUrl, boolean rest) {
        PreferenceManager.getDefaultSharedPreferences(RouteAssistantApp.getInstance()).edit()
                .putString("serverUrl", serverUrl).putBoolean("restWebService", rest).commit();
    }

    /**
     * Runs every task queued on the main looper until it is empty.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestData() {
    }
}
