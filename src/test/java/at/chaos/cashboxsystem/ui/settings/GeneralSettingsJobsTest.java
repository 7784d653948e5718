/*
 * Runs the actions on the general settings page of MainActivity: day and year closings, a month
 * closing with nothing listening on the printer port, the HTML monthly report that is written to
 * disk and mailed through a local GreenMail server, and the revenue overview. Invoices are created
 * with fixed totals and no lines, and their CreateAt column is then rewritten in the database file
 * so each one lands in a chosen period. Results are read from the newest dialog, from the bytes
 * the printer received, or directly from the reports DAO.
 */
package at.chaos.cashboxsystem.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

import at.chaos.cashboxsystem.Host;
import at.chaos.cashboxsystem.MainActivity;
import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.LogEntry;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.models.reports.RevenueOverview;
import at.chaos.cashboxsystem.settings.AppSettings;

import standins.ReceiptPrinterStandIn;

/** The jobs of the general settings page: closing receipts, the monthly report and the revenue overview. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private DatabaseService database;

    @Before
    public void setUp() {
        Host.prepare();
        context = RuntimeEnvironment.getApplication();
        database = DatabaseService.getInstance(context);
    }

    @Test
    public void dayClosingIsPrinted() throws Exception {
        // Two sales today, one cash and one card: 10.10 + 20.00 = 30.10 is the turnover the
        // printout must show, across 2 invoices.
        sale(10.10, false);
        sale(20.00, true);
        ReceiptPrinterStandIn printer = ReceiptPrinterStandIn.start(0, folder.newFolder());
        try {
            set("pref_printer_ip", "127.0.0.1");
            set("pref_printer_port", String.valueOf(printer.port()));

            // The date picker's positive button keeps its default date; the positive button of the
            // next dialog then starts the printing.
            openGeneralPage().findPreference("pref_print_closing_day").performClick();
            ShadowLooper.idleMainLooper();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // printed joins all jobs, so the check does not depend on how the app splits its
            // output.
            Host.waitFor(() -> printed(printer).contains("TAGESABSCHLUSS"));
            assertTrue(printed(printer).contains("Rechnungen:" + " ".repeat(36) + "2"));
            assertTrue(printed(printer).contains("Umsatz      " + "      $30.10"));
        } finally {
            printer.stop();
        }
    }

    @Test
    public void monthClosingWithoutPrinterSaysSo() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system; once the socket is closed nothing
        // listens there, so connecting fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        set("pref_printer_ip", "127.0.0.1");
        set("pref_printer_port", String.valueOf(closedPort));

        openGeneralPage().findPreference("pref_print_closing_month").performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The constant comes first because message() can be null while no dialog with a message is
        // showing.
        Host.waitFor(() -> context.getString(R.string.closing_print_failed).equals(message()));
    }

    @Test
    public void yearClosingSumsCashCardFeesAndCancellations() {
        // Last year, so every date used in the test lies wholly in the past.
        int year = LocalDate.now().getYear() - 1;
        // Bounds: 1 January 00:00:00 and 31 December 23:59:59 are counted, while the following 1
        // January is not.
        Invoice cancelled = at(sale(10.10, false), year + "-01-01 00:00:00");
        at(sale(2.35, false), year + "-06-01 12:00:00");
        at(sale(20.00, true), year + "-12-31 23:59:59");
        at(sale(5.00, false), (year + 1) + "-01-01 00:00:00");
        // The cancellation is moved into the same year, so its negative total falls inside the
        // range.
        at(database.invoices().cancelInvoice(cancelled.getId(), "falsch"), year + "-06-02 12:00:00");

        openGeneralPage().findPreference("pref_print_closing_year").performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Worked out: 3 sales and 1 cancellation; cash is 10.10 + 2.35 − 10.10 = 2.35, card is
        // 20.00, the fee is 20.00 × 2.8 % = 0.56, and the total is 2.35 + 20.00 = 22.35.
        ShadowLooper.idleMainLooper();

        // 2.8 % card fee by default; the cancellation counts apart but its total is booked.
        assertEquals(context.getString(R.string.closing_summary, String.valueOf(year), 3, 1,
            "€ 2.35", "€ 20.00", "€ 0.56", "€ 22.35"), message());
    }

    @Test
    public void monthlyReportIsWrittenAndMailed() throws Exception {
        // Places template.thtml in the public Documents folder before the report is generated.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        documents.mkdirs();
        Files.copy(new File("templates/template.thtml").toPath(), new File(documents, "template.thtml").toPath());
        Product coffee = new Product("Kaffee", "", 2.5, ProductType.Misc, "K1", false, Unit.Piece, 10, false, 0, null);
        database.products().createProduct(coffee);
        // One invoice of two coffees: 2 × 2.5 = 5.0, the Umsatz the report must print.
        database.invoices().createInvoice(List.of(new ProductInfo(coffee, 2)), 5.0, 0, 0, false);
        // GreenMail runs on a free port, with an account that matches the sender login set below.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.setUser("kasse@example.com", "geheim");
        smtp.start();
        try {
            set("pref_smtp_host", "127.0.0.1");
            set("pref_smtp_port", String.valueOf(smtp.getSmtp().getPort()));
            set("pref_sender_mail", "kasse@example.com");
            set("pref_sender_password", "geheim");
            set("pref_recipient_mail", "chef@example.com");
            set("pref_enable_automatic_send", "true");
            set("pref_is_info_logging_enabled", "true");

            openGeneralPage().findPreference("pref_generate_monthly_report").performClick();
            ShadowLooper.idleMainLooper();

            assertEquals(context.getString(R.string.you_can_find_the_report_in_the_downloads_directory_of_your_device), message());
            // The report is looked up in the app-specific Documents folder and must be the only
            // file there.
            File[] reports = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
            assertEquals(1, reports.length);
            String html = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<td>Kaffee</td>") && html.contains("Umsatz: 5.00 €"));
            assertFalse(html.contains("$$"));
            // Waits up to 10 s for one mail; automatic sending was enabled above.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            jakarta.mail.internet.MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("chef@example.com", mail.getAllRecipients()[0].toString());
            assertEquals("Produkt Performance-Insights", mail.getSubject());
            // SMTP carries lines with CRLF endings, so they are turned back into LF before the
            // body is compared with the file.
            assertEquals(html.trim(), mail.getContent().toString().replace("\r\n", "\n").trim());
            // Info logging was enabled so that the save path is recorded; the first ReportService
            // entry must name it.
            LogEntry saved = database.log().getLogEntries().stream()
                .filter(e -> e.getTag().equals("ReportService")).findFirst().get();
            assertEquals("HTML report saved at: " + reports[0].getAbsolutePath(), saved.getDescription());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void revenueOverviewListsTheMonths() {
        at(sale(12.5, false), "2025-03-10 10:00:00");
        // 1 April 00:00:00 counts for April, not March.
        at(sale(7.25, true), "2025-04-01 00:00:00");

        openGeneralPage().findPreference("pref_show_revenue").performClick();
        ShadowLooper.idleMainLooper();

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Month names come out in German.
        assertEquals("März 2025", text(list, 0, R.id.item_month));
        assertEquals("€ 12.50", text(list, 0, R.id.item_total));
        assertEquals("April 2025", text(list, 1, R.id.item_month));
    }

    @Test
    public void revenueSumsTheTwelveLatestMonthsInOrder() {
        YearMonth now = YearMonth.now();
        for (int i = 0; i < 14; i++)
            at(sale(i + 1, false), now.minusMonths(i) + "-10 12:00:00");
        // Dated now, so the current month sums to 1 + 0.5 = 1.5.
        sale(0.5, true);
        // A CreateAt value that cannot be parsed; the expected sums show that this 100 is counted
        // in no month.
        at(sale(100, false), "kaputt");

        List<RevenueOverview> months = database.reports().getRevenueOverview();

        // There are 14 months of data, but only the latest 12 come back, oldest first.
        assertEquals(12, months.size());
        assertEquals(now.minusMonths(11).toString(), months.get(0).getMonth());
        assertEquals(12.0, months.get(0).getRevenue(), 0);
        assertEquals(now.toString(), months.get(11).getMonth());
        assertEquals(1.5, months.get(11).getRevenue(), 0);
    }

    /**
     * Follows the same fragment chain as SyncPages.open; the cast holds only while the settings
     * tab opens on the general page.
     */
    private GeneralSettingsFragment openGeneralPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_settings).performClick();
        ShadowLooper.idleMainLooper();
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)
            .getChildFragmentManager().getPrimaryNavigationFragment();
        return (GeneralSettingsFragment) settings.getChildFragmentManager().findFragmentById(R.id.preference_fragment);
    }

    private void set(String key, String value) {
        // Fails the test, naming the key, if setText reports false.
        assertTrue(key, AppSettings.of(context).setText(key, value));
    }

    private Invoice sale(double total, boolean card) {
        // No product lines: only the total and the card flag are given.
        return database.invoices().createInvoice(List.of(), total, 0, 0, card);
    }

    /** Moves an invoice to another time, as if it had been made then. */
    private Invoice at(Invoice invoice, String createdAt) {
        // Opens a second connection to the app's database file by name; the UPDATE changes only
        // the CreateAt of this one invoice.
        try (SQLiteDatabase db = context.openOrCreateDatabase(database.getDatabaseName(), 0, null)) {
            db.execSQL("UPDATE Invoices SET CreateAt = ? WHERE Id = ?", new Object[]{createdAt, invoice.getId().toString()});
        }
        // Returned so that a call can wrap sale(...) and still yield the invoice.
        return invoice;
    }

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Null when the newest dialog has no message view, as with list dialogs.
        return message == null ? null : message.getText().toString();
    }

    private static String printed(ReceiptPrinterStandIn printer) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        printer.jobs().forEach(all::writeBytes);
        // ISO-8859-1 keeps every byte as one char, so printer control bytes do not spoil the
        // search for text.
        return all.toString(StandardCharsets.ISO_8859_1);
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter instead of reading children the ListView has
        // laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
