/*
 * Maps one route stop of the StopDTO table through ORMLite, with StopDBManager as its DAO:
 * customer, address, contact, GPS and instruction fields plus per-stop flags, a status code and an
 * access mode. The route is a foreign key loaded along with the stop. Invoices and transport items
 * are looked up on demand through the DatabaseHelper singleton's managers, and database errors
 * there are logged via RaLog and answered with a fallback. Status codes turn into text two ways: a
 * localized label through an Android Context, and a fixed upper-case word.
 */
package abs.ra.dao;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.db.DatabaseHelper;
import abs.ra.db.StopDBManager;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * One stop of a route. Status: 0 not visited, 1 departed (visited), 2 undeliverable, 3 treated as 0,
 * 4 in progress (arrived). Access mode 0 is full access.
 */
@DatabaseTable(daoClass = StopDBManager.class, tableName = "StopDTO")
public class StopDTO {

    /**
     * The local row id, generated on insert; invoices find the stop by this id through their
     * stop_id column.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * The server's stop id, stored under the column name original_id; TransactionDTO copies it
     * into its stopID.
     */
    @DatabaseField(columnName = "original_id")
    private long originalID;
    /**
     * foreignAutoRefresh makes ORMLite load the whole RouteDTO when the stop is read, not just its
     * id, so getRoute() returns filled fields at the cost of an extra query per stop.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private RouteDTO route;
    /**
     * BusinessHoursDBManager uses this to find today's business hours for the stop's customer.
     */
    @DatabaseField
    private long customerID;
    @DatabaseField
    private String customername;
    @DatabaseField
    private long customerNumber;
    @DatabaseField
    private String customerCity;
    @DatabaseField
    private String customerState;
    @DatabaseField
    private String customerZipcode;
    @DatabaseField
    private String address1;
    @DatabaseField
    private String address2;
    @DatabaseField
    private String address3;
    @DatabaseField
    private String drivingInstructions;
    @DatabaseField
    private String deliveryInstructions;
    @DatabaseField
    private boolean fullPaymentOnDelivery;
    @DatabaseField
    private String deliveryPointDesc;
    @DatabaseField
    private String povBarCode;
    @DatabaseField
    private boolean blockUndeliverable;
    @DatabaseField
    private String contactPersonPhone;
    @DatabaseField
    private String contactPersonMobile;
    /**
     * The coordinates are held as text, and this class has getters for them but no setters.
     */
    @DatabaseField
    private String gpsWidth;
    @DatabaseField
    private String gpsLength;
    @DatabaseField
    private boolean gpsCoordinatesSkipped;
    @DatabaseField
    private boolean confirmPODMsg;
    @DatabaseField
    private boolean unloadBtnVisited;
    @DatabaseField
    private boolean returnItemsVisited;
    @DatabaseField
    private boolean soilCountBtnVisited;
    /**
     * getStatusDescription and getStopStatusForGlad treat 3, and any other value outside 1, 2 and
     * 4, the same as 0.
     */
    @DatabaseField
    private int status;
    @DatabaseField
    private int accessMode;
    /**
     * Has no DatabaseField annotation, so it is not stored: it is 0 on each freshly loaded stop
     * until the setter fills it.
     */
    private long nrOfDeliveryPoints;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public long getOriginalID() {
        return originalID;
    }

    public void setOriginalID(final long originalID) {
        this.originalID = originalID;
    }

    public RouteDTO getRoute() {
        return route;
    }

