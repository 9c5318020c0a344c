/*
 * Checks whether a stop has at least one delivery point row by counting matches on stopId, with
 * false as run's fallback.
 */
package abs.ra.db;

import abs.ra.dao.DeliveryPointDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DeliveryPointDBManager extends BaseDBManager<DeliveryPointDTO> {

    public DeliveryPointDBManager(ConnectionSource connectionSource, Class<DeliveryPointDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean existDeliveryPointDefined(long stopId) {
        return run(() -> queryBuilder().where().eq("stopId", stopId).countOf() > 0, false);
    }
}
