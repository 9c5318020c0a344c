/*
 * Maps one route event row of the TransactionDTO table through ORMLite, with TransactionDBManager
 * as its DAO. The static factory fills the stop, route, type, status, signed-in user, device and
 * creation time in one step; callers then set the generic date, number and text slots and hand the
 * object to the DAO for insert. Each event keeps both the server ids as plain columns and the
 * local stop and route rows as foreign keys, so queries can work with either.
 */
package abs.ra.dao;

import abs.ra.RouteAssistantApp;
import abs.ra.db.TransactionDBManager;
import abs.ra.util.ABSDateUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One event of the route (arrive, depart, scan, ...); stopID and routeID are the server ids, the
 * stop_id and route_id columns the local rows. Status: -1 voided, 0 open, 1 ready to upload, 2 uploaded.
 */
@DatabaseTable(daoClass = TransactionDBManager.class, tableName = "TransactionDTO")
public class TransactionDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long creationTimestamp;
    /**
     * Starts equal to creationTimestamp in newStopTransaction, but has its own setter, so the
     * event's date can move without changing when the row was made.
     */
    @DatabaseField
    private long longDate1;
    /**
     * longDate2, long1, long2 and status are boxed, so their columns can hold null. The getters
     * return null when a value was never set, and unboxing that into a primitive throws.
     */
    @DatabaseField
    private Long longDate2;
    @DatabaseField
    private Long long1;
    @DatabaseField
    private Long long2;
    @DatabaseField
    private String string1;
    @DatabaseField
    private String string2;
    @DatabaseField
    private Integer status;
    @DatabaseField
    private int type;
    @DatabaseField
    private long stopID;
    @DatabaseField
    private long routeID;
    @DatabaseField
    private long systemUserID;
    /**
     * Only the device row's id is stored, in a mobileDeviceData_id column; newStopTransaction
     * builds a MobileDeviceDataDTO holding just that id rather than loading the row.
     */
    @DatabaseField(foreign = true)
    private MobileDeviceDataDTO mobileDeviceData;
    /**
     * Unlike reasonCodeDTO, the stop and route are not refreshed on read, so after a load only
     * their ids are filled.
     */
    @DatabaseField(foreign = true, columnName = "stop_id")
    private StopDTO stopDto;
    @DatabaseField(foreign = true, columnName = "route_id")
    private RouteDTO routeDto;
    /**
     * foreignAutoRefresh loads the reason's description together with the transaction.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "reasonCode_id")
    private ReasonCodeDTO reasonCodeDTO;

    /**
     * A transaction of the stop on the route by the signed-in user and device, dated now; not saved yet.
     */
    public static TransactionDTO newStopTransaction(StopDTO stop, RouteDTO route, int type, int status) {
        TransactionDTO transaction = new TransactionDTO();
        transaction.stopDto = stop;
        transaction.stopID = stop.getOriginalID();
        transaction.routeDto = route;
        transaction.routeID = route.getOriginalRouteID();
        transaction.type = type;
        transaction.status = status;
        transaction.mobileDeviceData = new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID());
        transaction.systemUserID = RouteAssistantApp.getCurrentSystemUserID();
        transaction.creationTimestamp = ABSDateUtils.getLocalDateTimeLong();
        transaction.longDate1 = transaction.creationTimestamp;
        return transaction;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(final long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public long getLongDate1() {
        return longDate1;
    }

    public void setLongDate1(final long longDate1) {
        this.longDate1 = longDate1;
    }

    public Long getLongDate2() {
        return longDate2;
    }

    public Long getLong1() {
        return long1;
    }

    public Long getLong2() {
        return long2;
    }

    public String getString1() {
        return string1;
    }

    public void setString1(final String string1) {
        this.string1 = string1;
    }

    public String getString2() {
        return string2;
    }

    public void setString2(final String string2) {
        this.string2 = string2;
    }

    public Integer getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public long getStopID() {
        return stopID;
    }

    public void setStopID(final long stopID) {
        this.stopID = stopID;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(final long routeID) {
        this.routeID = routeID;
    }

    public void setSystemUserID(final long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public void setMobileDeviceData(final MobileDeviceDataDTO mobileDeviceData) {
        this.mobileDeviceData = mobileDeviceData;
    }

    public void setStopDto(final StopDTO stopDto) {
        this.stopDto = stopDto;
    }

    public void setRouteDto(final RouteDTO routeDto) {
        this.routeDto = routeDto;
    }

    public ReasonCodeDTO getReasonCodeDTO() {
        return reasonCodeDTO;
    }

    public void setReasonCodeDTO(final ReasonCodeDTO reasonCodeDTO) {
        this.reasonCodeDTO = reasonCodeDTO;
    }

    /**
     * Takes a primitive long, so once a value is set through these setters, the boxed field does
     * not become null again through this class.
     */
    public void setLongDate2(final long longDate2) {
        this.longDate2 = longDate2;
    }

    public void setLong1(final long long1) {
        this.long1 = long1;
    }

    public void setStatus(final int status) {
        this.status = status;
    }
}
