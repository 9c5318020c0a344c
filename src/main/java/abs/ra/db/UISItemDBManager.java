/*
 * Answers two yes/no checks on the current customer's UIS item rows: whether any exist, and
 * whether any is flagged as needing action.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.UISItemDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class UISItemDBManager extends BaseDBManager<UISItemDTO> {

    public UISItemDBManager(ConnectionSource connectionSource, Class<UISItemDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean existsUniqueItemServicesOnCurrentCustomer() {
        return run(() -> queryBuilder().where().eq("customerId", RouteAssistantApp.getCurrentCustomerID()).countOf() > 0, false);
    }

    public boolean existsUISItemNeedAction() {
        // This adds one condition to the customer filter above, so a true result here means
        // existsUniqueItemServicesOnCurrentCustomer would also find rows.
        return run(() -> queryBuilder().where().eq("customerId", RouteAssistantApp.getCurrentCustomerID())
                .and().eq("needAction", true).countOf() > 0, false);
    }
}
