package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.SoilCountProduct;
import abs.ra.dao.SoilTicketLineDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoilTicketLineDBManager extends BaseDBManager<SoilTicketLineDTO> {

    public SoilTicketLineDBManager(ConnectionSource connectionSource, Class<SoilTicketLineDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Whether a soil ticket line of the current stop has no count entered yet.
     */
    public boolean existsSoilCountLinesWithoutCountEntered() {
        return run(() -> queryBuilder().where().eq("stopId", RouteAssistantApp.getCurrentStopID()).and().isNull("countEntered").countOf() > 0, false);
    }

    /**
     * The products of the current stop's soil ticket lines, each once, in line order.
     */
    public List<SoilCountProduct> getSoilCountProductList() {
        List<SoilTicketLineDTO> lines = run(() -> queryBuilder().orderBy("id", true).where().eq("stopId", RouteAssistantApp.getCurrentStopID()).query(), new ArrayList<>());
        Map<String, SoilCountProduct> products = new LinkedHashMap<>();
        for (SoilTicketLineDTO line : lines) {
            products.putIfAbsent(line.getProductCode(), new SoilCountProduct(line.getProductCode(), line.getProductDescription()));
        }
        return new ArrayList<>(products.values());
    }
}
