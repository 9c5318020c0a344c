/*
 * Maps one row of the DeliveryProduct table through ORMLite, with DeliveryPickUpDBManager named as
 * its DAO class. Each annotated field is a column of the same name, and the class holds no logic
 * beyond plain accessors. ProductQuantitiesPerConsumptionPoint carries the same two description
 * fields with a quantity summed over such lines.
 */
package abs.ra.dao;

import abs.ra.db.DeliveryPickUpDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product line to deliver or pick up at a stop, keyed by the server stop id.
 */
@DatabaseTable(daoClass = DeliveryPickUpDBManager.class, tableName = "DeliveryProduct")
public class DeliveryProduct {

    /**
     * The database assigns this on insert; since allowGeneratedIdInsert is not enabled here, a
     * value set before create is not written as the key.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Compare this against StopDTO.getOriginalID(), not StopDTO.getId(), because the server and
     * local id spaces differ.
     */
    @DatabaseField
    private long originalStopID;
    @DatabaseField
    private String consPointDescription;
    @DatabaseField
    private String productCode;
    @DatabaseField
    private String productDescription;
    @DatabaseField
    private int quantity;
    /**
     * Stored as a boolean column despite the YN suffix, so it holds true or false rather than a
     * letter.
     */
    @DatabaseField
    private boolean straightEvenReturnYN;
    @DatabaseField
    private boolean toBeScanned;
    @DatabaseField
    private boolean confirmed;
    @DatabaseField
    private boolean garment;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setOriginalStopID(final long originalStopID) {
        this.originalStopID = originalStopID;
    }

    public String getConsPointDescription() {
        return consPointDescription;
    }

    public void setConsPointDescription(final String consPointDescription) {
        this.consPointDescription = consPointDescription;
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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(final int quantity) {
        this.quantity = quantity;
    }

    public boolean isStraightEvenReturnYN() {
        return straightEvenReturnYN;
    }

    public void setStraightEvenReturnYN(final boolean straightEvenReturnYN) {
        this.straightEvenReturnYN = straightEvenReturnYN;
    }

    public void setGarment(final boolean garment) {
        this.garment = garment;
    }
}
