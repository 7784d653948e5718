/*
 * Drives the data-management settings screen: manual backup creation and ZIP import, the IMS
 * availability check and product synchronization, and the invoice API availability check. Click
 * listeners set in onSettingsCreated start each action. Slow network and database work goes
 * through runInBackground, and its results are written to app state and posted back to the main
 * looper to update summaries or show dialogs. Summaries are read from stored state keys, so the
 * static notify methods can write a new value from outside the screen. They then broadcast an
 * action, which the receivers registered between onResume and onPause turn into a summary refresh.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import at.chaos.cashboxsystem.MainActivity;
import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.BackupService;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.clients.ImsClient;
import at.chaos.cashboxsystem.utility.clients.InvoiceApiClient;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Settings fragment for data management settings.
 */
public class DataManagementSettings extends BaseSettingsFragment {
    public static final String TAG = "DataManagementSettings";

    /**
     * Private action names: the static notify methods send them and the receivers registered in
     * onResume filter on them, so both sides must use these same constants.
     */
    private static final String ACTION_UPDATE_BACKUP = "UPDATE_BACKUP_PREFERENCE";
    private static final String ACTION_UPDATE_INVOICE_API = "UPDATE_INVOICE_API_PREFERENCE";

    /**
     * Bound to the main looper so that results from background work can update preferences and
     * show dialogs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Preference backupPreference;
    private BroadcastReceiver backupUpdateReceiver;
    private BroadcastReceiver invoiceApiUpdateReceiver;
    /**
     * Set by the file picker callback just before startImport reads it; null until a file has been
     * chosen.
     */
    private Uri backupUri = null;

