/*
 * Gives each Robolectric test what a freshly started app process would have, and a bounded wait
 * for background work. prepare must run before anything touches the database or WorkManager.
 * waitFor polls a condition while idling the main looper, so callbacks that background threads
 * post to it still run.
 */
package at.chaos.cashboxsystem;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import at.chaos.cashboxsystem.database.DatabaseService;

import standins.AndroidKeyStoreProvider;

/**
 * What a new process on a device has for the app on process start and Robolectric leaves out: the keystore
 * (stand-in) and the manifest's startup provider, which initializes WorkManager.
 */
public final class Host {
    private Host() {}

    /** Call first in each test: static state outlives Robolectric's per-test application. */
    public static void prepare() {
        DatabaseService.closeInstance();
        AndroidKeyStoreProvider.install();
        // setupContentProvider creates the provider under this authority and calls its onCreate,
        // which runs the androidx startup initializers.
        Robolectric.setupContentProvider(InitializationProvider.class,
            "at.chaos.cashboxsystem.androidx-startup");
    }

    /** Waits up to 15 s for work on the app's own threads, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        // 300 rounds of 50 ms give the 15 s bound. The condition is checked before each round, so
        // one already true returns without idling.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // After a timeout this fails with an assertion error rather than returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
