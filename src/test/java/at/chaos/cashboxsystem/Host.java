package at.chaos.cashboxsystem;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

import standins.AndroidKeyStoreProvider;

/**
 * What a device does for the app on process start and Robolectric leaves out: the keystore
 * (stand-in) and the manifest's startup provider, which initializes WorkManager.
 */
public final class Host {
    private Host() {}

    public static void prepare() {
        AndroidKeyStoreProvider.install();
        Robolectric.setupContentProvider(InitializationProvider.class,
            "at.chaos.cashboxsystem.androidx-startup");
    }
}
