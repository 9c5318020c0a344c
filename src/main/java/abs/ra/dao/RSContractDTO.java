/*
 * Maps one contract row of the RSContractDTO table through ORMLite, with ContractDBManager as its
 * DAO. A contract belongs to a customer by a plain customerId column and carries a description
 * plus two flags.
 */
package abs.ra.dao;

import abs.ra.db.ContractDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ContractDBManager.class, tableName = "RSContractDTO")
public class RSContractDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private String description;
    /**
     * Neither flag has an accessor, so ORMLite fills and reads them by field access.
     */
    @DatabaseField
    private boolean routeServiceContract;
    @DatabaseField
    private boolean nonContractProducts;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
