/*
 * OrmLite entity for a customer, served by CustomerDBManager. It holds a name, a number and a
 * ranking, plus three flags for wearers, on-site delivery scanning and non-contract products.
 */
package abs.ra.dao;

import abs.ra.db.CustomerDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomerDBManager.class, tableName = "CustomerDTO")
public class CustomerDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String customerName;
    /**
     * The customer number is a separate value from the generated id.
     */
    @DatabaseField
    private long customerNumber;
    @DatabaseField
    private String customerRanking;
    @DatabaseField
    private boolean tooManyWearersYN;
    /**
     * onSiteDeliveryScanAllowed and allowNonContractProducts have only getters, so their values
     * come from rows OrmLite loads and cannot be set through this class.
     */
    @DatabaseField
    private boolean onSiteDeliveryScanAllowed;
    @DatabaseField
    private boolean allowNonContractProducts;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(final long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerRanking() {
        return customerRanking;
    }

    public void setCustomerRanking(final String customerRanking) {
        this.customerRanking = customerRanking;
    }

    public boolean isTooManyWearersYN() {
        return tooManyWearersYN;
    }

    public void setTooManyWearersYN(final boolean tooManyWearersYN) {
        this.tooManyWearersYN = tooManyWearersYN;
    }

    public boolean isOnSiteDeliveryScanAllowed() {
        return onSiteDeliveryScanAllowed;
    }

    public boolean isAllowNonContractProducts() {
        return allowNonContractProducts;
    }
}