    public void setRoute(final RouteDTO route) {
        this.route = route;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(final long customerID) {
        this.customerID = customerID;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(final String customername) {
        this.customername = customername;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(final long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(final String customerCity) {
        this.customerCity = customerCity;
    }

    public String getCustomerState() {
        return customerState;
    }

    public void setCustomerState(final String customerState) {
        this.customerState = customerState;
    }

    public String getCustomerZipcode() {
        return customerZipcode;
    }

    public void setCustomerZipcode(final String customerZipcode) {
        this.customerZipcode = customerZipcode;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(final String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(final String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(final String address3) {
        this.address3 = address3;
    }

    public String getDrivingInstructions() {
        return drivingInstructions;
    }

    public void setDrivingInstructions(final String drivingInstructions) {
        this.drivingInstructions = drivingInstructions;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(final String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public boolean isFullPaymentOnDelivery() {
        return fullPaymentOnDelivery;
    }

    public void setFullPaymentOnDelivery(final boolean fullPaymentOnDelivery) {
        this.fullPaymentOnDelivery = fullPaymentOnDelivery;
    }

    public String getDeliveryPointDesc() {
        return deliveryPointDesc;
    }

    public void setDeliveryPointDesc(final String deliveryPointDesc) {
        this.deliveryPointDesc = deliveryPointDesc;
    }

    public String getPovBarCode() {
        return povBarCode;
    }

    public void setPovBarCode(final String povBarCode) {
        this.povBarCode = povBarCode;
    }

    public boolean isBlockUndeliverable() {
        return blockUndeliverable;
    }

    public String getContactPersonPhone() {
        return contactPersonPhone;
    }

    public void setContactPersonPhone(final String contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }

    public String getContactPersonMobile() {
        return contactPersonMobile;
    }

    public void setContactPersonMobile(final String contactPersonMobile) {
        this.contactPersonMobile = contactPersonMobile;
    }

    public String getGpsWidth() {
        return gpsWidth;
    }

    public String getGpsLength() {
        return gpsLength;
    }

    public boolean isGpsCoordinatesSkipped() {
        return gpsCoordinatesSkipped;
    }

    public void setGpsCoordinatesSkipped(final boolean gpsCoordinatesSkipped) {
        this.gpsCoordinatesSkipped = gpsCoordinatesSkipped;
    }

    public boolean isConfirmPODMsg() {
        return confirmPODMsg;
    }

    public void setConfirmPODMsg(final boolean confirmPODMsg) {
        this.confirmPODMsg = confirmPODMsg;
    }

    public boolean isUnloadBtnVisited() {
        return unloadBtnVisited;
    }

    public boolean isReturnItemsVisited() {
        return returnItemsVisited;
    }

    public boolean isSoilCountBtnVisited() {
        return soilCountBtnVisited;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(final int accessMode) {
        this.accessMode = accessMode;
    }

    public long getNrOfDeliveryPoints() {
        return nrOfDeliveryPoints;
    }

    public void setNrOfDeliveryPoints(final long nrOfDeliveryPoints) {
        this.nrOfDeliveryPoints = nrOfDeliveryPoints;
    }

    /**
     * Counts the InvoiceDTO rows whose stop_id equals this stop's local id, not originalID; a
     * count of 0 gives true. On a database error it logs and also answers true, so a failed query
     * reads the same as a stop without invoices.
     */
    public boolean hasNoInvoices() {
        try {
            // stop_id is the column name ORMLite derives from InvoiceDTO's foreign stop field.
            return DatabaseHelper.getInstance().getInvoiceDbMgr().queryBuilder().where().eq("stop_id", id).countOf() == 0;
        } catch (SQLException e) {
            RaLog.e(StopDTO.class.getName(), e);
            return true;
        }
    }

    /**
     * Returns the TransportItemDTO rows whose stopId column equals this stop's local id. The list
     * is empty when no rows match and null when the query fails, so callers must tell the two
     * apart.
     */
    public List<TransportItemDTO> getTransportItemsList() {
        try {
            return DatabaseHelper.getInstance().getTransportItemsDBManager().queryForEq("stopId", id);
        } catch (SQLException e) {
            RaLog.e(StopDTO.class.getName(), e);
            return null;
        }
    }

    /**
     * Looks up a string resource through the given context, so the label follows the device
     * language. For example, status 3 falls to the default case and shows the not-visited label.
     */
    public String getStatusDescription(final Context context) {
        switch (status) {
            case 1:
                return context.getString(R.string.statusVisited);
            case 2:
                return context.getString(R.string.statusUndeliverable);
            case 4:
                return context.getString(R.string.statusInProgress);
            default:
                return context.getString(R.string.statusNotVisited);
        }
    }

    /**
     * Uses the same mapping as getStatusDescription, but with fixed words that do not depend on
     * the locale; a value such as 3 or -1 gives NOT_VISITED.
     */
    public String getStopStatusForGlad() {
        switch (status) {
            case 1:
                return "VISITED";
            case 2:
                return "UNDELIVERABLE";
            case 4:
                return "IN_PROGRESS";
            default:
                return "NOT_VISITED";
        }
    }
}
