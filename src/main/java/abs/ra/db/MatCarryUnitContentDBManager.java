/*
 * Lists a stop's mats still in status 0 and writes a list of edited mats back in one batch.
 */
package abs.ra.db;

import abs.ra.RaLog;
import abs.ra.dao.MatCarryUnitContentDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MatCarryUnitContentDBManager extends BaseDBManager<MatCarryUnitContentDTO> {

    public MatCarryUnitContentDBManager(ConnectionSource connectionSource, Class<MatCarryUnitContentDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The stop's mats still to deliver (status 0).
     */
    public List<MatCarryUnitContentDTO> getMatsToBeDelivered(long stopId) {
        return run(() -> queryBuilder().orderBy("id", true).where().eq("stopId", stopId).and().eq("status", 0).query(), new ArrayList<>());
    }

    public void updateListOfRecordsInBatch(List<MatCarryUnitContentDTO> mats) {
        try {
            // update writes each existing row by its id, and callBatchTasks groups the writes. Any
            // exception is only logged, so the caller gets no signal that the list was not fully
            // stored.
            callBatchTasks(() -> {
                for (MatCarryUnitContentDTO mat : mats) {
                    update(mat);
                }
                return null;
            });
        } catch (Exception e) {
            RaLog.e(MatCarryUnitContentDBManager.class.getName(), e);
        }
    }
}
