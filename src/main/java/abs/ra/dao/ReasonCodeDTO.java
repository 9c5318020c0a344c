/*
 * Maps one reason code row of the ReasonCodeDTO table through ORMLite, with ReasonCodeDBManager as
 * its DAO. TransactionDTO points at it through the reasonCode_id column and loads it together with
 * the transaction.
 */
package abs.ra.dao;

import abs.ra.db.ReasonCodeDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ReasonCodeDBManager.class, tableName = "ReasonCodeDTO")
public class ReasonCodeDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String description;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
