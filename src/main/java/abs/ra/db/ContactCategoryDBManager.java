/*
 * Keeps the contact category table in step with incoming lists. All categories can be switched off
 * at once, a list can be written back in one batch, and only active categories are read back. If
 * inactivateAllRecords runs before the batch write, any category missing from the new list stays
 * inactive.
 */
package abs.ra.db;

import abs.ra.RaLog;
import abs.ra.dao.ContactCategoryDTO;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContactCategoryDBManager extends BaseDBManager<ContactCategoryDTO> {

    public ContactCategoryDBManager(ConnectionSource connectionSource, Class<ContactCategoryDTO> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public void inactivateAllRecords() {
        run(() -> {
            UpdateBuilder<ContactCategoryDTO, Long> updateBuilder = updateBuilder();
            // There is no where clause, so every row gets the flag false. The count of changed
            // rows is dropped.
            updateBuilder.updateColumnValue(ContactCategoryDTO.COLUMN_NAME_ACTIVEYN, false);
            return updateBuilder.update();
        }, 0);
    }

    public void createOrUpdateListOfRecordsInBatch(List<ContactCategoryDTO> categories) {
        try {
            // callBatchTasks runs all the createOrUpdate calls as one batch. An exception from any
            // record is caught below and only logged, so the caller gets no result telling it
            // which records were written.
            callBatchTasks(() -> {
                for (ContactCategoryDTO category : categories) {
                    createOrUpdate(category);
                }
                return null;
            });
        } catch (Exception e) {
            RaLog.e(ContactCategoryDBManager.class.getName(), e);
        }
    }

    public List<ContactCategoryDTO> getAllContactCategories() {
        return run(() -> queryBuilder().orderBy("id", true).where().eq(ContactCategoryDTO.COLUMN_NAME_ACTIVEYN, true).query(), new ArrayList<>());
    }
}
