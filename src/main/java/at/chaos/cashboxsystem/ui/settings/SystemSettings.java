/*
 * Shows the app version and the device IP address, starts an update check on request, and toggles
 * developer mode after a run of taps on the version entry. Once the mode flips, it applies the
 * change and asks the category list to rebuild, so developer-only pages appear or disappear.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.ApplicationUpdater;
import at.chaos.cashboxsystem.utility.NetworkUtility;

public class SystemSettings extends BaseSettingsFragment
{
	public static final String TAG = "SystemSettings";
	/**
	 * Counts taps on the version entry for this fragment instance only, and it is reset whenever
	 * the mode toggles.
	 */
	private int versionTaps;
	private Toast hint;

	@Override
	protected int getPreferencesResource()
	{
		return R.xml.settings_system;
	}

	@Override
	protected void onSettingsCreated()
	{
		Preference versionPreference = findPreference("pref_version_number");
		if (versionPreference != null)
		{
			versionPreference.setSummary(ApplicationContext.Application.getAppVersion());
			versionPreference.setOnPreferenceClickListener(p -> {
				onVersionTapped();
				return true;
			});
		}
		Preference versionUpdate = findPreference("pref_check_for_update");
		if (versionUpdate != null)
		{
			versionUpdate.setOnPreferenceClickListener(p -> {
				ApplicationUpdater.checkForUpdate();
				return true;
			});
		}
		Preference ipPreference = findPreference("pref_ip");
		if (ipPreference != null)
			ipPreference.setSummary(NetworkUtility.getIpAddress());
	}

	private void onVersionTapped()
	{
		boolean developerModeWasEnabled = settings().isDeveloperMode();
		versionTaps++;
		// After tap k, TAPS_TO_TOGGLE - k taps remain. The first tap shows nothing, later taps
		// show the remaining count, and the tap that brings it to zero flips the mode.
		int tapsToGo = DeveloperMode.TAPS_TO_TOGGLE - versionTaps;
		if (tapsToGo>0)
		{
			if (versionTaps>1)
			{
				int res;
				if (developerModeWasEnabled)
					res = R.plurals.developer_mode_taps_left_to_switch_off;
				else // developer mode is disabled
					res = R.plurals.developer_mode_taps_left;
				String msg = getResources().getQuantityString(res, tapsToGo, tapsToGo);
				showHint(msg);
			}
			return;
		}
		versionTaps = 0;
		boolean developerModeNow = !developerModeWasEnabled;
		settings().setDeveloperMode(developerModeNow);
		showHint(getString(developerModeNow ? R.string.developer_mode_on : R.string.developer_mode_off));
		developerModeChanged();
	}

	private void showHint(String msg)
	{
		// Cancels the previous toast, so quick taps replace the hint instead of queueing behind
		// it.
		if (hint!=null)
			hint.cancel();
		hint = Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT);
		hint.show();
	}

	private void developerModeChanged()
	{
		// getParentFragmentManager needs the fragment to be attached, so a detached fragment skips
		// the refresh.
		if (!isAdded())
			return;
		applyDeveloperMode();
		FragmentManager fragmentManager = getParentFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.category_list);
		if (fragment instanceof SettingsCategoryFragment)
		{
			SettingsCategoryFragment settingsCategoryFragment = (SettingsCategoryFragment) fragment;
			// showPages re-selects the stored page, which replaces this fragment with a new
			// SystemSettings instance whose tap count starts at zero.
			settingsCategoryFragment.showPages();
		}
	}
}
