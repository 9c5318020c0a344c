/*
 * Returns the device data row with the lowest id, or null when the table is empty; null is also
 * run's fallback.
 */
package abs.ra.db;

import abs.ra.dao.MobileDeviceDataDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class MobileDeviceDataDBManager extends BaseDBManager<MobileDeviceDataDTO> {

    public MobileDeviceDataDBManager(ConnectionSource connectionSource, Class<MobileDeviceDataDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public MobileDeviceDataDTO getMobileDeviceData() {
        return run(() -> queryBuilder().orderBy("id", true).queryForFirst(), null);
    }
}
