/*
 * Queries consumption points of a stop or of a customer, each ordered by id ascending so that
 * lists and first-match picks come out in a stable order. The ordered-products query links this
 * table to the transaction table through a subquery, and it reads the current stop and customer
 * from RouteAssistantApp when it runs.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.util.Utils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsumptionPointDBManager extends BaseDBManager<ConsumptionPointDTO> {

    public ConsumptionPointDBManager(ConnectionSource connectionSource, Class<ConsumptionPointDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The first barcode set on one of the stop's consumption points, or null.
     */
    public String getPOVBarcode(long stopId) {
        // Ordering by id makes the chosen barcode the one on the lowest-id point that has one. An
        // empty list is run's fallback, and the stream below turns an empty list into null.
        List<ConsumptionPointDTO> points = run(() -> queryBuilder().orderBy("id", true).where().eq("stopId", stopId).query(), new ArrayList<>());
        // Utils.isEmptyString decides which barcodes are skipped. For example, point 3 without a
        // barcode and point 5 with P1 give P1.
        return points.stream().map(ConsumptionPointDTO::getPovBarcode).filter(barcode -> !Utils.isEmptyString(barcode)).findFirst().orElse(null);
    }

    public List<ConsumptionPointDTO> getAllConsumptionPointsPerCustomer(long customerId) {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("customerId", customerId).query(), new ArrayList<>());
    }

    /**
     * The current customer's points named (long1) by an order transaction (361) of the current stop.
     */
    public List<ConsumptionPointDTO> getAllConsumptionPointsWithOrderedProducts() {
        return run(() -> {
            // The subquery selects only long1, so in("id", orders) compares point ids with those
            // long1 values of the stop's 361 transactions.
            QueryBuilder<TransactionDTO, Long> orders = DatabaseHelper.getInstance().getTransactionDBManager().queryBuilder().selectColumns("long1");
            orders.where().eq("stop_id", RouteAssistantApp.getCurrentStopID()).and().eq("type", 361);
            return queryBuilder().orderBy("id", true).where().eq("customerId", RouteAssistantApp.getCurrentCustomerID())
                    .and().in("id", orders).query();
        }, new ArrayList<>());
    }
}
