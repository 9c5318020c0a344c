package abs.ra.dao;

/**
 * A product that has soil ticket lines at the current stop.
 */
public class SoilCountProduct {

    private String productCode;
    private String productDescription;

    public SoilCountProduct(final String productCode, final String productDescription) {
        this.productCode = productCode;
        this.productDescription = productDescription;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }
}