    /** Launcher for picking a backup ZIP file from storage. */
    private final ActivityResultLauncher<String> backupFilePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), selectedBackup -> {
                // A null result means the picker was cancelled, so the import summary is reset to
                // its default text instead of starting an import.
                if (selectedBackup != null) {
                    backupUri = selectedBackup;
                    startImport();
                } else {
                    Preference importPreference = findPreference("pref_import");
                    importPreference.setSummary(getString(R.string.last_import));
                }
            });

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_data_management;
    }

    @Override
    protected void onSettingsCreated() {
        updateScheduledTasksOnChange("pref_enable_backup");

        backupPreference = findPreference("pref_backup");

        if (backupPreference != null) {
            // Shows the last stored backup result, which both createBackup and
            // notifyBackupSummaryChanged write, or the default status text if no backup has been
            // recorded yet.
            backupPreference.setSummary(settings().getState("pref_last_backup_time", getString(R.string.last_backup_status)));
            backupPreference.setOnPreferenceClickListener(preference -> {
                createBackup();
                return false;
            });
        }
        Preference backupImportPreference = findPreference("pref_import");
        if (backupImportPreference != null) {
            backupImportPreference.setOnPreferenceClickListener(preference -> {
                // The MIME type limits the picker to ZIP files; the chosen Uri arrives in the
                // callback of backupFilePickerLauncher.
                backupFilePickerLauncher.launch("application/zip");
                return false;
            });
        }

        Preference backupSchedulePreference = findPreference("pref_backup_time");
        if (backupSchedulePreference != null) {
            // The stored backup hour and minute fill the format string's two placeholders in that
            // order.
            backupSchedulePreference.setSummary(String.format(getString(R.string.next_planned_execution_02d_02d),
                    settings().getBackupHour(), settings().getBackupMinute()));
        }
        Preference imsAvailabilityPref = findPreference("pref_ims_availability");
        if (imsAvailabilityPref != null) {
            imsAvailabilityPref.setSummary(settings().getState("pref_ims_is_available", getString(R.string.status_unknown)));
            imsAvailabilityPref.setOnPreferenceClickListener(preference -> {
                checkImsAvailability(imsAvailabilityPref);
                return true;
            });
        }
        Preference imsSynchronizePref = findPreference("pref_ims_synchronize");
        if (imsSynchronizePref != null) {
            imsSynchronizePref.setOnPreferenceClickListener(preference -> {
                synchronizeProductsWithIms();
                return true;
            });
        }
        Preference invoiceApiPref = findPreference("pref_invoice_api_availability");
        if (invoiceApiPref != null) {
            invoiceApiPref.setSummary(settings().getState("pref_invoice_api_is_available", getString(R.string.status_unknown)));
            invoiceApiPref.setOnPreferenceClickListener(preference -> {
                runInBackground(() -> {
                    // No summary is set here; this screen refreshes the invoice API summary only
                    // when the ACTION_UPDATE_INVOICE_API broadcast arrives.
                    InvoiceApiClient.getInstance().checkAvailability();
                });
                return true;
            });
        }
    }

    /**
     * Runs the backup on the calling thread and records the outcome. The message is the
     * last-backup label, then the time taken before the backup started, a line break, and a
     * success or failure label. Any exception counts as a failure and is logged, not rethrown.
     */
    private void createBackup() {
        String dateTime = DateTimeParser.formatDateTime(new Date());
        String message;
        try {
            BackupService.createBackupAndExportPreferences(requireContext());
            message = getString(R.string.last_backup) + dateTime + "\n" + getString(R.string.status_success);
        } catch (Exception e) {
            Logger.logException(e, "exportDatabase", TAG);
            message = getString(R.string.last_backup) + dateTime + "\n" + getString(R.string.status_failure);
        }

        // persist the result and show it right away
        settings().setState("pref_last_backup_time", message);
        backupPreference.setSummary(message);
    }

    private void checkImsAvailability(Preference pref) {
        // The context is captured before the task starts because requireContext throws once the
        // fragment is detached, which can happen before the background work finishes.
        Context ctx = requireContext();
        runInBackground(() -> {
            boolean isAvailable = ImsClient.getInstance().checkAvailability();
            // If the screen closed during the check, the result is dropped: it is neither stored
            // nor shown.
            if (isClosed()) {
                return;
            }

            String statusText = ctx.getString(isAvailable ? R.string.status_available : R.string.status_unavailable);
            AppSettings.of(ctx).setState("pref_ims_is_available", statusText);
            mainHandler.post(() -> {
                pref.setSummary(statusText);
            });
        });
    }

    /**
     * Replaces the local product table with the IMS product list. A null list from the client
     * means failure and leaves the table untouched. A non-null list, even an empty one, first
     * deletes all products and then initializes from the list. So 12 returned tuples give count
     * 12, while an empty list leaves no products and a count of 0.
     */
    private void synchronizeProductsWithIms() {
        Context ctx = requireContext();

        runInBackground(() -> {
            List<Tuple<Product, Integer>> products = ImsClient.getInstance().getProducts();
            boolean successful = products != null;
            int count = 0;
            if (successful) {
                Logger.logInfo("Deleting products", TAG);
                DatabaseService.getInstance(ctx).products().deleteAllProducts();
                Logger.logInfo("Initializing products", TAG);
                DatabaseService.getInstance(ctx).products().initialize(products);
                count = products.size();
            }

            // Lambdas need an effectively final copy of count.
            int finalCount = count;
            mainHandler.post(() -> {
                // The screen may have closed during the synchronization; its dialog is then not shown.
                if (isClosed()) {
                    return;
                }
                if (successful) {
                    DialogBuilder.showMessageDialog(ctx, ctx.getString(R.string.synchronization_successful),
                            String.format(ctx.getString(R.string.successfully_synchronized_d_products), finalCount),
                            ctx.getString(R.string.ok));
                } else {
                    DialogBuilder.showMessageDialog(ctx, ctx.getString(R.string.synchronization_failed),
                            ctx.getString(R.string.process_failed_while_synchronizing_products),
                            ctx.getString(R.string.ok));
                }
            });
        });
    }

    /**
     * Imports the backup at backupUri and reports the outcome in a toast. For an
     * InvalidBackupException the text depends on the reason: NEWER_VERSION has its own message,
     * and every other reason is reported as not a backup. An IOException gets the restoring-failed
     * text.
     */
    private void startImport() {
        try {
            BackupService.importBackupManually(backupUri);
            Toast.makeText(requireContext(), R.string.import_successful, Toast.LENGTH_SHORT).show();
        } catch (BackupService.InvalidBackupException e) {
            Logger.logException(e, "startImport", TAG);
            int message = e.getReason() == BackupService.InvalidBackupException.Reason.NEWER_VERSION
                    ? R.string.import_failed_newer_version
                    : R.string.import_failed_not_a_backup;
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Logger.logException(e, "startImport", TAG);
            Toast.makeText(requireContext(), R.string.import_failed_restoring_system, Toast.LENGTH_SHORT).show();
        } finally {
            // The finally block runs on every outcome, so the restart dialog appears after a
            // success and after each handled failure alike, and its callback restarts the app.
            DialogBuilder.showProgressDialog(requireContext(), getString(R.string.restarting_the_app), this::restartMainActivity);
        }
    }

    /**
     * Starts a new MainActivity, finishes the hosting activity if the context is one, and then
     * exits the process, so no in-memory state from before the import carries over into the
     * restarted app.
     */
    public void restartMainActivity() {
        Context ctx = requireContext();
        Intent intent = new Intent(ctx, MainActivity.class);
        // NEW_TASK is needed because the context is not guaranteed to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);

        if (ctx instanceof Activity activity) {
            activity.finish();
        }

        Runtime.getRuntime().exit(0);
    }

    private void updateBackupPreference() {
        // Ignores a broadcast that arrives while the fragment is not attached, since getString and
        // settings lookups need an attached fragment.
        if (backupPreference != null && isAdded()) {
            backupPreference.setSummary(settings().getState("pref_last_backup_time", getString(R.string.last_backup_status)));
        }
    }

    private void updateInvoiceApiStatusPreference() {
        if (isAdded()) {
            Preference invoiceApiPref = findPreference("pref_invoice_api_availability");
            if (invoiceApiPref != null) {
                invoiceApiPref.setSummary(settings().getState("pref_invoice_api_is_available", getString(R.string.status_unknown)));
            }
        }
    }

    /**
     * Records a backup result from outside this screen. It builds the same message format as
     * createBackup and stores it under the key that onSettingsCreated reads. It then broadcasts,
     * so a resumed screen refreshes at once; with no receiver registered, the stored text shows
     * the next time the screen is created.
     */
    public static void notifyBackupSummaryChanged(Context ctx, boolean success) {
        String dateTime = DateTimeParser.formatDateTime(new Date());
        String message = ctx.getString(R.string.last_backup) + dateTime + "\n" + ctx.getString(success ? R.string.status_success : R.string.status_failure);
        AppSettings.of(ctx).setState("pref_last_backup_time", message);
        ctx.sendBroadcast(new Intent(ACTION_UPDATE_BACKUP));
    }

    public static void notifyInvoiceApiAvailabilitySummaryChanged(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_UPDATE_INVOICE_API));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are created and registered on each resume, so summaries refresh live only
        // while the screen is in the foreground.
        backupUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_UPDATE_BACKUP.equals(intent.getAction())) {
                    updateBackupPreference();
                }
            }
        };
        invoiceApiUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_UPDATE_INVOICE_API.equals(intent.getAction())) {
                    updateInvoiceApiStatusPreference();
                }
            }
        };
        // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
                requireContext(),
                backupUpdateReceiver,
                new IntentFilter(ACTION_UPDATE_BACKUP),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        ContextCompat.registerReceiver(
                requireContext(),
                invoiceApiUpdateReceiver,
                new IntentFilter(ACTION_UPDATE_INVOICE_API),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each receiver registered in onResume is unregistered here, pairing every registration
        // with exactly one unregistration.
        if (backupUpdateReceiver != null) {
            requireContext().unregisterReceiver(backupUpdateReceiver);
        }
        if (invoiceApiUpdateReceiver != null) {
            requireContext().unregisterReceiver(invoiceApiUpdateReceiver);
        }
    }
}
