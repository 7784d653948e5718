/*
 * Helpers for settings tests. open stores the wanted page through AppSettings before building
 * MainActivity, then walks from the nav host to the settings fragment to the preference container
 * and returns the page. click and awaitDialog drive a preference and read the message of the next
 * alert; dialogSince uses identity to tell a new dialog from one shown earlier. runScheduled
 * checks the planned time of day of a unique WorkManager job, then makes the job due at once.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import at.chaos.cashboxsystem.settings.AppSettings;

/** What the sync tests share: open a settings page, click, wait, read dialogs, run scheduled work. */
final class SyncPages {
    /**
     * Static helpers only; no instances.
     */
    private SyncPages() {}

    /** Opens the settings tab with the given page chosen, as the page list remembers it. */
    static PreferenceFragmentCompat open(Context context, int page) {
        // Stored before the activity exists, so the settings screen reads the chosen page when it
        // is created.
        AppSettings.of(context).setSettingsPage(page);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_settings).performClick();
        ShadowLooper.idleMainLooper();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        // The settings tab is the nav host's primary navigation fragment; the page itself is that
        // fragment's child in preference_fragment.
        Fragment settings = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (PreferenceFragmentCompat) settings.getChildFragmentManager().findFragmentById(R.id.preference_fragment);
    }

    static void click(PreferenceFragmentCompat page, String key) {
        page.findPreference(key).performClick();
        // Runs the work the click posted, so its effects, such as a dialog, exist when this
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds, at most 15 s. */

    /** The message of the dialog shown since the given one, or null. */
    static String dialogSince(Object before) {
        Object dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning the earlier dialog while no new one appears, so an
        // identical object means nothing new and gives null; a dialog that is not an AlertDialog
        // also gives null.
        return dialog == before || !(dialog instanceof AlertDialog) ? null
            : ((TextView) ((AlertDialog) dialog).findViewById(android.R.id.message)).getText().toString();
    }

    static String awaitDialog(PreferenceFragmentCompat page, String key) throws InterruptedException {
        // Taken before the click, so a dialog that was already showing is not mistaken for the
        // answer.
        Object before = ShadowDialog.getLatestDialog();
        click(page, key);
        Host.waitFor(() -> dialogSince(before) != null);
        return dialogSince(before);
    }

    /**
     * Checks that the daily work is pending at hour:minute and lets WorkManager start it now, as
     * it does when that moment comes.
     */
    static void runScheduled(Context context, String name, int hour, int minute) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(name).get(10, TimeUnit.SECONDS);
        // The unique name must hold exactly one job, and that job must still be waiting to run.
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // Room refuses the main thread.
        WorkSpec spec = CompletableFuture.supplyAsync(() -> workManager.getWorkDatabase().workSpecDao()
            .getWorkSpec(infos.get(0).getId().toString())).get(10, TimeUnit.SECONDS);
        Calendar at = Calendar.getInstance();
        // The planned start is the enqueue time plus the initial delay, read in local time; for
        // example, hour 2 and minute 30 must give 2×60+30 = 150 minutes into the day.
        at.setTimeInMillis(spec.lastEnqueueTime + spec.initialDelay);
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The clock reaching that moment: the enqueue time moves back by the delay, as WorkManager's
        // test driver does.
        CompletableFuture.runAsync(() -> workManager.getWorkDatabase().workSpecDao()
            .setLastEnqueuedTime(spec.id, spec.lastEnqueueTime - spec.initialDelay)).get(10, TimeUnit.SECONDS);
        // The token names the spec's id and its current generation, which is how WorkManager
        // identifies this exact run to start.
        workManager.startWork(new StartStopToken(new WorkGenerationalId(spec.id, spec.getGeneration())));
    }
}
