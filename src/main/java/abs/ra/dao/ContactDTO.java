/*
 * OrmLite entity recording a contact for a customer on a driving date, with flags for replied,
 * viewed and blocking on departure.
 */
package abs.ra.dao;

import abs.ra.db.ContactDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ContactDBManager.class, tableName = "ContactDTO")
public class ContactDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long customerId;
    /**
     * Every field except id has only a setter here, so values are read back only through queries.
     */
    @DatabaseField
    private long drivingDate;
    @DatabaseField
    private boolean replied;
    @DatabaseField
    private boolean viewed;
    @DatabaseField
    private boolean blockOnDepart;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setCustomerId(final long customerId) {
        this.customerId = customerId;
    }

    public void setDrivingDate(final long drivingDate) {
        this.drivingDate = drivingDate;
    }

    public void setReplied(final boolean replied) {
        this.replied = replied;
    }

    public void setViewed(final boolean viewed) {
        this.viewed = viewed;
    }

    public void setBlockOnDepart(final boolean blockOnDepart) {
        this.blockOnDepart = blockOnDepart;
    }
}
