/*
 * Moves settings from the old Android default preferences into AppSettings: run checks a marker
 * setting, copies the old values only when the marker is missing, then always asks AppSettings to
 * migrate secrets.
 */
package at.chaos.cashboxsystem.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.utility.Logger;

import java.util.Map;

/**
 * Copies old Android SharedPreferences into AppSettings once and migrates stored secrets.
 */
public final class SettingsMigration {
    public static final String TAG = "SettingsMigration";

    private SettingsMigration() {}

    public static void run(Context context) {
        try {
            DatabaseService database = DatabaseService.getInstance(context);
            String migrated = database.settings().getRawValue(SettingKeys.MIGRATED_ANDROID_PREFERENCES);

            // If the copy throws, the marker is never written, so the next run tries the copy
            // again.
            if (migrated == null) {
                copyAndroidPreferences(context);
                database.settings().putValue(SettingKeys.MIGRATED_ANDROID_PREFERENCES, true);
            }

            AppSettings.of(context).migrateSecrets();
        } catch (RuntimeException exception) {
            Logger.logException(exception, "run", TAG);
        }
    }

    private static void copyAndroidPreferences(Context context) {
        AppSettings settings = AppSettings.of(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> values = preferences.getAll();

        for (AppSettings.Definition definition : AppSettings.definitions().values()) {
            Object value = values.get(definition.key);
            // Skips keys missing from the old preferences and keys already stored in AppSettings,
            // so existing values are never overwritten.
            if (value == null || settings.isStored(definition.key)) {
                continue;
            }

            // Old values are turned into text first, e.g. Boolean true becomes "true" and Integer
            // 9100 becomes "9100"; values that setText rejects are logged and skipped.
            if (!settings.setText(definition.key, String.valueOf(value))) {
                Logger.logWarning("copyAndroidPreferences: ignored invalid value for " + definition.key, TAG);
            }
        }
    }
}
