/*
 * Reads a stop's delivery and pick-up lines by the server-side stop id and derives per-point
 * totals and yes/no checks from them. The grouped totals are computed in memory from the same
 * id-ordered list that getProductsDeliverStopDetails returns. hasGarmentDeliveryProducts maps the
 * app's current stop to its original id through a subquery on the stop table.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.DeliveryProduct;
import abs.ra.dao.ProductQuantitiesPerConsumptionPoint;
import abs.ra.dao.StopDTO;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The delivery and pick-up lines (table DeliveryProduct), keyed by the server stop id.
 */
public class DeliveryPickUpDBManager extends BaseDBManager<DeliveryProduct> {

    public DeliveryPickUpDBManager(ConnectionSource connectionSource, Class<DeliveryProduct> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<DeliveryProduct> getProductsDeliverStopDetails(long originalStopId) {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("originalStopID", originalStopId).query(), new ArrayList<>());
    }

    /**
     * Quantities summed per consumption point and product, in the order the pairs first appear.
     */
    public List<ProductQuantitiesPerConsumptionPoint> getProductsDeliverByConsumptionPoint(long originalStopId) {
        // Keys are lists of point description and product code, which compare by content, and
        // LinkedHashMap keeps first-seen order. For example, lines (A, P1, 2), (B, P1, 1) and (A,
        // P1, 3) give A/P1 = 5, then B/P1 = 1. The product description comes from the first line
        // of each group.
        return getProductsDeliverStopDetails(originalStopId).stream()
                .collect(Collectors.groupingBy(p -> Arrays.asList(p.getConsPointDescription(), p.getProductCode()), LinkedHashMap::new, Collectors.toList()))
                .values().stream()
                .map(lines -> new ProductQuantitiesPerConsumptionPoint(lines.get(0).getConsPointDescription(), lines.get(0).getProductDescription(),
                        lines.stream().mapToInt(DeliveryProduct::getQuantity).sum()))
                .collect(Collectors.toList());
    }

    public boolean existProductsToBeScanned(long originalStopId) {
        return run(() -> queryBuilder().where().eq("originalStopID", originalStopId).and().eq("toBeScanned", true).countOf() > 0, false);
    }

    public boolean existProductsToConfirm(long originalStopId) {
        return run(() -> queryBuilder().where().eq("originalStopID", originalStopId).and().eq("confirmed", false).countOf() > 0, false);
    }

    /**
     * Whether the current stop has garment lines.
     */
    public boolean hasGarmentDeliveryProducts() {
        return run(() -> {
            // The subquery selects only original_id of the current stop, so the in condition
            // compares originalStopID with that server id rather than with the local stop id.
            QueryBuilder<StopDTO, Long> currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryBuilder().selectColumns("original_id");
            currentStop.where().idEq(RouteAssistantApp.getCurrentStopID());
            return queryBuilder().where().in("originalStopID", currentStop).and().eq("garment", true).countOf() > 0;
        }, false);
    }
}
