/*
 * Connects androidx preference screens to AppSettings. String and boolean reads and writes for
 * registered keys go through AppSettings' typed conversion. Writes for unknown or null keys are
 * ignored, and reads for them get the caller's default. A string that setText rejects is not
 * stored, and nothing reports it.
 */
package at.chaos.cashboxsystem.settings;

import android.content.Context;

import androidx.preference.PreferenceDataStore;

public class AppSettingsDataStore extends PreferenceDataStore {
    private final AppSettings settings;

    public AppSettingsDataStore(Context context) {
        this.settings = AppSettings.of(context);
    }

    private static boolean isKnown(String key) {
        return (key != null && AppSettings.definition(key) != null);
    }

    public void putString(String key, String value) {
        if (isKnown(key))
            this.settings.setText(key, value);
    }

    public String getString(String key, String defaultValue) {
        return isKnown(key) ? this.settings.getText(key) : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        if (isKnown(key))
            this.settings.setBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return isKnown(key) ? this.settings.getBoolean(key) : defaultValue;
    }
}
