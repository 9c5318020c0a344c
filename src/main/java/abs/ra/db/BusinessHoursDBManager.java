/*
 * Answers business hour questions for customers and stops, built on BaseDBManager's run helper,
 * which logs a database error and returns the given fallback. getBreakingHours goes from a stop to
 * its customer through the stop manager, then to today's row, and formats the break.
 */
package abs.ra.db;

import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.StopDTO;
import abs.ra.util.Utils;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.time.LocalDate;

public class BusinessHoursDBManager extends BaseDBManager<BusinessHoursDTO> {

    public BusinessHoursDBManager(ConnectionSource connectionSource, Class<BusinessHoursDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BusinessHoursDTO getTodayBusinessHours(long customerId) {
        // Matches the ISO day number from LocalDate.now() in the device's default time zone,
        // Monday 1 through Sunday 7, so dayOfWeek must be stored in that numbering. The first
        // matching row wins, and an error gives null.
        return run(() -> queryBuilder().where().eq("customerId", customerId)
                .and().eq("dayOfWeek", LocalDate.now().getDayOfWeek().getValue()).queryForFirst(), null);
    }

    /**
     * Today's break of the stop's customer as "start - end", "" when there is none.
     */
    public String getBreakingHours(long stopId) {
        StopDTO stop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(stopId);
        BusinessHoursDTO hours = stop == null ? null : getTodayBusinessHours(stop.getCustomerID());
        // Gives "" when there is no stop, no row for today, or Utils.isEmptyString holds for the
        // start; for example, a start of 12:00 and an end of 12:30 give "12:00 - 12:30".
        return hours == null || Utils.isEmptyString(hours.getBreakStart()) ? "" : hours.getBreakStart() + " - " + hours.getBreakEnd();
    }

    public boolean hasBusinessHoursDefined(long customerId) {
        return run(() -> queryBuilder().where().eq("customerId", customerId).countOf() > 0, false);
    }
}
