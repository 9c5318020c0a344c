/*
 * Maps one wearer inventory row of the WearerInventoryDTO table through ORMLite, with
 * WearerInventoryDBManager as its DAO, holding a loss status per customer.
 */
package abs.ra.dao;

import abs.ra.db.WearerInventoryDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = WearerInventoryDBManager.class, tableName = "WearerInventoryDTO")
public class WearerInventoryDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;
    /**
     * Has no accessors, so ORMLite reads and writes it by field.
     */
    @DatabaseField
    private boolean lossStatus;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }
}
