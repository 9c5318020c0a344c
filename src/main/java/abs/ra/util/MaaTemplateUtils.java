package abs.ra.util;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.ConfigurationName;

import android.view.MenuItem;

import java.util.Arrays;

public class MaaTemplateUtils {

    /**
     * MOBILEAPPACCESSTEMPLATE holds the comma-separated keys the device's access template hides; a
     * listed key hides the item. Without the configuration nothing changes.
     */
    public static void applyTemplate(MenuItem item, String key) {
        ConfigurationDTO template = RouteAssistantApp.getConfigurationObject(ConfigurationName.MOBILEAPPACCESSTEMPLATE);
        if (template == null || template.getPropertyValue() == null)
            return;
        if (Arrays.stream(template.getPropertyValue().split(",")).map(String::trim).anyMatch(key::equals))
            item.setVisible(false);
    }
}
