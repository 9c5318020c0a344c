/*
 * Maps the device data row of the MobileDeviceDataDTO table through ORMLite, with
 * MobileDeviceDataDBManager as its DAO. TransactionDTO references it by id alone through the
 * one-argument constructor.
 */
package abs.ra.dao;

import abs.ra.db.MobileDeviceDataDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The device's data as the server sends it; the id is the server's.
 */
@DatabaseTable(daoClass = MobileDeviceDataDBManager.class, tableName = "MobileDeviceDataDTO")
public class MobileDeviceDataDTO {

    public final static String TAG = MobileDeviceDataDTO.class.getName();

    /**
     * With allowGeneratedIdInsert, create keeps a non-zero id given here, so the server's id
     * becomes the row key; a zero id is still generated.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;
    @DatabaseField
    private String abssoluteVersion;

    public MobileDeviceDataDTO() {
    }

    public MobileDeviceDataDTO(final long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getAbssoluteVersion() {
        return abssoluteVersion;
    }

    public void setAbssoluteVersion(final String abssoluteVersion) {
        this.abssoluteVersion = abssoluteVersion;
    }
}
