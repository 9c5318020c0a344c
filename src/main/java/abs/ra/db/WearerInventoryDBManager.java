/*
 * Tells whether any inventory row of a customer has lossStatus true. It counts rows matching both
 * customerId and lossStatus through the inherited query builder, and the count must be above 0;
 * run is handed false as its second argument.
 */
package abs.ra.db;

import abs.ra.dao.WearerInventoryDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class WearerInventoryDBManager extends BaseDBManager<WearerInventoryDTO> {

    public WearerInventoryDBManager(ConnectionSource connectionSource, Class<WearerInventoryDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean existsWearerInventoryWithLossStatus(long customerId) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).and().eq("lossStatus", true).countOf() > 0, false);
    }
}
