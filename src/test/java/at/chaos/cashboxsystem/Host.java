package at.chaos.cashboxsystem;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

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
        Robolectric.setupContentProvider(InitializationProvider.class,
            "at.chaos.cashboxsystem.androidx-startup");
    }
}
