/*
 * Records where the driver is at the current stop. tryRetrieveCurrentLocation asks LocationCapture
 * for a location. With one, it stores a 209 transaction holding latitude and longitude and has the
 * activity redraw its view; without one, it runs onSkipped.
 */
package abs.ra.gps;

import abs.ra.RouteAssistantApp;
import abs.ra.activity.BasicActivity;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;

import android.location.Location;

/**
 * Captures the current location for the current stop as a 209 transaction and refreshes the
 * screen; when no location can be had, runs onSkipped instead.
 */
public class GPSCapture {

    private final BasicActivity activity;
    private final Runnable onSkipped;

    public GPSCapture(BasicActivity activity, Runnable onSkipped) {
        this.activity = activity;
        this.onSkipped = onSkipped;
    }

    public void tryRetrieveCurrentLocation() {
        // LocationCapture calls back from its own constructor, so the whole decision is made
        // before tryRetrieveCurrentLocation returns.
        new LocationCapture(activity, location -> {
            if (location == null) {
                onSkipped.run();
            } else {
                saveGpsTransaction(location);
                activity.mapObjectToView();
            }
        });
    }

    private void saveGpsTransaction(Location location) {
        StopDTO stop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
        RouteDTO route = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
        // The new transaction gets status 0. Latitude goes into string1 and longitude into string2
        // as decimal text, e.g. 52.37 and 4.89.
        TransactionDTO transaction = TransactionDTO.newStopTransaction(stop, route, 209, 0);
        transaction.setString1(String.valueOf(location.getLatitude()));
        transaction.setString2(String.valueOf(location.getLongitude()));
        DatabaseHelper.getInstance().getTransactionDBManager().create(transaction);
    }
}
