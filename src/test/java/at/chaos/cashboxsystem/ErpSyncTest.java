/*
 * Checks the ERP settings page and ErpSync against an ErpStandIn server, started per test on a
 * free port and accepting "key". Invoices are made by selling a stored product through
 * InvoiceService. A sync runs by clicking on the page, through scheduled work, or by calling
 * ErpSync.run directly. Each test then reads the two states a run persists, the cursor in
 * erp_synced_until and the summary in pref_erp_last_sync, alongside the invoices and batch sizes
 * the server recorded.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.scheduled_services.erp.ErpSync;

import standins.ErpStandIn;

/** ERP page: connection check, sync now, the scheduled sync, key by QR scan; ErpSync's batches and cursor. */
@RunWith(RobolectricTestRunner.class)
public class ErpSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppSettings settings;
    private ErpStandIn erp;
    private Product product;

    @Before
    public void setUp() {
        Host.prepare();
        // Port 0 picks a free port; the same key is then put into the settings so the first runs
        // are accepted.
        erp = ErpStandIn.start(0, "key");
        settings = AppSettings.of(context);
        settings.setText("pref_erp_url", "http://127.0.0.1:" + erp.port());
        settings.setText("pref_erp_api_key", "key");
        product = new Product("Eggs", "", 2.5, ProductType.Misc, "E1", false, Unit.Piece, 10, false, 0, null);
        DatabaseService.getInstance(context).products().createProduct(product);
    }

    @After
    public void tearDown() {
        erp.stop();
    }

    /**
     * Each call stores a new invoice for two Eggs and returns it so tests can read its number and
     * creation time.
     */
    private Invoice sell() {
        return new InvoiceService(context).createInvoice(
            new ArrayList<>(Collections.singletonList(new ProductInfo(product, 2))), new ArrayList<>(), false);
    }

    private String cursor() {
        // Empty until a run has set the cursor.
        return settings.getState("erp_synced_until", "");
    }

    private String summary() {
        return settings.getState("pref_erp_last_sync", "");
    }

    private String counts(int created, int duplicates, int failed) {
        // Arguments in the order created, duplicates, failed; counts(1, 0, 1), for example,
        // describes one invoice created and one failed.
        return context.getString(R.string.erp_sync_counts, created, duplicates, failed);
    }

    private String timestamp(Invoice invoice) {
        // Same format as the cursor, so a cursor can be compared with an invoice's timestamp
        // directly.
        return DateTimeParser.formatInvoiceTimestamp(invoice.getCreatedAt());
    }

    @Test
    public void checkConnectionTellsARejectedKey() throws Exception {
        PreferenceFragmentCompat page = SyncPages.open(context, 8);
        assertEquals(context.getString(R.string.erp_connection_successful),
            SyncPages.awaitDialog(page, "pref_erp_check_connection"));

        // Changes only the app's key; the server still expects "key", so the check must report a
        // rejection.
        settings.setText("pref_erp_api_key", "wrong");
        assertEquals(context.getString(R.string.erp_key_rejected),
            SyncPages.awaitDialog(page, "pref_erp_check_connection"));
    }

    @Test
    public void syncNowSendsTheInvoicesAndShowsTheSummary() throws Exception {
        sell();
        Invoice last = sell();
        PreferenceFragmentCompat page = SyncPages.open(context, 8);

        SyncPages.click(page, "pref_erp_last_sync");
        // The summary holds the success status and, on the next line, the counts: here 2 created,
        // 0 duplicates, 0 failed.
        String shown = context.getString(R.string.status_success) + "\n" + counts(2, 0, 0);
        Host.waitFor(() -> String.valueOf(page.findPreference("pref_erp_last_sync").getSummary()).contains(shown));

        assertTrue(String.valueOf(page.findPreference("pref_erp_last_sync").getSummary()).contains(shown));
        assertEquals(2, erp.invoices().size());
        // The server keeps arrival order, so index 1 is the later sale.
        assertTrue(erp.invoices().get(1).contains(last.getNumber()));
        // After a full run the cursor sits on the last invoice sent.
        assertEquals(timestamp(last), cursor());
    }

    @Test
    public void scheduledSyncRunsAtTheSetTime() throws Exception {
        sell();
        PreferenceFragmentCompat page = SyncPages.open(context, 8);
        // The switch alone must enable the job; no time is set, so the scheduled run below uses
        // 23:30.
        SyncPages.click(page, "pref_enable_erp_sync");

        SyncPages.runScheduled(context, "erp_sync", 23, 30);
        Host.waitFor(() -> summary().contains(counts(1, 0, 0)));

        assertEquals(1, erp.invoices().size());
    }

    @Test
    public void aScannedQrCodeBecomesTheKey() {
        // An empty key makes the preference open its entry dialog with the scan button.
        settings.setText("pref_erp_api_key", "");
        PreferenceFragmentCompat page = SyncPages.open(context, 8);
        SyncPages.click(page, "pref_erp_api_key");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> scan = new ArrayList<>();
        // The scan button is found by its content description, which is the scan_qr_code text.
        dialog.getWindow().getDecorView().findViewsWithText(scan, context.getString(R.string.scan_qr_code),
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        scan.get(0).performClick();

        ShadowActivity activity = shadowOf(page.requireActivity());
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // The scanner's result extra carries the text that must become the key.
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "scanned-key"));
        // The key is saved only when the dialog is confirmed.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("scanned-key", settings.getErpApiKey());
        // After saving, the summary hides the key instead of showing it.
        assertEquals(context.getString(R.string.erp_api_key_hidden), page.findPreference("pref_erp_api_key").getSummary());
    }

    @Test
    public void batchesHoldAtMost500AndTheLastInvoiceComesAgainAsDuplicate() {
        List<Invoice> invoices = new ArrayList<>();
        for (int i = 0; i < 501; i++) {
            invoices.add(sell());
        }

        // 501 invoices give one full batch of 500 and a remaining batch of 1.
        assertTrue(ErpSync.run(context, true));
        assertEquals(Arrays.asList(500, 1), erp.batches());
        assertTrue(summary().contains(counts(501, 0, 0)));
        String last = timestamp(invoices.get(500));
        assertEquals(last, cursor());

        // The cursor is inclusive: what was created in the last second comes again and counts as delivered.
        long again = invoices.stream().filter(invoice -> timestamp(invoice).equals(last)).count();
        assertTrue(ErpSync.run(context, true));
        // The first run left two batches, so the second run's batches start at index 2.
        List<Integer> resent = erp.batches().subList(2, erp.batches().size());
        assertEquals(again, resent.stream().mapToInt(Integer::intValue).sum());
        assertTrue(resent.stream().allMatch(size -> size <= 500));
        // Every resent invoice counts as a duplicate and none as created.
        assertTrue(summary().contains(counts(0, (int) again, 0)));
        // The server still holds 501, so resending added no copies.
        assertEquals(501, erp.invoices().size());
    }

    @Test
    public void theCursorStaysAtTheFirstInvoiceNotDelivered() throws Exception {
        Invoice first = sell();
        // Waiting just over a second gives the two invoices different second-resolution
        // timestamps, so the cursor can stop between them.
        Thread.sleep(1100);
        Invoice second = sell();
        String held = timestamp(first);

        // A rejected key: nothing arrives and the cursor stays before the batch.
        settings.setText("pref_erp_api_key", "wrong");
        assertFalse(ErpSync.run(context, true));
        assertTrue(summary().contains(context.getString(R.string.erp_key_rejected)));
        // The cursor is the first invoice's timestamp, although nothing was delivered.
        assertEquals(held, cursor());
        assertTrue(erp.batches().isEmpty());

        // Another register already sent the first invoice's number: it fails, the second arrives.
        settings.setText("pref_erp_api_key", "key");
        // Posts straight to the server an invoice from another id that uses the first invoice's
        // number.
        post("{\"invoices\":[{\"id\":\"other-register\",\"number\":\"" + first.getNumber() + "\"}]}");
        assertFalse(ErpSync.run(context, true));
        // One created (the second invoice), no duplicates, one failed (the first).
        assertTrue(summary().contains(counts(1, 0, 1)));
        assertTrue(summary().contains(first.getNumber() + ": number " + first.getNumber() + " already used"));
        // The cursor does not pass the failed first invoice, even though the second one arrived.
        assertEquals(held, cursor());
        assertTrue(erp.invoices().get(1).contains(second.getNumber()));

        // Without a cursor the run starts at midnight of the start date.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 86_400_000L));
        settings.setText("pref_erp_start_date", tomorrow);
        settings.setState("erp_synced_until", "");
        assertTrue(ErpSync.run(context, true));
        // With an empty cursor and tomorrow as the start date, the run starts at tomorrow's
        // midnight, and no existing invoice falls after it.
        assertEquals(tomorrow + " 00:00:00", cursor());
        // The batch count is unchanged from the earlier steps, so this run sent nothing.
        assertEquals(2, erp.batches().size());
    }

    private void post(String body) throws Exception {
        // Talks to the server directly, bypassing ErpSync, to plant an invoice as another client
        // would.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + erp.port() + "/invoices").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer key");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
