/*
 * Sums the colli count over every delivery note of the current stop.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.DeliveryNoteDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;

public class DeliveryNoteDBManager extends BaseDBManager<DeliveryNoteDTO> {

    public DeliveryNoteDBManager(ConnectionSource connectionSource, Class<DeliveryNoteDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The number of colli on the current stop's delivery notes.
     */
    public long getNoOfColli() {
        // With no notes, or with the empty list as run's fallback, the sum is 0. Notes with 2 and
        // 3 colli give 5.
        return run(() -> queryForEq("stopId", RouteAssistantApp.getCurrentStopID()), new ArrayList<DeliveryNoteDTO>())
                .stream().mapToLong(DeliveryNoteDTO::getNoOfColli).sum();
    }
}
