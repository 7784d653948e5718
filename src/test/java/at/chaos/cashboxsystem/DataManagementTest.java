/*
 * Drives the data-management and system settings screens under Robolectric and checks what they
 * do. It covers backups written as zips under Download/Backup, restoring a picked zip and refusing
 * files that are no backup, the update check and the handoff of the download to the installer, and
 * the IMS and invoice API checks with product synchronization. Each test opens its page through
 * openPage, which records the hosting MainActivity so that started activities and results can be
 * read from its shadow. Local HTTP servers start on port 0 and push their stop action onto stops,
 * which tearDown runs after every test.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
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
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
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

import standins.ImsStandIn;
import standins.InvoiceApiStandIn;
import standins.UpdateServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DataManagementTest {
    /**
     * Application context shared by the database, settings and page helpers in every test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set only by openPage, so any test that reads shadowOf(activity) must open a page first.
     */
    private MainActivity activity;
    /**
     * Download folder inside the temporary external storage; backups() and the update test look
     * beneath it.
     */
    private File downloads;
    /**
     * Separate scratch folder for hand-built databases, zips and text files, so none of them shows
     * up among the backups.
     */
    private File work;
    private final List<Runnable> stops = new ArrayList<>();

    @After
    public void tearDown() {
        // Frees each server's port and threads before the next test starts its own.
        stops.forEach(Runnable::run);
    }

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // As on a device, the public Download folder lies in external storage.
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // With the public root set to storage, the app's Downloads folder resolves to
        // storage/Download, the path the downloads field mirrors.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        downloads = storage.resolve("Download").toFile();
        work = RuntimeEnvironment.getTempDirectory().create("work").toFile();
    }

    /**
     * The unchecked cast lets each caller choose the fragment type; a page number that does not
     * match the caller's type fails with ClassCastException at the assignment.
     */
    private <T extends PreferenceFragmentCompat> T openPage(int page) {
        @SuppressWarnings("unchecked") T fragment = (T) SyncPages.open(ctx, page);
        // Records the activity that hosts the page so tests can inspect the intents it starts and
        // feed it results.
        activity = (MainActivity) fragment.requireActivity();
        return fragment;
    }

    private DataManagementSettings openDataManagement() {
        // Page 5 is the one whose fragment is a DataManagementSettings.
        return openPage(5);
    }

    /**
     * Only the name varies, and each product gets a fresh random UUID, so adding the same name
     * twice still gives two products.
     */
    private void addProduct(String name) {
        DatabaseService.getInstance(ctx).products().createProduct(
            new Product(name, "", 1.0, ProductType.Duck, "A1", 10.0, Unit.Piece, UUID.randomUUID(), false));
    }

    private List<String> productNames() {
        List<String> names = new ArrayList<>();
        // Ordered by Name with the flag true; the sync test relies on alphabetical order, for
        // example "Chicken leg" before "Duck breast".
        for (Product p : DatabaseService.getInstance(ctx).products().getAllNonDeletedProducts("Name", true))
            names.add(p.getName());
        return names;
    }

    private File[] backups() {
        // listFiles gives null while no backup has created the folder; that becomes an empty
        // array, so a count of 0 is still a plain length check.
        File[] files = new File(downloads, "Backup").listFiles();
        return files == null ? new File[0] : files;
    }

    /** Taps "import backup" and picks the file in the picker that opens. */
    private void importThroughPicker(DataManagementSettings page, File file) {
        page.findPreference("pref_import").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The import preference must open a content picker; any other action fails here before a
        // result is delivered.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A file Uri stands as the content the user picked.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            new Intent().setData(Uri.fromFile(file)));
        // Runs the work the result posted on the main thread, so the import's toast exists before
        // the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createsABackupZipUnderDownloadBackup() throws Exception {
        Preference backup = openDataManagement().findPreference("pref_backup");

        // No waiting follows, so the zip must already be written when performClick returns.
        backup.performClick();

        assertEquals(1, backups().length);
        try (ZipFile zip = new ZipFile(backups()[0])) {
            // A backup counts only if its database sits at exactly this entry path.
            assertTrue(zip.getEntry("databases/cashboxsystem.db") != null);
        }
        assertTrue(backup.getSummary().toString().endsWith(ctx.getString(R.string.status_success)));
    }

    @Test
    public void restoresAPickedBackupAndRestartsTheApp() throws Exception {
        // "Kept" exists before the backup and "Later" only after it, so a real restore must drop
        // "Later".
        addProduct("Kept");
        DataManagementSettings page = openDataManagement();
        Preference backup = page.findPreference("pref_backup");
        backup.performClick();
        CharSequence lastBackup = backup.getSummary();
        addProduct("Later");
        // A cancelled picker must leave everything as it was, and the backup summary serves as the
        // check.
        page.findPreference("pref_import").performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);
        assertEquals(lastBackup, backup.getSummary());

        importThroughPicker(page, backups()[0]);

        // The success toast comes at once, while the restart is delayed.
        assertEquals(ctx.getString(R.string.import_successful), ShadowToast.getTextOfLatestToast());
        // After 2 s the app starts MainActivity anew and ends its process: the exit is caught here.
        int[] exitStatus = {-1};
        // A security manager is the only way to observe System.exit in-process. checkPermission
        // allows everything else, and checkExit records the status and throws so the test JVM
        // keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // Advancing the main looper by 2 s runs the delayed restart; the SecurityException
            // from the exit surfaces here.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so that later tests run without it, even when an assertion fails.
            System.setSecurityManager(null);
        }
        // Stays -1 if exit was never called, so this proves the process ended with status 0.
        assertEquals(0, exitStatus[0]);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh MainActivity reopens the database, so productNames reads the restored file
        // rather than a stale connection.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of("Kept"), productNames());
    }

    /**
     * Builds a standalone SQLite file whose user version and optional Invoices and Products tables
     * can be set, to produce both acceptable and malformed backup contents.
     */
    private File database(String name, int version, boolean cashBoxTables) {
        File file = new File(work, name);
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            if (cashBoxTables) {
                db.execSQL("CREATE TABLE Invoices (Id TEXT)");
                db.execSQL("CREATE TABLE Products (Id TEXT)");
            }
            // Sets the SQLite user_version; the live database is asserted to be version 8, so 8
            // passes as current and 9 counts as newer.
            db.setVersion(version);
        }
        return file;
    }

    /**
     * Wraps one file in a zip under any entry name, including nested or parent-relative names.
     */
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
        // Each entry is refused for one reason. The first is not a zip. Next come a WAL file
        // instead of the database, a database nested too deep, and a path that climbs out with
        // "..". The last three hold garbage bytes, a database without the Invoices and Products
        // tables, and one with version 0.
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
            // The file name is the assertion message, so a failure names the case that slipped
            // through.
            assertEquals(file.getName(), ctx.getString(R.string.import_failed_not_a_backup),
                ShadowToast.getTextOfLatestToast());
        }
        // Only a well-formed backup with a higher version reaches the separate newer-version
        // message.
        importThroughPicker(page, zip("databases/cashboxsystem.db", database("newer.db", 9, true)));
        assertEquals(ctx.getString(R.string.import_failed_newer_version), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("Kept"), productNames());
        // The live database file must still carry version 8, showing that no refused import
        // overwrote it.
        File live = ctx.getDatabasePath("cashboxsystem.db");
        assertEquals(8, SQLiteDatabase.openDatabase(live.getPath(), null, SQLiteDatabase.OPEN_READONLY).getVersion());
    }

    @Test
    public void automaticBackupRunsAtTheChosenTimeAndReportsItsStatus() throws Exception {
        DataManagementSettings page = openDataManagement();
        // Turns on automatic backup before picking a time, so the time change reschedules an
        // active job.
        page.findPreference("pref_enable_backup").performClick();
        page.findPreference("pref_backup_time").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(3, 30);
        // Confirming the dialog stores 3:30; idling the looper lets its listener run.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Runs the work under the unique name "automatic_backup" for the same 3:30 the dialog set.
        SyncPages.runScheduled(ctx, "automatic_backup", 3, 30);
        Preference backup = page.findPreference("pref_backup");
        // The scheduled backup finishes off the main thread, so the summary is polled before the
        // assertions.
        Host.waitFor(() -> backup.getSummary().toString().endsWith(ctx.getString(R.string.status_success)));
        assertTrue(backup.getSummary().toString().endsWith(ctx.getString(R.string.status_success)));
        assertEquals(1, backups().length);
    }

    /**
     * Serves tag and apk from a server on a free port, points the update URL at its
     * /releases/latest and clicks the check, then waits for the result dialog. It returns the
     * server so tests can read its request log.
     */
    private UpdateServerStandIn checkForUpdate(String tag, File apk) throws Exception {
        UpdateServerStandIn server = UpdateServerStandIn.start(0, tag, apk);
        stops.add(server::stop);
        AppSettings.of(ctx).setText("pref_update_url", "http://127.0.0.1:" + server.port() + "/releases/latest");
        SystemSettings page = openPage(4);
        page.findPreference("pref_check_for_update").performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return server;
    }

    @Test
    public void offersANewerReleaseDownloadsItAndHandsItToTheInstaller() throws Exception {
        File apk = new File(work, "cashboxsystem-1.1.0.apk");
        // Only the bytes matter: they become the body served as the release file, whose name
        // carries version 1.1.0 to match tag v1.1.0.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        // A file of that name is left from an earlier try.
        File stale = new File(downloads, "Update/cashboxsystem-1.1.0.apk");
        stale.getParentFile().mkdirs();
        // Puts a file at the update's download path before the check starts.
        Files.writeString(stale.toPath(), "old");
        UpdateServerStandIn server = checkForUpdate("v1.1.0", apk);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The title shows the tag without its leading "v".
        assertEquals(ctx.getString(R.string.new_version_available, "1.1.0"), shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // What the device's download provider does: fetch the enqueued file, under another name
        // if the destination exists, then announce it.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));
        // The first and only enqueued request holds the source URL and the destination the app
        // chose.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        Path destination = Paths.get(request.getDestination().getPath());
        if (Files.exists(destination))
            destination = destination.resolveSibling("cashboxsystem-1.1.0-1.apk");
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, destination);
        }
        // Download id 0 pairs with request 0; the app's receiver is expected to react to this
        // broadcast.
        ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        ShadowLooper.idleMainLooper();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's provider for the name under Update, not
        // a file URI.
        assertEquals("content://at.chaos.cashboxsystem.provider/downloads/Update/cashboxsystem-1.1.0.apk",
            install.getData().toString());
        // The server must see exactly the release lookup and then the download, in that order,
        // with nothing fetched twice.
        assertEquals(List.of("/releases/latest", "/download/cashboxsystem-1.1.0.apk"), server.requests());
    }

    @Test
    public void theSameVersionIsNoUpdate() throws Exception {
        // Tag v1.0.0 must give the no-update title; the apk file is never created, so no download
        // can succeed.
        checkForUpdate("v1.0.0", new File(work, "cashboxsystem.apk"));
        assertEquals(ctx.getString(R.string.no_update_available),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static String imsProduct(String name) {
        // A random id keeps the two products distinct; the other fields are fixed, and only name
        // and the nested price, tax, unit and type values feed the import.
        return "{\"id\":\"" + UUID.randomUUID() + "\",\"amount\":3,\"productInfo\":{\"name\":\"" + name
            + "\",\"articleNumber\":\"A-1\",\"unit\":2,\"priceInfo\":{\"price\":12.5},\"taxInfo\":{\"tax\":10}},"
            + "\"charge\":{\"number\":\"\"},\"itemType\":{\"localizedName\":\"Duck\"}}";
    }

    /**
     * Clicks the preference and waits until its summary matches, then asserts. String.valueOf
     * turns a null summary into "null", which never equals the expected text.
     */
    private void summaryAfterClick(PreferenceFragmentCompat page, String key, int expected) throws InterruptedException {
        Preference preference = page.findPreference(key);
        preference.performClick();
        Host.waitFor(() -> ctx.getString(expected).equals(String.valueOf(preference.getSummary())));
        assertEquals(ctx.getString(expected), preference.getSummary());
    }

    @Test
    public void imsIsCheckedAndItsProductsReplaceTheLocalOnes() throws Exception {
        // "Local" must be gone after a sync, because the IMS list replaces the local products.
        addProduct("Local");
        File json = new File(work, "products.json");
        Files.writeString(json.toPath(), "[" + imsProduct("Duck breast") + "," + imsProduct("Chicken leg") + "]");
        // Port 0 lets the system pick a free port; ims.port() then reports it for the settings.
        ImsStandIn ims = ImsStandIn.start(0, json);
        stops.add(ims::stop);
        AppSettings.of(ctx).setText("pref_ims_host", "127.0.0.1");
        AppSettings.of(ctx).setInt("pref_ims_port", ims.port());
        DataManagementSettings page = openDataManagement();

        summaryAfterClick(page, "pref_ims_availability", R.string.status_available);
        assertEquals(String.format(ctx.getString(R.string.successfully_synchronized_d_products), 2),
            SyncPages.awaitDialog(page, "pref_ims_synchronize"));
        // Only the two IMS products remain, in name order.
        assertEquals(List.of("Chicken leg", "Duck breast"), productNames());
    }

    @Test
    public void aSynchronizationThatEndsAfterTheScreenWasLeftStillStoresButShowsNoDialog() throws Exception {
        // Holds back the server's reply until the test has left the page, so the sync finishes
        // while no page is showing.
        CountDownLatch left = new CountDownLatch(1);
        HttpServer ims = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ims.createContext("/api/product/products", ex -> {
            try {
                // The return value is ignored, so after 10 s the handler answers anyway and a
                // stuck test cannot block the server thread forever.
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] body = ("[" + imsProduct("Duck breast") + "]").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        ims.start();
        stops.add(() -> ims.stop(0));
        AppSettings.of(ctx).setText("pref_ims_host", "127.0.0.1");
        AppSettings.of(ctx).setInt("pref_ims_port", ims.getAddress().getPort());
        DataManagementSettings page = openDataManagement();
        // Remembers the newest dialog so that only dialogs opened after the click are counted.
        Object before = ShadowDialog.getLatestDialog();

        page.findPreference("pref_ims_synchronize").performClick();
        // Navigating to the invoice screen leaves the data-management page while the request is
        // still pending.
        activity.findViewById(R.id.navigation_create_invoice).performClick();
        ShadowLooper.idleMainLooper();
        // The response is released only now, after the page was left.
        left.countDown();

        // The product is stored even though nobody is watching; polling is needed because the sync
        // runs off the main thread.
        Host.waitFor(() -> productNames().equals(List.of("Duck breast")));
        ShadowLooper.idleMainLooper();
        // Runs any posted UI work first, then requires that no new dialog appeared.
        assertNull(SyncPages.dialogSince(before));
    }

    @Test
    public void theInvoiceApiIsChecked() throws Exception {
        InvoiceApiStandIn api = InvoiceApiStandIn.start(0);
        stops.add(api::stop);
        AppSettings.of(ctx).setText("pref_invoice_api_host", "127.0.0.1");
        AppSettings.of(ctx).setInt("pref_invoice_api_port", api.port());
        summaryAfterClick(openDataManagement(), "pref_invoice_api_availability", R.string.status_success);
    }

    @Test
    public void unreachableServicesAreReportedAndTheProductsStay() throws Exception {
        addProduct("Local");
        int closedPort;
        // Binding to port 0 and closing at once yields a port number that nothing listens on
        // afterwards, so both services get refused connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppSettings settings = AppSettings.of(ctx);
        settings.setText("pref_ims_host", "127.0.0.1");
        settings.setInt("pref_ims_port", closedPort);
        settings.setText("pref_invoice_api_host", "127.0.0.1");
        settings.setInt("pref_invoice_api_port", closedPort);
        DataManagementSettings page = openDataManagement();

        summaryAfterClick(page, "pref_ims_availability", R.string.status_unavailable);
        assertEquals(ctx.getString(R.string.process_failed_while_synchronizing_products),
            SyncPages.awaitDialog(page, "pref_ims_synchronize"));
        // A failed synchronization must leave the local products untouched.
        assertEquals(List.of("Local"), productNames());
        summaryAfterClick(page, "pref_invoice_api_availability", R.string.status_unavailable);
    }
}
