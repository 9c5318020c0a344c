/*
 * Gives the configuration table a manager typed to ConfigurationDTO, with only the operations
 * inherited from BaseDBManager.
 */
package abs.ra.db;

import abs.ra.dao.ConfigurationDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ConfigurationDBManager extends BaseDBManager<ConfigurationDTO> {

    public ConfigurationDBManager(ConnectionSource connectionSource, Class<ConfigurationDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
