/*
 * OrmLite entity that ties a product record to a customer by ID and flags whether it is a garment;
 * these two fields have only setters.
 */
package abs.ra.dao;

import abs.ra.db.CustomerProductDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomerProductDBManager.class, tableName = "CustomerProductDTO")
public class CustomerProductDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private boolean garment;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    public void setGarment(final boolean garment) {
        this.garment = garment;
    }
}
