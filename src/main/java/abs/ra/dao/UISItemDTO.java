/*
 * Maps one row of the UISItemDTO table through ORMLite, with UISItemDBManager as its DAO, tying a
 * needAction flag to a customer by a plain customerId column.
 */
package abs.ra.dao;

import abs.ra.db.UISItemDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = UISItemDBManager.class, tableName = "UISItemDTO")
public class UISItemDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private boolean needAction;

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
