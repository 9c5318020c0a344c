/*
 * Answers questions about stops by route, by customer, and by the app's current route and stop,
 * matching on status codes 1 and 4.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.StopDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class StopDBManager extends BaseDBManager<StopDTO> {

    public StopDBManager(ConnectionSource connectionSource, Class<StopDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Another stop of the route that is in progress (status 4), or null.
     */
    public StopDTO getStopAlreadyInProgress(long routeId, long stopId) {
        // ne leaves out the stop being checked, so a stop that is itself in progress does not find
        // itself. When several other stops are in progress, whichever row the database returns
        // first is taken.
        return run(() -> queryBuilder().where().eq("route_id", routeId).and().eq("status", 4).and().ne("id", stopId).queryForFirst(), null);
    }

    /**
     * The number of stops of the customer, -1 on a database error.
     */
    public long getNumberOfDeliveryPoints(long customerId) {
        // A real count is never negative, so -1 cannot be confused with a customer that has no
        // stops, which gives 0.
        return run(() -> queryBuilder().where().eq("customerID", customerId).countOf(), -1L);
    }

    public boolean existsDepartedStop() {
        return run(() -> queryBuilder().where().eq("route_id", RouteAssistantApp.getCurrentRouteID()).and().eq("status", 1).countOf() > 0, false);
    }

    public boolean isStopVisited() {
        return run(() -> queryBuilder().where().idEq(RouteAssistantApp.getCurrentStopID()).and().eq("status", 1).countOf() > 0, false);
    }
}
