/*
 * Maps one soil ticket line of the SoilTicketLineDTO table through ORMLite, with
 * SoilTicketLineDBManager as its DAO, recording the count entered for a product at a stop.
 */
package abs.ra.dao;

import abs.ra.db.SoilTicketLineDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = SoilTicketLineDBManager.class, tableName = "SoilTicketLineDTO")
public class SoilTicketLineDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long stopId;
    /**
     * Together with productDescription, this is what SoilCountProduct carries for each product
     * that has lines at a stop.
     */
    @DatabaseField
    private String productCode;
    @DatabaseField
    private String productDescription;
    /**
     * A boxed Integer, so the column can hold null and a line with no count entered stays distinct
     * from one counted as zero.
     */
    @DatabaseField
    private Integer countEntered;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStopId(final long stopId) {
        this.stopId = stopId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(final String productCode) {
        this.productCode = productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(final String productDescription) {
        this.productDescription = productDescription;
    }

    public void setCountEntered(final Integer countEntered) {
        this.countEntered = countEntered;
    }
}
