/*
 * Holds one result row pairing a consumption point and a product with a quantity. It is not
 * annotated as a table, so it is built through its constructor rather than loaded by ORMLite, and
 * nothing in the class changes its fields afterwards.
 */
package abs.ra.dao;

/**
 * The quantity of one product summed over a consumption point's delivery lines.
 */
public class ProductQuantitiesPerConsumptionPoint {

    private String consPointDescription;
    private String productDescription;
    private int quantity;

    public ProductQuantitiesPerConsumptionPoint(final String consPointDescription, final String productDescription, final int quantity) {
        this.consPointDescription = consPointDescription;
        this.productDescription = productDescription;
        this.quantity = quantity;
    }

    public String getConsPointDescription() {
        return consPointDescription;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public int getQuantity() {
        return quantity;
    }
}
