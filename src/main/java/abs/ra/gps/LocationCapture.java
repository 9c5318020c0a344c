package abs.ra.gps;

import abs.ra.RaLog;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.function.Consumer;

/**
 * Hands the device's current location to the callback once: the last known GPS fix, else the last
 * known network fix, else null. The caller has checked the location permission.
 */
public class LocationCapture {

    private static final String TAG = LocationCapture.class.getName();

    public LocationCapture(Activity activity, Consumer<Location> callback) {
        callback.accept(lastKnownLocation(activity));
    }

    private static Location lastKnownLocation(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            RaLog.e(TAG, e);
            return null;
        }
    }
}
