package abs.ra.dao.rest;

import abs.ra.dao.ContactCategoryDTO;
import abs.ra.dao.MobileDeviceDataDTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The device data as the REST service sends it. Not a table of its own: it is stored as its
 * MobileDeviceDataDTO part, and the categories are saved separately.
 */
public class MobileDeviceRestDataDTO extends MobileDeviceDataDTO {

    @SerializedName("ContactCategoriesList")
    private List<ContactCategoryDTO> contactCategoriesList;

    public List<ContactCategoryDTO> getContactCategoriesList() {
        return contactCategoriesList;
    }
}
