/*
 * Reads route service contracts of a customer. It answers either a yes/no check for the current
 * customer or an id-ordered list filtered on the non-contract-products flag.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.RSContractDTO;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContractDBManager extends BaseDBManager<RSContractDTO> {

    public ContractDBManager(ConnectionSource connectionSource, Class<RSContractDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Whether the current customer has a route service contract.
     */
    public boolean existRecordsWithRouteServiceContract() {
        // Comparing countOf with zero turns the row count into the answer, and false is run's
        // fallback.
        return run(() -> queryBuilder().where().eq("customerId", RouteAssistantApp.getCurrentCustomerID())
                .and().eq("routeServiceContract", true).countOf() > 0, false);
    }

    /**
     * The customer's contracts; those for non-contract products only when the customer allows them.
     */
    public List<RSContractDTO> getAllContractForCustomerID(long customerId, boolean allowNonContractProducts) {
        return run(() -> {
            Where<RSContractDTO, Long> where = queryBuilder().orderBy("id", true).where().eq("customerId", customerId);
            // The extra condition joins the same Where. With allowNonContractProducts false the
            // query is customerId = X AND nonContractProducts = false. With true, every contract
            // of the customer is returned.
            if (!allowNonContractProducts) {
                where.and().eq("nonContractProducts", false);
            }
            return where.query();
        }, new ArrayList<>());
    }
}
