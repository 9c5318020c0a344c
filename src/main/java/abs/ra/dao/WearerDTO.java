/*
 * Maps one wearer row of the WearerDTO table through ORMLite, with WearerDBManager as its DAO. It
 * is linked to both a customer and a stop by plain id columns that the database does not check.
 */
package abs.ra.dao;

import abs.ra.db.WearerDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = WearerDBManager.class, tableName = "WearerDTO")
public class WearerDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private long stopId;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    public void setStopId(final long stopId) {
        this.stopId = stopId;
    }
}
