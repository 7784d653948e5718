/*
 * Binds the personal settings screen. Choosing a provider copies its name, mail address and phone
 * into three text settings, taken from parallel resource arrays at the provider's index. The
 * country list's summary shows the country name for the stored code. Both summaries are read from
 * settings() each time they are rendered, not taken from the list entries.
 */
package at.chaos.cashboxsystem.ui.settings;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import at.chaos.cashboxsystem.R;

import java.util.Arrays;

public class PersonalSettings extends BaseSettingsFragment {

    public static final String TAG = "PersonalSettings";

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_personal;
    }

    @Override
    protected void onSettingsCreated() {
        var provider = (ListPreference) findPreference("pref_provider");
        if (provider != null) {
            // The summary shows the stored user name rather than the label of the chosen list
            // entry.
            provider.setSummaryProvider(preference -> settings().getUserName());
            provider.setOnPreferenceChangeListener((preference, newValue) -> {
                var options = Arrays.asList(getResources().getStringArray(R.array.provider_values));
                // An unknown value gives -1, and returning false rejects the change, so the stored
                // provider and the three fields stay as they were.
                var index = options.indexOf(String.valueOf(newValue));
                if (index < 0) {
                    return false;
                }

                // This relies on provider_names, provider_mail and provider_phone matching
                // provider_values in order. For example, a value at index 2 fills all three fields
                // from index 2.
                setText("pref_user_name", getResources().getStringArray(R.array.provider_names)[index]);
                setText("pref_mail_address", getResources().getStringArray(R.array.provider_mail)[index]);
                setText("pref_phone", getResources().getStringArray(R.array.provider_phone)[index]);

                return true;
            });
        }

        var country = (ListPreference) findPreference("pref_address_country");
        if (country != null) {
            country.setSummaryProvider(preference -> {
                String countryName = getCountryNameByCode(settings().getCountryCode());
                // A code that is not in country_values is shown as the raw code.
                return countryName != null ? countryName : settings().getCountryCode();
            });
        }
    }

    /**
     * When the field is on this screen, EditTextPreference.setText updates both the view and the
     * stored value. Otherwise the value goes straight into settings under the same key.
     */
    private void setText(String key, String value) {
        var preference = (EditTextPreference) findPreference(key);
        if (preference != null) {
            preference.setText(value);
        } else {
            settings().setText(key, value);
        }
    }

    /**
     * This is a linear search over parallel arrays, where countryNames[i] belongs to
     * countryValues[i]. It returns null when nothing matches, including for a null code.
     */
    private String getCountryNameByCode(String code) {
        var countryNames = getResources().getStringArray(R.array.country_names);
        var countryValues = getResources().getStringArray(R.array.country_values);

        for (int i = 0; i < countryValues.length; i++) {
            if (countryValues[i].equals(code)) {
                return countryNames[i];
            }
        }
        return null;
    }
}
