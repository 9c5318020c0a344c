package abs.ra.util;

/**
 * Laundry codes (configuration LAUNDRYCODE) that change behaviour.
 */
public enum CustomerCode {
    AMM("AMM"),
    BDE("BDE");

    private final String code;

    CustomerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
