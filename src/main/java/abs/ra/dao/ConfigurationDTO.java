/*
 * OrmLite entity for the ConfigurationDTO table, holding a name/value pair of strings.
 * RouteAssistantApp looks these rows up by propertyName and converts the value to an int or a
 * boolean.
 */
package abs.ra.dao;

import abs.ra.db.ConfigurationDBManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ConfigurationDBManager.class, tableName = "ConfigurationDTO")
public class ConfigurationDTO {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String propertyName;
    @DatabaseField
    private String propertyValue;

    /**
     * OrmLite needs this no-argument constructor to create objects for the rows it reads.
     */
    public ConfigurationDTO() {
    }

    public ConfigurationDTO(final String propertyName, final String propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
