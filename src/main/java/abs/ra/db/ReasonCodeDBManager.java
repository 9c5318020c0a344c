/*
 * Gives the reason code table a manager typed to ReasonCodeDTO, with only the inherited
 * BaseDBManager operations.
 */
package abs.ra.db;

import abs.ra.dao.ReasonCodeDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ReasonCodeDBManager extends BaseDBManager<ReasonCodeDTO> {

    public ReasonCodeDBManager(ConnectionSource connectionSource, Class<ReasonCodeDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
