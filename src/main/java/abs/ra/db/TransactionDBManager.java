/*
 * Reads, deletes and updates the transaction rows of routes and stops, selected by type codes and
 * status values. Most reads order by id, so first-match lookups return the lowest-id matching row.
 * Several helpers build on getStopTransactionByType and
 * updateStatusForServiceTransactionsLinkedToStop instead of querying directly.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.util.ABSDateUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class TransactionDBManager extends BaseDBManager<TransactionDTO> {

    public TransactionDBManager(ConnectionSource connectionSource, Class<TransactionDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public TransactionDTO getStopTransactionByType(long routeId, long stopId, int type) {
        // Route, stop and type must all match. The result is null when nothing matches, and null
        // is also run's fallback.
        return run(() -> queryBuilder().orderBy("id", true).where().eq("route_id", routeId).and().eq("stop_id", stopId)
                .and().eq("type", type).queryForFirst(), null);
    }

    public TransactionDTO getStopTransactionByType(long stopId, int type) {
        // Works like the overload above but without the route condition, so rows of several routes
        // for one stop id yield the lowest id among them.
        return run(() -> queryBuilder().orderBy("id", true).where().eq("stop_id", stopId).and().eq("type", type).queryForFirst(), null);
    }

    public List<TransactionDTO> getAllStopTransactionsByType(long routeId, long stopId, int type) {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("route_id", routeId).and().eq("stop_id", stopId)
                .and().eq("type", type).query(), new ArrayList<>());
    }

    public TransactionDTO getFirstRouteTransactionByType(long routeId, int type) {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("route_id", routeId).and().eq("type", type).queryForFirst(), null);
    }

    public void deleteStopTransactionByType(long stopId, int type) {
        run(() -> {
            DeleteBuilder<TransactionDTO, Long> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("stop_id", stopId).and().eq("type", type);
            // Removes every row of that stop and type, not just the first, and the deleted row
            // count is discarded.
            return deleteBuilder.delete();
        }, 0);
    }

    /**
     * The stop's transactions in status fromStatus get status toStatus.
     */
    public void updateStatusForServiceTransactionsLinkedToStop(long stopId, int fromStatus, int toStatus) {
        run(() -> {
            UpdateBuilder<TransactionDTO, Long> updateBuilder = updateBuilder();
            // Only rows still in fromStatus change, so repeating the call changes nothing more.
            // For example, stop 12 moved from 0 to 1 leaves its rows in status 2 as they are.
            updateBuilder.updateColumnValue("status", toStatus).where().eq("stop_id", stopId).and().eq("status", fromStatus);
            return updateBuilder.update();
        }, 0);
    }

    /**
     * The stop's open transactions (status 0) get the status.
     */
    public void updateStatusForAllTransactionsLinkedToStop(long stopId, int status) {
        updateStatusForServiceTransactionsLinkedToStop(stopId, 0, status);
    }

    /**
     * Whole minutes from the route's last depart (201), else from its start (100), to the timestamp;
     * 0 when the route has neither.
     */
    public long getTravelMinutes(long routeId, LocalDateTime timestamp) {
        // Ordering by longDate1 descending picks the latest depart by its timestamp rather than by
        // id.
        TransactionDTO from = run(() -> queryBuilder().orderBy("longDate1", false).where().eq("route_id", routeId).and().eq("type", 201).queryForFirst(), null);
        if (from == null) {
            from = getFirstRouteTransactionByType(routeId, 100);
        }
        // MINUTES.between truncates: a depart at 10:00 and a timestamp of 10:59:30 give 59. A
        // timestamp before the depart gives a negative count.
        return from == null ? 0 : ChronoUnit.MINUTES.between(ABSDateUtils.fromLongToLocalDateTime(from.getLongDate1()), timestamp);
    }

    public boolean existsTransactionSignForStop(StopDTO stop) {
        // Only the presence of a 203 transaction for the stop id matters, whatever its route.
        return getStopTransactionByType(stop.getId(), 203) != null;
    }

    public boolean existsOrderTransactions() {
        return getStopTransactionByType(RouteAssistantApp.getCurrentStopID(), 361) != null;
    }

    /**
     * The route's transactions in the status, of one stop or of all stops (stopId -1).
     */
    public List<TransactionDTO> getAllTransactionsForRoute(long routeId, long stopId, int status) {
        return run(() -> {
            Where<TransactionDTO, Long> where = queryBuilder().orderBy("id", true).where().eq("route_id", routeId).and().eq("status", status);
            // A stopId of -1 drops the stop condition, so the list covers every stop of the route
            // in that status.
            if (stopId != -1) {
                where.and().eq("stop_id", stopId);
            }
            return where.query();
        }, new ArrayList<>());
    }

    /**
     * The contact message updates (207) that are ready to upload.
     */
    public List<TransactionDTO> getTransactionsTypeUpdateContactMessage() {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("type", 207).and().eq("status", 1).query(), new ArrayList<>());
    }
}
