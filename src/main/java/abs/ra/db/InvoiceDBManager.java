/*
 * Reads a stop's invoices by their settled, locked and cash-on-delivery flags. Results come as
 * counts, yes/no checks, a single open invoice or an id-ordered list of locked ones.
 */
package abs.ra.db;

import abs.ra.dao.InvoiceDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InvoiceDBManager extends BaseDBManager<InvoiceDTO> {

    public InvoiceDBManager(ConnectionSource connectionSource, Class<InvoiceDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public long countInvoicesSettledByStop(long stopId) {
        return run(() -> queryBuilder().where().eq("stop_id", stopId).and().eq("settled", true).countOf(), 0L);
    }

    public long countInvoicesNotSettledUnLockedByStop(long stopId) {
        // An invoice counts here only when both flags are false, while the method above counts
        // settled invoices whatever their lock flag.
        return run(() -> queryBuilder().where().eq("stop_id", stopId).and().eq("settled", false).and().eq("locked", false).countOf(), 0L);
    }

    /**
     * The stop's first invoice that is neither settled nor locked, or null.
     */
    public InvoiceDTO getNotSettledInvoicePerStop(long stopId) {
        // Ordering by id makes the lowest-id open invoice the one returned. Null is run's fallback
        // and also the result when no invoice matches.
        return run(() -> queryBuilder().orderBy("id", true).where().eq("stop_id", stopId).and().eq("settled", false)
                .and().eq("locked", false).queryForFirst(), null);
    }

    public boolean hasCOD(long stopId) {
        return run(() -> queryBuilder().where().eq("stop_id", stopId).and().eq("cashOnDelivery", true).countOf() > 0, false);
    }

    public List<InvoiceDTO> getLockedNotSettledInvoicesByStop(long stopId) {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("stop_id", stopId).and().eq("settled", false)
                .and().eq("locked", true).query(), new ArrayList<>());
    }
}
