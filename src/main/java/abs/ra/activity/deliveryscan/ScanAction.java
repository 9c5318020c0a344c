package abs.ra.activity.deliveryscan;

/**
 * Which scans the scan actions screen offers for the stop.
 */
public enum ScanAction {
    ALL_OPTIONS,
    SOIL_SCAN_ONLY,
    DELIVERY_SCAN_ONLY,
    SOIL_AND_DELIVERY_SCAN,
    NO_SCAN_OPTION
}
