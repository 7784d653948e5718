/*
 * Stores settings as Preference rows holding an id, a string value and a type name. putValue
 * records value.toString() together with the lowercased simple class name. getValue maps that name
 * back to a boxed value and returns the fallback when the row is missing or parsing fails. The
 * keys pref_tax_value and pref_payment_fee are always handled as double on both paths.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.Preference;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;

public final class SettingsRepository {
    private static final String TAG = DatabaseService.TAG;

    private final Dao<Preference, String> preferences;

    SettingsRepository(Dao<Preference, String> preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns the stored string without conversion, or null when the row is missing or the lookup
     * fails.
     */
    public String getRawValue(String id) {
        try {
            Preference pref = preferences.queryForId(id);
            return pref == null ? null : pref.getValue();
        } catch (Exception ex) {
            Logger.logException(ex, "getRawValue", TAG);
            return null;
        }
    }

    public void removeValue(String id) {
        try {
            preferences.deleteById(id);
        } catch (Exception ex) {
            Logger.logException(ex, "removeValue", TAG);
        }
    }

    public Object getValue(String id, Object fallback) {
        try {
            Preference item = preferences.queryForId(id);
            if (item == null) {
                return fallback;
            }

            // Whatever type the row records, these two keys are parsed as double.
            if (id.equals("pref_tax_value") ||
                    id.equals("pref_payment_fee")) {
                item.setType(Double.class.getSimpleName().toLowerCase());
            }

            switch (item.getType()) {
                case "int":
                case "integer":
                    return Integer.parseInt(item.getValue());
                case "long":
                    return Long.parseLong(item.getValue());
                case "float":
                    return Float.parseFloat(item.getValue());
                case "double":
                    // this way is used to avoid problems with
                    // prices with comma decimal point
                    return Double.parseDouble(item.getValue().trim().replace(',', '.'));
                case "string":
                    return item.getValue();
                case "boolean":
                    return Boolean.parseBoolean(item.getValue());
                // Unknown type names return the stored string unchanged.
                default:
                    return item.getValue();
            }
        } catch (Exception ex) {
            Logger.logException(ex, "getValue", TAG);
            // A value that does not parse, such as "abc" stored as integer, ends up here and gives
            // the fallback.
            return fallback;
        }
    }

    public void putValue(String id, Object value) {
        try {
            // Integer, Boolean and String give "integer", "boolean" and "string", which match the
            // cases in getValue. A null value throws here, is logged, and nothing is stored.
            String type = value.getClass().getSimpleName().toLowerCase();

            if (id.equals("pref_tax_value") ||
                    id.equals("pref_payment_fee")) {
                // An Integer 20 for these keys is stored as "20" with type double and reads back
                // as 20.0.
                type = Double.class.getSimpleName().toLowerCase();
            }

            Preference pref = new Preference(id, value.toString(), type);
            // An existing row with the same id is overwritten.
            preferences.createOrUpdate(pref);
        } catch (Exception ex) {
            Logger.logException(ex, "putValue", TAG);
        }
    }
}
