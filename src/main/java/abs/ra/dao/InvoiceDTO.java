/*
 * Maps one invoice row of the InvoiceDTO table through ORMLite, with InvoiceDBManager as its DAO;
 * it points at its stop by foreign key and carries settled, locked and cash-on-delivery flags.
 */
package abs.ra.dao;

import abs.ra.db.InvoiceDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = InvoiceDBManager.class, tableName = "InvoiceDTO")
public class InvoiceDTO {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Stored as a stop_id column holding the StopDTO row id; StopDTO.hasNoInvoices counts rows by
     * that column.
     */
    @DatabaseField(foreign = true)
    private StopDTO stop;
    @DatabaseField
    private boolean settled;
    @DatabaseField
    private boolean locked;
    @DatabaseField
    private boolean cashOnDelivery;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStop(final StopDTO stop) {
        this.stop = stop;
    }

    public boolean isSettled() {
        return settled;
    }

    public void setSettled(final boolean settled) {
        this.settled = settled;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public void setCashOnDelivery(final boolean cashOnDelivery) {
        this.cashOnDelivery = cashOnDelivery;
    }
}
