/*
 * Drives the ERP settings screen: the connection check, the manual sync trigger, schedule and
 * start-date summaries, and entry of the API key with a masked summary. A connection check runs
 * through runInBackground and stores its status text under the preference's own key. It then posts
 * a dialog and a summary update to the main looper. The last-sync summary is read from stored
 * state and refreshed whenever ErpSync's change broadcast arrives while the screen is resumed.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.QrCodeInputUtility;
import at.chaos.cashboxsystem.utility.clients.ErpClient;
import at.chaos.cashboxsystem.utility.scheduled_services.erp.ErpSync;

public class ErpSettings extends BaseSettingsFragment {
    public static final String TAG = "ErpSettings";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Preference checkConnectionPreference;
    private BroadcastReceiver syncReceiver;

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_erp;
    }

    @Override
    protected void onSettingsCreated() {
        updateScheduledTasksOnChange("pref_enable_erp_sync");

        checkConnectionPreference = findPreference("pref_erp_check_connection");
        if (checkConnectionPreference != null) {
            // Shows the status stored by the last checkConnection, or the unknown status if no
            // check has completed.
            checkConnectionPreference.setSummary(settings().getState("pref_erp_check_connection", getString(R.string.status_unknown)));
            checkConnectionPreference.setOnPreferenceClickListener(pref -> {
                checkConnection();
                return true;
            });
        }

        Preference lastSyncPreference = findPreference("pref_erp_last_sync");
        if (lastSyncPreference != null) {
            lastSyncPreference.setOnPreferenceClickListener(pref -> {
                // Only starts the sync; the summary changes later, through the
                // ACTION_ERP_SYNC_CHANGED broadcast handled by the receiver from onResume.
                ErpSync.runInBackground(requireContext());
                return true;
            });
        }

        Preference syncSchedulePreference = findPreference("pref_erp_sync_time");
        if (syncSchedulePreference != null) {
            // The stored sync hour and minute fill the format string's placeholders in that order.
            syncSchedulePreference.setSummary(String.format(getString(R.string.erp_sync_scheduled_for),
                    settings().getErpSyncHour(), settings().getErpSyncMinute()));
        }

        EditTextPreference startDatePreference = findPreference("pref_erp_start_date");
        if (startDatePreference != null) {
            startDatePreference.setSummaryProvider(pref -> {
                String value = ((EditTextPreference) pref).getText();
                // Null or blank text shows the default start-date text, so a value of three spaces
                // shows the default, while any other value is shown exactly as entered.
                return value == null || value.trim().isEmpty()
                        ? getString(R.string.erp_start_date_default)
                        : value;
            });
        }

        Preference apiKeyPref = findPreference("pref_erp_api_key");
        if (apiKeyPref != null) {
            // Configure input of the ERP API key as a password field
            new QrCodeInputUtility(this).configurePreference(
                    apiKeyPref,
                    "pref_erp_api_key",
                    R.string.erp_api_key,
                    R.string.erp_api_key_dialog,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    scanned -> {
                        settings().setText("pref_erp_api_key", scanned);
                        // re-set the summary provider so the summary is refreshed
                        apiKeyPref.setSummaryProvider(apiKeyPref.getSummaryProvider());
                    }
            );
            // The summary never shows the key itself: an empty key gives an empty summary, and any
            // other value gives the fixed hidden-key text.
            apiKeyPref.setSummaryProvider(pref -> {
                String value = settings().getErpApiKey();
                return value.isEmpty() ? "" : getString(R.string.erp_api_key_hidden);
            });
        }

        updateSyncSummary();
    }

    @Override
    protected void onSettingChanged(String key, String value) {
        // Changing the start date clears the stored erp_synced_until state, so the sync position
        // recorded under the old start date is not kept.
        if ("pref_erp_start_date".equals(key)) {
            settings().setState("erp_synced_until", "");
        }
    }

    /**
     * Runs the ERP ping in the background and reports the result twice, as a stored status string
     * and as a dialog. A 200 gives available with the success text, and a 401 gives unavailable
     * with the key-rejected text. A 500, or the no-answer code from an unconfigured client, gives
     * unavailable with the general failure text.
     */
    private void checkConnection() {
        // The context is captured before the task starts because requireContext throws once the
        // fragment has detached.
        Context ctx = requireContext();
        AppSettings settings = settings();
        runInBackground(() -> {
            ErpClient client = ErpClient.of(settings);
            // No ping is sent when the client is not configured. Only HTTP 200 counts as
            // connected; any other code means unavailable, and 401 that the key was rejected.
            int code = client.isConfigured() ? client.ping() : ErpClient.STATUS_NO_ANSWER;
            boolean connected = code == 200;
            String status = ctx.getString(connected ? R.string.status_available : R.string.status_unavailable);
            // A result for a closed screen is neither stored nor shown.
            if (isClosed()) {
                return;
            }
            settings.setState("pref_erp_check_connection", status);
            mainHandler.post(() -> {
                DialogBuilder.showMessageDialog(
                        ctx,
                        ctx.getString(connected ? R.string.success : R.string.ftp_connection_error),
                        ctx.getString(connected ? R.string.erp_connection_successful
                                : code == 401 ? R.string.erp_key_rejected : R.string.erp_connection_failed),
                        ctx.getString(R.string.ok));
                if (checkConnectionPreference != null) {
                    checkConnectionPreference.setSummary(status);
                }
            });
        });
    }

    /**
     * Reads the last-sync text stored under the preference's own key, falling back to the default
     * status; called on creation and on each ErpSync change broadcast.
     */
    private void updateSyncSummary() {
        Preference lastSyncPreference = findPreference("pref_erp_last_sync");
        if (lastSyncPreference != null) {
            lastSyncPreference.setSummary(settings().getState("pref_erp_last_sync", getString(R.string.erp_default_status)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ErpSync.ACTION_ERP_SYNC_CHANGED.equals(intent.getAction())) {
                    updateSyncSummary();
                }
            }
        };
        // Not exported, so only broadcasts from within this app update the summary.
        ContextCompat.registerReceiver(requireContext(),
                syncReceiver,
                new IntentFilter(ErpSync.ACTION_ERP_SYNC_CHANGED),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (syncReceiver != null) {
            requireContext().unregisterReceiver(syncReceiver);
            // Clearing the field keeps a second onPause from unregistering the same receiver
            // again.
            syncReceiver = null;
        }
    }
}
