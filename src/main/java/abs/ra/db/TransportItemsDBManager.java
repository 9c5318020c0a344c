/*
 * Counts the transport items of the app's current stop, read from RouteAssistantApp at call time,
 * with 0 as run's fallback.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.TransportItemDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class TransportItemsDBManager extends BaseDBManager<TransportItemDTO> {

    public TransportItemsDBManager(ConnectionSource connectionSource, Class<TransportItemDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public long getCountTransportItems() {
        return run(() -> queryBuilder().where().eq("stopId", RouteAssistantApp.getCurrentStopID()).countOf(), 0L);
    }
}
