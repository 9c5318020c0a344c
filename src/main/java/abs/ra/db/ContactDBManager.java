/*
 * Counts a customer's contact messages in three states: not replied on a given driving date, not
 * viewed, and blocking departure while unreplied. Each count uses 0 as run's fallback.
 */
package abs.ra.db;

import abs.ra.dao.ContactDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ContactDBManager extends BaseDBManager<ContactDTO> {

    public ContactDBManager(ConnectionSource connectionSource, Class<ContactDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public long countContactNotYetReplied(long customerId, long drivingDate) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).and().eq("drivingDate", drivingDate)
                .and().eq("replied", false).countOf(), 0L);
    }

    public long countContactNotYetViewed(long customerId) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).and().eq("viewed", false).countOf(), 0L);
    }

    /**
     * A non-zero result means at least one unreplied message of this customer is flagged to block
     * departure.
     */
    public long countNotRepliedBlockOnDepartMessages(long customerId) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).and().eq("blockOnDepart", true)
                .and().eq("replied", false).countOf(), 0L);
    }
}
