/*
 * Gives the customer table a manager typed to CustomerDTO, with only the operations inherited from
 * BaseDBManager.
 */
package abs.ra.db;

import abs.ra.dao.CustomerDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class CustomerDBManager extends BaseDBManager<CustomerDTO> {

    public CustomerDBManager(ConnectionSource connectionSource, Class<CustomerDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
