/*
 * OrmLite entity for a consumption point that belongs to a customer and a stop, with a description
 * and a barcode string.
 */
package abs.ra.dao;

import abs.ra.db.ConsumptionPointDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ConsumptionPointDBManager.class, tableName = "ConsumptionPointDTO")
public class ConsumptionPointDTO {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * customerId and stopId are plain long columns; no foreign fields are declared, so related
     * rows are reached through queries.
     */
    @DatabaseField
    private long customerId;
    @DatabaseField
    private long stopId;
    @DatabaseField
    private String description;
    /**
     * Only a getter exists, so this value is filled in when OrmLite loads the row.
     */
    @DatabaseField
    private String povBarcode;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getPovBarcode() {
        return povBarcode;
    }
}
