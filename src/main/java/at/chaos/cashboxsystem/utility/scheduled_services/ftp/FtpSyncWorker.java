/*
 * WorkManager entry point for scheduled syncs. doWork runs FtpSync on the worker's background
 * thread with forcedSync false, so the user's automatic-sync setting applies.
 */
package at.chaos.cashboxsystem.utility.scheduled_services.ftp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class FtpSyncWorker extends Worker {


    public FtpSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {
        // A failed sync maps to failure rather than retry, so WorkManager schedules no backoff
        // retry for it.
        if (FtpSync.run(getApplicationContext(), false)) {
            return Result.success();
        } else {
            return Result.failure();
        }
    }
}
