/*
 * ORMLite row type for one setting, keyed by its string Key. Value and Type are stored as text and
 * may be null. Only Type can change after construction, and Key has no getter here.
 */
package at.chaos.cashboxsystem.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored setting. The key is the id, so storing an existing key replaces its row. Type is the
 * label SettingsRepository uses to parse the text value.
 */
@DatabaseTable(tableName = "Preferences")
public class Preference {

    @DatabaseField(columnName = "Key", id = true, canBeNull = false, dataType = DataType.STRING)
    private String Key;

    @DatabaseField(columnName = "Value", canBeNull = true, dataType = DataType.STRING)
    private String Value;

    @DatabaseField(columnName = "Type", canBeNull = true, dataType = DataType.STRING)
    private String Type;

    public Preference() {

    }

    /**
     * The id parameter becomes the Key column, which is the row's identity.
     */
    public Preference(String id, String value, String type) {
        Key = id;
        Value = value;
        Type = type;
    }

    public String getValue() {
        return Value;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
