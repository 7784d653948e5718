/*
 * Runs the backup and preference export as a WorkManager job, turning the boolean from
 * createBackup into the job result. createBackup is public and static, so it can also be called
 * directly with a context.
 */
package at.chaos.cashboxsystem.utility.scheduled_services.backup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.settings.DataManagementSettings;
import at.chaos.cashboxsystem.utility.BackupService;
import at.chaos.cashboxsystem.utility.Logger;

import java.io.IOException;

public class AutomaticBackupWorker extends Worker
{
    public static final String TAG = "AutomaticBackupWorker";

    public AutomaticBackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork()
    {
        return createBackup(getApplicationContext())
            ? Result.success()
            : Result.failure();
    }

    public static boolean createBackup(Context context)
    {
        // A switched-off backup counts as success and leaves the stored backup summary untouched.
        if (!AppSettings.of(context).isAutomaticBackupEnabled())
        {
            Logger.logInfo("Automatic backup is disabled", TAG);
            return true;
        }

        boolean result = true;
        try
        {
            BackupService.createBackupAndExportPreferences(context);
        }
        catch (IOException ioException)
        {
            Logger.logException(ioException, "AutomaticBackupWorker", TAG);
            result = false;
        }

        // Reached after both a finished backup and a caught IOException, so the summary reflects
        // each such attempt. Other exceptions leave before this line.
        DataManagementSettings.notifyBackupSummaryChanged(context, result);

        return result;
    }
}
