/*
 * Drives the FTP sync settings screen: the connection check, the manual sync trigger, and
 * summaries for the schedule and the last sync. A connection check goes through runInBackground
 * and stores its status text. It then posts the summary update, plus an optional dialog, to the
 * main looper. The static notifySyncSummaryChanged stores the last-sync text, which shows on
 * creation or when its broadcast reaches the receiver registered while the screen is resumed.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.scheduled_services.ftp.FtpConnection;
import at.chaos.cashboxsystem.utility.scheduled_services.ftp.FtpSync;

import java.util.Date;

public class FtpSettings extends BaseSettingsFragment {
    public static final String TAG = "FtpSettings";

    /**
     * Private action that notifySyncSummaryChanged sends and only the receiver registered in
     * onResume listens for.
     */
    private static final String ACTION_UPDATE_FTP_SYNC = "UPDATE_FTP_SYNC_PREFERENCE";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Preference checkFtpConnectionPreference;
    private BroadcastReceiver ftpSyncReceiver;

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_ftp;
    }

    @Override
    protected void onSettingsCreated() {
        updateScheduledTasksOnChange("pref_enable_ftp_sync", "pref_enable_automatic_ftp_sync");

        checkFtpConnectionPreference = findPreference("pref_ftp_sync_check_connection");

        if (checkFtpConnectionPreference != null) {
            // Starts as unknown on every creation rather than reading stored state; only a
            // completed check replaces it.
            checkFtpConnectionPreference.setSummary(getString(R.string.status_unknown));
            checkFtpConnectionPreference.setOnPreferenceClickListener(preference -> {
                checkFtpConnection(true);
                return true;
            });
        }
        // With FTP sync enabled, a silent check runs at once, so the summary shows a real status
        // without opening a dialog.
        if (settings().isFtpSyncEnabled()) {
            checkFtpConnection(false);
        }

        Preference syncPreference = findPreference("pref_ftp_sync_last_sync");
        if (syncPreference != null) {
            syncPreference.setOnPreferenceClickListener(preference -> {
                // Only starts the sync; the summary changes only when the ACTION_UPDATE_FTP_SYNC
                // broadcast arrives.
                FtpSync.runInBackground(requireContext());
                return true;
            });
        }
        Preference syncSchedulePreference = findPreference("pref_ftp_sync_time");

        if (syncSchedulePreference != null) {
            // The stored sync hour and minute fill the format string's placeholders in that order.
            syncSchedulePreference.setSummary(String.format(getString(R.string.ftp_synchronisation_is_scheduled_for_23_30), settings().getFtpSyncHour(), settings().getFtpSyncMinute()));
        }
        updateSyncPreference();
    }

    /**
     * showMessage separates the user-clicked check, which shows a success or failure dialog, from
     * the silent check at creation. Both kinds store the status and update the summary.
     */
    private void checkFtpConnection(boolean showMessage) {
        // Captured before the task starts because requireContext throws once the fragment has
        // detached.
        Context ctx = requireContext();
        AppSettings settings = settings();
        runInBackground(() -> {
            boolean isAvailable = FtpConnection.check(settings, FtpSettings.TAG, "checkFtpConnection");
            // If the screen closed while the check ran, nothing is stored or shown.
            if (isClosed()) {
                return;
            }

            String statusText = ctx.getString(isAvailable ? R.string.status_available : R.string.status_unavailable);
            settings.setState("pref_ftp_sync_check_connection", statusText);
            mainHandler.post(() -> {
                if (showMessage) {
                    if (isAvailable) {
                        DialogBuilder.showMessageDialog(
                                ctx,
                                ctx.getString(R.string.success),
                                ctx.getString(R.string.ftp_connection_successful),
                                ctx.getString(R.string.ok));
                    } else {
                        DialogBuilder.showMessageDialog(
                                ctx,
                                ctx.getString(R.string.ftp_connection_error),
                                ctx.getString(R.string.ftp_connection_failed),
                                ctx.getString(R.string.ok));
                    }
                }
                if (checkFtpConnectionPreference != null) {
                    checkFtpConnectionPreference.setSummary(statusText);
                }
            });
        });
    }

    /**
     * Builds a message from the last-sync label, the current time, a line break and a success or
     * failure label. It stores the message under the key that updateSyncPreference reads, then
     * broadcasts so a resumed screen refreshes. If no screen is resumed, the stored text appears
     * the next time the screen is created.
     */
    public static void notifySyncSummaryChanged(Context ctx, boolean success) {
        String dateTime = DateTimeParser.formatDateTime(new Date());
        String message = ctx.getString(R.string.last_sync) + dateTime + "\n" + ctx.getString(success ? R.string.status_success : R.string.status_failure);
        AppSettings.of(ctx).setState("pref_ftp_sync_last_sync_summary", message);
        ctx.sendBroadcast(new Intent(ACTION_UPDATE_FTP_SYNC));
    }

    private void updateSyncPreference() {
        Preference syncPreference = findPreference("pref_ftp_sync_last_sync");
        if (syncPreference != null) {
            // Falls back to the default sync status when no sync result has been stored yet.
            syncPreference.setSummary(settings().getState("pref_ftp_sync_last_sync_summary", getString(R.string.default_sync_Status)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume and unregistered in onPause, so updates arrive only while the
        // screen is in the foreground.
        ftpSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_UPDATE_FTP_SYNC.equals(intent.getAction())) {
                    updateSyncPreference();
                }
            }
        };
        ContextCompat.registerReceiver(
                requireContext(),
                ftpSyncReceiver,
                new IntentFilter(ACTION_UPDATE_FTP_SYNC),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }

    @Override
    public void onPause() {
        super.onPause();

        if (ftpSyncReceiver != null) {
            requireContext().unregisterReceiver(ftpSyncReceiver);
        }
    }
}
