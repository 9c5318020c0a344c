/*
 * Maps one transport item row of the TransportItemDTO table through ORMLite, with
 * TransportItemsDBManager as its DAO; StopDTO.getTransportItemsList finds these rows by their
 * stopId column.
 */
package abs.ra.dao;

import abs.ra.db.TransportItemsDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = TransportItemsDBManager.class, tableName = "TransportItemDTO")
public class TransportItemDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long stopId;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStopId(final long stopId) {
        this.stopId = stopId;
    }
}
