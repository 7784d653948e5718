package at.chaos.cashboxsystem.ui.settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper for the hidden developer mode.
 * <p>
 * All preferences that should only be visible in developer mode are listed here and their
 * visibility is toggled by {@link #apply(PreferenceGroup, boolean)}.
 */
public final class DeveloperMode {

    /**
     * Number of subsequent taps needed to toggle developer mode.
     */
    public static final int TAPS_TO_TOGGLE = 5;

    /**
     * Keys of all preferences that belong to developer mode.
     */
    public static final Set<String> PREFERENCE_KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "pref_category_smtp",
            "pref_load_products_from_file",
            "pref_import_products",
            "pref_update_url",
            "pref_ip",
            "pref_is_info_logging_enabled",
            "pref_backup",
            "pref_import",
            "pref_invoice_api_host",
            "pref_invoice_api_port",
            "pref_invoice_api_availability",
            "pref_category_ftp_configuration"
    )));

    /**
     * Not instantiable; only static members are used.
     */
    private DeveloperMode() {
        // utility class
    }

    /**
     * Toggles visibility of all developer-mode preferences within the given group.
     *
     * @param group   the preference group to walk
     * @param visible {@code true} if developer mode preferences should be visible
     */
    public static void apply(PreferenceGroup group, boolean visible) {
        // Nested groups are walked recursively, so keys inside categories are found. A listed
        // group is toggled itself and still searched.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            // Preferences whose keys are not listed keep their current visibility. A null key
            // never matches.
            if (PREFERENCE_KEYS.contains(pref.getKey())) {
                pref.setVisible(visible);
            }
            if (pref instanceof PreferenceGroup) {
                apply((PreferenceGroup) pref, visible);
            }
        }
    }
}
