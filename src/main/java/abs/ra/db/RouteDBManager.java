/*
 * Checks one route's status column: isCurrentRouteExported is true only when the route with that
 * id has routeStatus 2.
 */
package abs.ra.db;

import abs.ra.dao.RouteDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class RouteDBManager extends BaseDBManager<RouteDTO> {

    public RouteDBManager(ConnectionSource connectionSource, Class<RouteDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean isCurrentRouteExported(long routeId) {
        return run(() -> queryBuilder().where().idEq(routeId).and().eq("routeStatus", 2).countOf() > 0, false);
    }
}
