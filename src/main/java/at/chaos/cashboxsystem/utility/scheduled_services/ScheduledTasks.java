package at.chaos.cashboxsystem.utility.scheduled_services;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.Logger;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Hands every scheduled task to WorkManager as a persistent daily job.
 *
 * A name is enqueued with KEEP, that is a no-op if it is already pending,
 * while CANCEL_AND_REENQUEUE is used whenever the moment is changed.
 */
public final class ScheduledTasks
{
    public static final String TAG = "ScheduledTasks";

    private ScheduledTasks()
    {
    }

    /**
     * Can run on every start. KEEP leaves pending work and its next run time alone, so a scheduled
     * task is not pushed back, while disabled tasks are still cancelled.
     */
    public static void update(Context context)
    {
        for (ScheduledTask task : ScheduledTask.values())
        {
            apply(context, task, ExistingPeriodicWorkPolicy.KEEP);
        }
    }

    /** A new moment replaces the old one right away. */
    public static void reschedule(Context context, ScheduledTask task)
    {
        apply(context, task, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE);
    }

    private static void apply(Context context, ScheduledTask task,
        ExistingPeriodicWorkPolicy policy)
    {
        AppSettings settings = AppSettings.of(context);
        WorkManager workManager = WorkManager.getInstance(context);

        // A switched-off task is cancelled, not just skipped, so work enqueued earlier stops too.
        if (!task.isEnabled(settings))
        {
            workManager.cancelUniqueWork(task.name);
            return;
        }

        int hour = task.getHour(settings);
        int minute = task.getMinute(settings);

        // The one-day period repeats from the first run, and the initial delay places that first
        // run at hour:minute.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(
            task.worker, 1, TimeUnit.DAYS)
            .setInitialDelay(delayUntil(System.currentTimeMillis(), hour, minute),
                TimeUnit.MILLISECONDS)
            .addTag(task.name);

        if (task.needsNetwork)
        {
            builder.setConstraints(new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build());
        }

        workManager.enqueueUniquePeriodicWork(task.name, policy, builder.build());

        Logger.logInfo(String.format("Scheduled %s daily at %02d:%02d (%s)",
            task.name, hour, minute, policy), TAG);
    }

    /**
     * The milliseconds from now until the next hour and minute. A moment that
     * is not in the future is taken on the following day.
     */
    static long delayUntil(long now, int hour, int minute)
    {
        // Uses the device's default time zone, so the moment is local wall-clock time.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // An equal instant counts as past. For example, at 22:30 a target of 06:15 falls on the
        // next day: 7 h 45 min, that is 27,900,000 ms.
        if (next.getTimeInMillis() <= now)
        {
            // DAY_OF_YEAR rolls over month and year ends.
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        return next.getTimeInMillis() - now;
    }
}
