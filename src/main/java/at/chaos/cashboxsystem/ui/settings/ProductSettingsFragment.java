/*
 * Settings page that only supplies settings_product as its preferences resource.
 */
package at.chaos.cashboxsystem.ui.settings;

import at.chaos.cashboxsystem.R;

public class ProductSettingsFragment extends BaseSettingsFragment {

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_product;
    }
}
