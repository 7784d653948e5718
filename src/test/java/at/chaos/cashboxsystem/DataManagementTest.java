package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.settings.DataManagementSettings;
import at.chaos.cashboxsystem.ui.settings.SystemSettings;
import at.chaos.cashboxsystem.utility.scheduled_services.backup.AutomaticBackupWorker;

import standins.UpdateServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DataManagementTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private File downloads;
    private File work;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // As on a device, the public Download folder lies in external storage.
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        downloads = storage.resolve("Download").toFile();
        work = Files.createTempDirectory("work").toFile();
    }

    /** Opens the settings from the bottom bar and taps the page at this position of the list. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openSettingsPage(MainActivity activity, int position) {
        activity.findViewById(R.id.navigation_settings).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.categories);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup page = activity.findViewById(R.id.preference_fragment);
        return (T) FragmentManager.findFragment(page.getChildAt(0));
    }

    interface Condition { boolean holds() throws Exception; }

    /** Waits up to 10 s for the app's own threads, letting the main looper run meanwhile. */
    static void await(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.holds());
    }

    private DataManagementSettings openDataManagement() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return openSettingsPage(activity, 4);
    }

    private void addProduct(String name) {
        DatabaseService.getInstance(ctx).products().createProduct(
            new Product(name, "", 1.0, ProductType.Duck, "A1", 10.0, Unit.Piece, UUID.randomUUID(), false));
    }

    private List<String> productNames() {
        List<String> names = new ArrayList<>();
        for (Product p : DatabaseService.getInstance(ctx).products().getAllNonDeletedProducts("Name", true))
            names.add(p.getName());
        return names;
    }

    private File[] backups() {
        File[] files = new File(downloads, "Backup").listFiles();
        return files == null ? new File[0] : files;
    }

    /** Taps "import backup" and picks the file in the picker that opens. */
    private void importThroughPicker(DataManagementSettings page, File file) {
        page.findPreference("pref_import").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createsABackupZipUnderDownloadBackup() throws Exception {
        Preference backup = openDataManagement().findPreference("pref_backup");

        backup.performClick();

        assertEquals(1, backups().length);
        try (ZipFile zip = new ZipFile(backups()[0])) {
            assertTrue(zip.getEntry("databases/cashboxsystem.db") != null);
        }
        String summary = backup.getSummary().toString();
        assertTrue(summary, summary.startsWith(ctx.getString(R.string.last_backup)));
        assertTrue(summary, summary.endsWith(ctx.getString(R.string.status_success)));
    }

    @Test
    public void restoresAPickedBackupAndRestartsTheApp() throws Exception {
        addProduct("Kept");
        DataManagementSettings page = openDataManagement();
        page.findPreference("pref_backup").performClick();
        addProduct("Later");

        importThroughPicker(page, backups()[0]);

        assertEquals(ctx.getString(R.string.import_successful), ShadowToast.getTextOfLatestToast());
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of("Kept"), productNames());
    }

    private File database(String name, int version, boolean cashBoxTables) {
        File file = new File(work, name);
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            if (cashBoxTables) {
                db.execSQL("CREATE TABLE Invoices (Id TEXT)");
                db.execSQL("CREATE TABLE Products (Id TEXT)");
            }
            db.setVersion(version);
        }
        return file;
    }

    private File zip(String entryName, File content) throws Exception {
        File file = File.createTempFile("backup", ".zip", work);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entryName));
            out.write(Files.readAllBytes(content.toPath()));
            out.closeEntry();
        }
        return file;
    }

    @Test
    public void refusesWhatIsNoBackupOrComesFromANewerDatabaseAndChangesNothing() throws Exception {
        addProduct("Kept");
        DataManagementSettings page = openDataManagement();
        File text = new File(work, "notes.zip");
        Files.writeString(text.toPath(), "no zip");
        File garbage = new File(work, "garbage");
        Files.writeString(garbage.toPath(), "no database");
        File valid = database("valid.db", 8, true);
        File[] notBackups = {
            text,
            zip("databases/cashboxsystem.db-wal", valid),
            zip("a/b/cashboxsystem.db", valid),
            zip("../cashboxsystem.db", valid),
            zip("cashboxsystem.db", garbage),
            zip("cashboxsystem.db", database("empty.db", 8, false)),
            zip("cashboxsystem.db", database("unversioned.db", 0, true)),
        };
        for (File file : notBackups) {
            importThroughPicker(page, file);
            assertEquals(file.getName(), ctx.getString(R.string.import_failed_not_a_backup),
                ShadowToast.getTextOfLatestToast());
        }
        importThroughPicker(page, zip("databases/cashboxsystem.db", database("newer.db", 9, true)));
        assertEquals(ctx.getString(R.string.import_failed_newer_version), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("Kept"), productNames());
        File live = ctx.getDatabasePath("cashboxsystem.db");
        assertEquals(8, SQLiteDatabase.openDatabase(live.getPath(), null, SQLiteDatabase.OPEN_READONLY).getVersion());
    }

    @Test
    public void automaticBackupIsScheduledAtTheChosenTimeAndItsWorkerReportsTheBackup() throws Exception {
        DataManagementSettings page = openDataManagement();
        page.findPreference("pref_enable_backup").performClick();
        page.findPreference("pref_backup_time").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(3, 30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        WorkManagerImpl workManager = WorkManagerImpl.getInstance(ctx);
        WorkInfo scheduled = workManager.getWorkInfosForUniqueWork("automatic_backup").get(10, TimeUnit.SECONDS).get(0);
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.getState());
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
            workManager.getWorkDatabase().workSpecDao().getWorkSpec(scheduled.getId().toString())).get();
        assertEquals(AutomaticBackupWorker.class.getName(), spec.workerClassName);
        Calendar firstRun = Calendar.getInstance();
        firstRun.setTimeInMillis(spec.lastEnqueueTime + spec.initialDelay);
        assertEquals(3, firstRun.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, firstRun.get(Calendar.MINUTE));

        // The day can't be waited for here: WorkManager runs the worker now.
        OneTimeWorkRequest run = OneTimeWorkRequest.from(AutomaticBackupWorker.class);
        workManager.enqueue(run);
        await(() -> workManager.getWorkInfoById(run.getId()).get().getState() == WorkInfo.State.SUCCEEDED);
        ShadowLooper.idleMainLooper();
        assertEquals(1, backups().length);
        String summary = page.findPreference("pref_backup").getSummary().toString();
        assertTrue(summary, summary.endsWith(ctx.getString(R.string.status_success)));
    }

    private void checkForUpdate(UpdateServerStandIn server) throws Exception {
        AppSettings.of(ctx).setText("pref_update_url", "http://127.0.0.1:" + server.port() + "/releases/latest");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemSettings page = openSettingsPage(activity, 3);
        page.findPreference("pref_check_for_update").performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void offersANewerReleaseDownloadsItAndHandsItToTheInstaller() throws Exception {
        File apk = new File(work, "cashboxsystem-1.1.0.apk");
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        UpdateServerStandIn server = UpdateServerStandIn.start(0, "v1.1.0", apk);
        try {
            checkForUpdate(server);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(R.string.new_version_available, "1.1.0"), shadowOf(offer).getTitle().toString());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // What the device's download provider does: fetch the enqueued file, then announce it.
            ShadowDownloadManager downloads = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, Paths.get(request.getDestination().getPath()));
            }
            ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
            ShadowLooper.idleMainLooper();

            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://at.chaos.cashboxsystem.provider/downloads/Update/cashboxsystem-1.1.0.apk",
                install.getData().toString());
            assertEquals(List.of("/releases/latest", "/download/cashboxsystem-1.1.0.apk"), server.requests());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSameVersionIsNoUpdate() throws Exception {
        UpdateServerStandIn server = UpdateServerStandIn.start(0, "v1.0.0", new File(work, "cashboxsystem.apk"));
        try {
            checkForUpdate(server);
            assertEquals(ctx.getString(R.string.no_update_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            server.stop();
        }
    }
}
