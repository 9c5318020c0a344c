/*
 * OrmLite entity mapped to the BusinessHoursDTO table and served by BusinessHoursDBManager,
 * holding one customer's hours for a single weekday. Times, including the break, are stored as
 * plain strings, so any ordering or validation is left to callers.
 */
package abs.ra.dao;

import abs.ra.db.BusinessHoursDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Opening hours of a customer for one day of the week (1 = Monday .. 7 = Sunday); times are "HH:mm".
 */
@DatabaseTable(daoClass = BusinessHoursDBManager.class, tableName = "BusinessHoursDTO")
public class BusinessHoursDTO {

    /**
     * OrmLite fills this in when the row is created; before that it is the Java default of 0.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Refers to the customer by a plain ID column; no foreign-field mapping is declared.
     */
    @DatabaseField
    private long customerId;
    /**
     * Nothing in this class reads customerId or dayOfWeek back; they are stored so that rows can
     * be queried by them.
     */
    @DatabaseField
    private int dayOfWeek;
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String endTime;
    @DatabaseField
    private String breakStart;
    @DatabaseField
    private String breakEnd;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    public void setDayOfWeek(final int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public String getBreakStart() {
        return breakStart;
    }

    public void setBreakStart(final String breakStart) {
        this.breakStart = breakStart;
    }

    public String getBreakEnd() {
        return breakEnd;
    }

    public void setBreakEnd(final String breakEnd) {
        this.breakEnd = breakEnd;
    }
}
