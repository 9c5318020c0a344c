/*
 * Fetches the stop data row for a stop id, or null. When one stop has several rows, whichever the
 * database returns first is taken.
 */
package abs.ra.db;

import abs.ra.dao.StopDataDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class StopDataDBManager extends BaseDBManager<StopDataDTO> {

    public StopDataDBManager(ConnectionSource connectionSource, Class<StopDataDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public StopDataDTO getStopData(long stopId) {
        return run(() -> queryBuilder().where().eq("stopId", stopId).queryForFirst(), null);
    }
}
