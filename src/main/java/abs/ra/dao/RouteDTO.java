/*
 * Maps one route row of the RouteDTO table through ORMLite, with RouteDBManager as its DAO.
 * StopDTO loads its route from here, and TransactionDTO copies originalRouteID into its routeID
 * while holding this row as route_id.
 */
package abs.ra.dao;

import abs.ra.db.RouteDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = RouteDBManager.class, tableName = "RouteDTO")
public class RouteDTO {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * The server's route id, as opposed to the local generated id.
     */
    @DatabaseField
    private long originalRouteID;
    /**
     * An integer code that this class does not map to any meaning, unlike StopDTO, whose status
     * codes are described.
     */
    @DatabaseField
    private int routeStatus;
    @DatabaseField
    private long drivingDate;
    @DatabaseField
    private long originalDrivingDate;
    /**
     * These are stored counts, not derived ones: this class does not compute them from the stops'
     * statuses, so they stay as last set.
     */
    @DatabaseField
    private int undeliverableStops;
    @DatabaseField
    private int settledStops;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public long getOriginalRouteID() {
        return originalRouteID;
    }

    public void setOriginalRouteID(final long originalRouteID) {
        this.originalRouteID = originalRouteID;
    }

    public int getRouteStatus() {
        return routeStatus;
    }

    public void setRouteStatus(final int routeStatus) {
        this.routeStatus = routeStatus;
    }

    public long getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(final long drivingDate) {
        this.drivingDate = drivingDate;
    }

    public long getOriginalDrivingDate() {
        return originalDrivingDate;
    }

    public void setOriginalDrivingDate(final long originalDrivingDate) {
        this.originalDrivingDate = originalDrivingDate;
    }

    public int getUndeliverableStops() {
        return undeliverableStops;
    }

    public void setUndeliverableStops(final int undeliverableStops) {
        this.undeliverableStops = undeliverableStops;
    }

    public int getSettledStops() {
        return settledStops;
    }

    public void setSettledStops(final int settledStops) {
        this.settledStops = settledStops;
    }
}
