/*
 * Answers whether a customer has wearer rows, optionally narrowed to the stop the app holds as
 * current. It counts matches through the inherited query builder inside run, which is given false
 * as its second argument.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.WearerDTO;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class WearerDBManager extends BaseDBManager<WearerDTO> {

    public WearerDBManager(ConnectionSource connectionSource, Class<WearerDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Whether the customer has wearers; with onlyCurrentStop, wearers of the current stop.
     */
    public boolean hasCurrentStopWearers(long customerId, boolean onlyCurrentStop) {
        return run(() -> {
            Where<WearerDTO, Long> where = queryBuilder().where().eq("customerId", customerId);
            // The stop filter is joined with and(), so with onlyCurrentStop both customerId and
            // stopId must match; a count of 0 gives false.
            if (onlyCurrentStop) {
                where.and().eq("stopId", RouteAssistantApp.getCurrentStopID());
            }
            return where.countOf() > 0;
        }, false);
    }
}
