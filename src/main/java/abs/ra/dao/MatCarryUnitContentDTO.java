/*
 * Maps one row of the MatCarryUnitContentDTO table through ORMLite, with
 * MatCarryUnitContentDBManager as its DAO, tying a status code to a stop.
 */
package abs.ra.dao;

import abs.ra.db.MatCarryUnitContentDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = MatCarryUnitContentDBManager.class, tableName = "MatCarryUnitContentDTO")
public class MatCarryUnitContentDTO {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * A plain column, not a foreign key, so the database does not check that such a stop exists.
     */
    @DatabaseField
    private long stopId;
    @DatabaseField
    private int status;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStopId(final long stopId) {
        this.stopId = stopId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }
}
