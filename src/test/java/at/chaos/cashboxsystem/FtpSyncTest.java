/*
 * Starts an Apache FtpServer on a free loopback port with one user whose home is a temporary
 * folder, and stores its host, port and credentials in AppSettings before each test drives the FTP
 * page. Backups are made with BackupService first. The result is checked by reading the server's
 * home folder directly and comparing every zip entry with the file stored under cbs/sync_*. The
 * server is stopped after every test.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.preference.PreferenceFragmentCompat;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.BackupService;

/** FTP page: connection check, sync now and the scheduled sync against a real FTP server. */
@RunWith(RobolectricTestRunner.class)
public class FtpSyncTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private FtpServer server;
    private File home;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        home = temp.newFolder("home");
        BaseUser user = new BaseUser();
        user.setName("cbs");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // Without write permission the user could log in but not upload.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);
        int port;
        // Binding port 0 and closing again borrows a free port number for the listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        // Listening only on loopback, the address the settings point to.
        listener.setServerAddress("127.0.0.1");
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();

        AppSettings settings = AppSettings.of(context);
        settings.setText("pref_ftp_sync_host", "127.0.0.1");
        settings.setInt("pref_ftp_sync_port", port);
        settings.setText("pref_ftp_sync_user", "cbs");
        settings.setText("pref_ftp_sync_password", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkConnectionReportsSuccessOrFailure() throws Exception {
        PreferenceFragmentCompat page = SyncPages.open(context, 6);

        assertEquals(context.getString(R.string.ftp_connection_successful),
            SyncPages.awaitDialog(page, "pref_ftp_sync_check_connection"));
        // A successful check also sets the preference summary.
        assertEquals(context.getString(R.string.status_available),
            page.findPreference("pref_ftp_sync_check_connection").getSummary());

        // Only the stored password changes, so the same server now refuses the login.
        AppSettings.of(context).setText("pref_ftp_sync_password", "wrong");
        assertEquals(context.getString(R.string.ftp_connection_failed),
            SyncPages.awaitDialog(page, "pref_ftp_sync_check_connection"));
    }

    @Test
    public void syncNowStoresEveryBackupUnpacked() throws Exception {
        File[] backups = backups();
        PreferenceFragmentCompat page = SyncPages.open(context, 6);

        SyncPages.click(page, "pref_ftp_sync_last_sync");
        Host.waitFor(() -> String.valueOf(page.findPreference("pref_ftp_sync_last_sync").getSummary())
            .contains(context.getString(R.string.status_success)));

        assertTrue(String.valueOf(page.findPreference("pref_ftp_sync_last_sync").getSummary())
            .contains(context.getString(R.string.status_success)));
        assertStored(backups);
    }

    @Test
    public void scheduledSyncRunsAtTheSetTimeWhenBothSwitchesAreOn() throws Exception {
        File[] backups = backups();
        PreferenceFragmentCompat page = SyncPages.open(context, 6);
        SyncPages.click(page, "pref_enable_ftp_sync");
        // With only the first switch on, every ftp_sync work item must be finished; allMatch is
        // true on an empty list, so no work at all also passes.
        assertTrue(androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("ftp_sync")
            .get(10, TimeUnit.SECONDS).stream().allMatch(info -> info.getState().isFinished()));
        SyncPages.click(page, "pref_enable_automatic_ftp_sync");

        // Runs the ftp_sync work at 12:00, the time these settings hold.
        SyncPages.runScheduled(context, "ftp_sync", 12, 0);
        // This run has no page result to poll, so it waits for the summary the job saved in the
        // settings state.
        Host.waitFor(() -> AppSettings.of(context).getState("pref_ftp_sync_last_sync_summary", "")
            .contains(context.getString(R.string.status_success)));

        assertStored(backups);
    }

    /** Two backups made by the app, a second apart so their names differ. */
    private File[] backups() throws Exception {
        BackupService.createBackupAndExportPreferences(context);
        Thread.sleep(1100);
        BackupService.createBackupAndExportPreferences(context);
        File[] zips = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Backup")
            .listFiles();
        // Exactly two zips are expected, so the Backup folder must hold nothing else when this
        // runs.
        assertEquals(2, zips.length);
        return zips;
    }

    /** Each zip's entries lie under /cbs/sync_TIME/STEM/ on the server, byte for byte. */
    private void assertStored(File[] zips) throws Exception {
        File[] syncs = new File(home, "cbs").listFiles();
        // Exactly one sync_ folder means one run uploaded all backups together.
        assertEquals(1, syncs.length);
        assertTrue(syncs[0].getName().startsWith("sync_"));
        for (File zip : zips) {
            try (ZipFile file = new ZipFile(zip)) {
                for (ZipEntry entry : Collections.list(file.entries())) {
                    // Replacing ".zip" with "/" turns the zip name into its folder, the STEM; the
                    // entry's path is appended beneath it.
                    File stored = new File(syncs[0], zip.getName().replace(".zip", "/") + entry.getName());
                    // Directory entries must exist as folders, and file entries must match their
                    // stored copy byte for byte.
                    assertTrue(entry.isDirectory() ? stored.isDirectory()
                        : Arrays.equals(file.getInputStream(entry).readAllBytes(), Files.readAllBytes(stored.toPath())));
                }
            }
        }
    }
}
