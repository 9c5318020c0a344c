/*
 * Checks whether the customer has any rows in this table by counting matches on customerId, with
 * false as run's fallback.
 */
package abs.ra.db;

import abs.ra.dao.RSCPerCustomerDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class RSCPerCustomerDBManager extends BaseDBManager<RSCPerCustomerDTO> {

    public RSCPerCustomerDBManager(ConnectionSource connectionSource, Class<RSCPerCustomerDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean existRecordsForCustomer(long customerId) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).countOf() > 0, false);
    }
}
