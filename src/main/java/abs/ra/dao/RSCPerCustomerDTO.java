/*
 * Maps one row of the RSCPerCustomerDTO table through ORMLite, with RSCPerCustomerDBManager as its
 * DAO, keyed to a customer by a plain customerId column rather than a foreign key.
 */
package abs.ra.dao;

import abs.ra.db.RSCPerCustomerDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = RSCPerCustomerDBManager.class, tableName = "RSCPerCustomerDTO")
public class RSCPerCustomerDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;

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
