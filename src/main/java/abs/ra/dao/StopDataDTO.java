/*
 * Maps one row of the StopDataDTO table through ORMLite, with StopDataDBManager as its DAO,
 * holding per-stop options: whether a signature is required, a satisfaction survey setting, and
 * whether soil may be scanned on site.
 */
package abs.ra.dao;

import abs.ra.db.StopDataDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = StopDataDBManager.class, tableName = "StopDataDTO")
public class StopDataDTO {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * A plain column rather than a foreign key, so reading this row does not load the StopDTO.
     */
    @DatabaseField
    private long stopId;
    @DatabaseField
    private boolean signatureRequired;
    /**
     * An int rather than a flag, so it can hold more than yes or no; this class does not interpret
     * its values.
     */
    @DatabaseField
    private int satisfactionSurvey;
    @DatabaseField
    private boolean onSiteSoilScanAllowed;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setStopId(final long stopId) {
        this.stopId = stopId;
    }

    public boolean isSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(final boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public int getSatisfactionSurvey() {
        return satisfactionSurvey;
    }

    public void setSatisfactionSurvey(final int satisfactionSurvey) {
        this.satisfactionSurvey = satisfactionSurvey;
    }

    public boolean isOnSiteSoilScanAllowed() {
        return onSiteSoilScanAllowed;
    }

    public void setOnSiteSoilScanAllowed(final boolean onSiteSoilScanAllowed) {
        this.onSiteSoilScanAllowed = onSiteSoilScanAllowed;
    }
}
