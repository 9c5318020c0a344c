/*
 * Represents a contact category stored locally through ORMLite, filled from a server reply and
 * tied to one MobileDeviceDataDTO row. getDTOFromSoap builds unsaved objects from a SOAP reply.
 * saveContactCategoriesList takes objects already parsed into the REST device data, first calls
 * inactivateAllRecords, and then writes them in one batch. Both mark each category active and link
 * it to its device data. Both also turn a missing or empty SR or AC flag into "Y", so
 * isSelectableOnRA and isAllowCompleteOnRA default to true.
 */
package abs.ra.dao;

import abs.ra.RaLog;
import abs.ra.dao.rest.MobileDeviceRestDataDTO;
import abs.ra.db.ContactCategoryDBManager;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.ABSDateUtils;
import abs.ra.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = ContactCategoryDBManager.class, tableName = "ContactCategoryDTO")
public class ContactCategoryDTO implements Serializable {

    /**
     * Column names are kept as public constants so the annotations below and any query code share
     * one spelling.
     */
    public final static String COLUMN_NAME_MOBILEDEVICEDATA_ID = "mobileDeviceData_id";
    public final static String COLUMN_NAME_ACTIVEYN = "activeYN";
    public final static String COLUMN_NAME_CODE = "code";
    public final static String COLUMN_NAME_DEFAULT = "bDefault";
    public final static String COLUMN_NAME_SELECTABLEONRA = "selectableOnRA";
    public final static String COLUMN_NAME_ALLOWCOMPLETEONRA = "allowCompleteOnRA";
    /**
     * The key comes from the server's "ID", and allowGeneratedIdInsert lets ORMLite write that
     * value instead of always generating its own.
     */
    @SerializedName("ID")
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, dataType = DataType.LONG, canBeNull = false)
    private long id;
    /**
     * Has no SerializedName, so Gson would look for the field name itself, and both loaders set it
     * explicitly. The column definition declares the reference to MobileDeviceDataDTO with on
     * delete cascade, which ties each category to its device data row.
     */
    @DatabaseField(columnName = COLUMN_NAME_MOBILEDEVICEDATA_ID, columnDefinition = "long references MobileDeviceDataDTO(id) on delete cascade", foreign = true, canBeNull = false)
    private MobileDeviceDataDTO mobileDeviceData;
    @DatabaseField(columnName = COLUMN_NAME_ACTIVEYN, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean activeYN;
    @SerializedName("CODE")
    @DatabaseField(dataType = DataType.STRING, width = 6, columnName = COLUMN_NAME_CODE, canBeNull = false)
    private String code;
    @SerializedName("DESC")
    @DatabaseField(dataType = DataType.STRING, width = 30, canBeNull = false)
    private String description;
    @SerializedName("DEFA")
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_NAME_DEFAULT, canBeNull = true)
    private boolean bDefault;
    /**
     * Kept as a one-character string rather than a boolean. Only exactly "Y" reads as true, so
     * "N", "y" or null all give false from isSelectableOnRA, and AC below follows the same rule.
     */
    @SerializedName("SR")
    @DatabaseField(dataType = DataType.STRING, width = 1, columnName = COLUMN_NAME_SELECTABLEONRA)
    private String selectableOnRA;
    @SerializedName("AC")
    @DatabaseField(dataType = DataType.STRING, width = 1, columnName = COLUMN_NAME_ALLOWCOMPLETEONRA)
    private String allowCompleteOnRA;

    /**
     * Starts with -1 as the id until a real key is set, and the no-argument form lets ORMLite
     * build instances.
     */
    public ContactCategoryDTO() {
        this(-1);
    }

    public ContactCategoryDTO(final long id) {
        this.id = id;
    }

    public long getContactCategoryID() {
        return id;
    }

    public void setContactCategoryID(final long ID) {
        this.id = ID;
    }

    public MobileDeviceDataDTO getMobileDeviceData() {
        return mobileDeviceData;
    }

    public void setMobileDeviceData(final MobileDeviceDataDTO mobileDeviceData) {
        this.mobileDeviceData = mobileDeviceData;
    }

    public boolean isActiveYN() {
        return activeYN;
    }

    public void setActiveYN(final boolean activeYN) {
        this.activeYN = activeYN;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean isbDefault() {
        return bDefault;
    }

    public void setbDefault(final boolean bDefault) {
        this.bDefault = bDefault;
    }

    /**
     * Puts the constant first in equals, so a null field yields false instead of throwing.
     */
    public boolean isSelectableOnRA() {
        return "Y".equals(this.selectableOnRA);
    }

    public String getSelectableOnRA() {
        return selectableOnRA;
    }

    public void setSelectableOnRA(final String selectableOnRA) {
        this.selectableOnRA = selectableOnRA;
    }

    public boolean isAllowCompleteOnRA() {
        return "Y".equals(this.allowCompleteOnRA);
    }

    public String getAllowCompleteOnRA() {
        return allowCompleteOnRA;
    }

    public void setAllowCompleteOnRA(final String allowCompleteOnRA) {
        this.allowCompleteOnRA = allowCompleteOnRA;
    }

    /**
     * Reads the ContactCategoriesList child of the reply and turns each of its entries, in order,
     * into a DTO, and the cast throws if that child is not a SoapObject. It returns null rather
     * than an empty list: three entries give three DTOs, but zero entries give null, so callers
     * must check for null.
     */
    public static ArrayList<ContactCategoryDTO> getDTOFromSoap(final SoapObject mobileDeviceDataList, final MobileDeviceDataDTO mobileDeviceData) {
        final ArrayList<ContactCategoryDTO> contactCategoriesList = new ArrayList<ContactCategoryDTO>();
        final SoapObject contactCategoryListResp = (SoapObject) mobileDeviceDataList.getProperty("ContactCategoriesList");
        for (int i = 0; i < contactCategoryListResp.getPropertyCount(); i++) {
            final ContactCategoryDTO contactCategory = new ContactCategoryDTO();
            final SoapObject contactCategoryResp = (SoapObject) contactCategoryListResp.getProperty(i);
            contactCategory.setContactCategoryID(Utils.safelyParseLongAttr(contactCategoryResp, "ID"));
            contactCategory.setCode(Utils.safelyParseStringAttr(contactCategoryResp, "CODE"));
            contactCategory.setDescription(Utils.safelyParseStringAttr(contactCategoryResp, "DESC"));
            contactCategory.setbDefault(Utils.safelyParseBooleanAttr(contactCategoryResp, "DEFA"));
            contactCategory.setMobileDeviceData(mobileDeviceData);
            contactCategory.setActiveYN(true);
            contactCategory.setSelectableOnRA(Utils.safelyParseStringAttr(contactCategoryResp, "SR"));
            contactCategory.setAllowCompleteOnRA(Utils.safelyParseStringAttr(contactCategoryResp, "AC"));
            // Fills in "Y" only when SR is null or empty: an absent SR becomes "Y" and reads as
            // selectable, while "N" is kept as sent.
            if (contactCategory.getSelectableOnRA() == null || "".equals(contactCategory.getSelectableOnRA())) {
                contactCategory.setSelectableOnRA("Y");
            }
            if (contactCategory.getAllowCompleteOnRA() == null || "".equals(contactCategory.getAllowCompleteOnRA())) {
                contactCategory.setAllowCompleteOnRA("Y");
            }
            contactCategoriesList.add(contactCategory);
        }
        return !contactCategoriesList.isEmpty() ? contactCategoriesList : null;
    }

    /**
     * Passes the REST data itself as the device data, which compiles because
     * MobileDeviceRestDataDTO is usable where a MobileDeviceDataDTO is expected.
     */
    public static void saveContactCategoriesList(final MobileDeviceRestDataDTO deviceRestData) {
        // Runs before the null and empty check, so this call happens even when no categories
        // arrive, and then nothing is written after it.
        DatabaseHelper.getInstance().getContactCategoryDBManager().inactivateAllRecords();
        final List<ContactCategoryDTO> contactCategoriesList = deviceRestData.getContactCategoriesList();
        if (contactCategoriesList != null && !contactCategoriesList.isEmpty()) {
            RaLog.d(MobileDeviceDataDTO.TAG, ABSDateUtils.getLocalDateTime() +": Start saving contact categories list");
            for (ContactCategoryDTO contactCategoryDTO : contactCategoriesList) {
                contactCategoryDTO.setMobileDeviceData(deviceRestData);
                contactCategoryDTO.setActiveYN(true);
                if (contactCategoryDTO.getSelectableOnRA() == null || "".equals(contactCategoryDTO.getSelectableOnRA())) {
                    contactCategoryDTO.setSelectableOnRA("Y");
                }
                if (contactCategoryDTO.getAllowCompleteOnRA() == null || "".equals(contactCategoryDTO.getAllowCompleteOnRA())) {
                    contactCategoryDTO.setAllowCompleteOnRA("Y");
                }
            }
            // Runs after the loop, so each record already has its device link, active flag and
            // defaulted flags when it is saved.
            DatabaseHelper.getInstance().getContactCategoryDBManager().createOrUpdateListOfRecordsInBatch(contactCategoriesList);
            RaLog.d(MobileDeviceDataDTO.TAG, ABSDateUtils.getLocalDateTime() + ": " +
                "End saving contact categories list");
        }
    }
}
