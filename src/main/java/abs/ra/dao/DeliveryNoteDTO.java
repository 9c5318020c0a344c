/*
 * OrmLite entity for a delivery note tied to a stop by ID, carrying a noOfColli count.
 */
package abs.ra.dao;

import abs.ra.db.DeliveryNoteDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = DeliveryNoteDBManager.class, tableName = "DeliveryNoteDTO")
public class DeliveryNoteDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long stopId;
    /**
     * A primitive int, so a count that was never set reads as 0.
     */
    @DatabaseField
    private int noOfColli;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStopId(final long stopId) {
        this.stopId = stopId;
    }

    public int getNoOfColli() {
        return noOfColli;
    }

    public void setNoOfColli(final int noOfColli) {
        this.noOfColli = noOfColli;
    }
}
