/*
 * Answers two yes/no questions about a customer's product rows: whether any exist and whether any
 * is a garment. Each uses false as run's fallback.
 */
package abs.ra.db;

import abs.ra.dao.CustomerProductDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class CustomerProductDBManager extends BaseDBManager<CustomerProductDTO> {

    public CustomerProductDBManager(ConnectionSource connectionSource, Class<CustomerProductDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean hasCustomerGarments(long customerId) {
        // A customer with product rows but no garment rows gives true from existRecordsForCustomer
        // and false here.
        return run(() -> queryBuilder().where().eq("customerId", customerId).and().eq("garment", true).countOf() > 0, false);
    }

    public boolean existRecordsForCustomer(long customerId) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).countOf() > 0, false);
    }
}
