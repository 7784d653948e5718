/*
 * Daily WorkManager job that runs the ERP sync without forcing it, so a switched-off sync ends as
 * success and an unsuccessful run ends as failure.
 */
package at.chaos.cashboxsystem.utility.scheduled_services.erp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ErpSyncWorker extends Worker
{
    public ErpSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork()
    {
        return ErpSync.run(getApplicationContext(), false)
            ? Result.success()
            : Result.failure();
    }
}
