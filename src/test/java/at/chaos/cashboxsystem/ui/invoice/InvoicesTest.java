/*
 * Drives the invoices tab of MainActivity under Robolectric. Invoices are made directly through
 * DatabaseService and InvoiceService, and the list, detail page, cancellation and printing are
 * then used through their views and dialogs. Each test points the printer settings at its own
 * ReceiptPrinterStandIn and reads the received jobs back as bytes. The main looper is idled after
 * every UI step; background network work is awaited with Host.waitFor.
 */
package at.chaos.cashboxsystem.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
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

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import at.chaos.cashboxsystem.Host;
import at.chaos.cashboxsystem.MainActivity;
import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.adapter.InvoicesRecyclerViewAdapter.ViewHolder;
import standins.InvoiceApiStandIn;
import standins.ReceiptPrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    /**
     * Gives each test's printer a folder of its own, which JUnit removes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx;
    private DatabaseService db;
    private AppSettings settings;
    private ReceiptPrinterStandIn printer;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        ctx = RuntimeEnvironment.getApplication();
        db = DatabaseService.getInstance(ctx);
        settings = AppSettings.of(ctx);
        // The printer is started with 0, and the port it reports is the one written into the
        // settings below.
        printer = ReceiptPrinterStandIn.start(0, tmp.newFolder());
        settings.setText("pref_printer_ip", "127.0.0.1");
        settings.setInt("pref_printer_port", printer.port());
    }

    @After
    public void tearDown() {
        // Stops each test's printer, also after a failed assertion.
        printer.stop();
    }

    /**
     * Every sale gets a new "Ente" product at the given price with quantity 2, and each extra
     * product is added with quantity 2 as well; sale(5, false) therefore totals 10.
     */
    private Invoice sale(double price, boolean card, Product... more) {
        Product product = new Product("Ente", "", price, ProductType.Duck, "D1", false, Unit.Piece, 10, false, 0, null);
        db.products().createProduct(product);
        List<ProductInfo> lines = new ArrayList<>(List.of(new ProductInfo(product, 2)));
        for (Product other : more) {
            db.products().createProduct(other);
            lines.add(new ProductInfo(other, 2));
        }
        return new InvoiceService(ctx).createInvoice(lines, new ArrayList<>(), card);
    }

    private void openList() {
        // A fresh activity on every call, so sales must be created before the list is opened.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_invoices).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.invoices);
        // Returns null when the row at that position is not laid out; the tests only use the first
        // three rows.
        return (ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void openRow(int position) {
        row(position).cardView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // The cast fails if the newest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String printed(int job) {
        // ISO-8859-1 maps each byte to one char, so the raw printer bytes decode without loss and
        // invoice numbers can be searched in them.
        return new String(printer.jobs().get(job), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void listShowsNewestFirstWithMarksAndATapOpensTheInvoice() {
        // Created in this order, the list shows the cancellation at row 0, second at row 1, and
        // the now cancelled first at row 2.
        Invoice first = sale(5, false), second = sale(7, false);
        Invoice cancellation = db.invoices().cancelInvoice(first.getId(), null);
        openList();

        assertEquals(cancellation.getNumber(), row(0).invoiceNumberTextView.getText().toString());
        assertEquals(ctx.getString(R.string.cancellation_label), row(0).cancelledTextView.getText().toString());
        assertEquals(View.GONE, row(1).cancelledTextView.getVisibility());
        assertEquals(ctx.getString(R.string.cancelled_label), row(2).cancelledTextView.getText().toString());
        assertEquals(first.getNumber(), row(2).invoiceNumberTextView.getText().toString());

        openRow(1);
        assertEquals(R.id.navigation_invoice, Navigation.findNavController(activity,
            R.id.nav_host_fragment_activity_main).getCurrentDestination().getId());
        assertEquals(second.getNumber(), text(R.id.invoice_number));
    }

    @Test
    public void detailsShowTheSaleAndTheCancelledNoteOpensTheCounterpart() {
        settings.setBoolean("pref_show_sterilisation_protocol_id", true);
        // Lines: 2 × 5 + 2 × 3 = 16, paid by card.
        Invoice invoice = sale(5, true, new Product("Saft", "", 3, ProductType.Misc, "S1", false, Unit.Piece, 20, false, 0, null));
        UUID customer = db.customers().createCustomer("Eva", "0664 1", "eva@hof.at", "Weg 1", "Graz", "Hof", "AT", "8010");
        db.invoices().addCustomerIdToInvoice(invoice.getId(), customer);
        // TaxCorrectedAt is written straight into the app's database file so that the detail page
        // shows the tax-corrected note.
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(ctx.getDatabasePath(db.getDatabaseName()).getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            raw.execSQL("UPDATE Invoices SET TaxCorrectedAt = CreateAt WHERE Id = ?", new Object[] {invoice.getId().toString()});
        }
        Invoice cancellation = db.invoices().cancelInvoice(invoice.getId(), "Falsch");
        openList();
        // Row 0 is the newer cancellation; row 1 is the sale.
        openRow(1);

        RecyclerView lines = activity.findViewById(R.id.productinfos);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals(Formatter.formatToTwoDigitDouble(16, "€"), text(R.id.invoice_total_price));
        String[] taxLabels = text(R.id.tax_label).split("\n"), taxValues = text(R.id.tax_value).split("\n");
        assertEquals(2, taxLabels.length);
        // The tax share of the gross is 6 − 6/1.2 = 1.00 at 20 % and 10 − 10/1.1 ≈ 0.91 at 10 %;
        // the labels may list the rates in either order, so the expected value follows the first
        // label.
        assertEquals(taxLabels[0].contains("20%") ? "€ 1.00" : "€ 0.91", taxValues[0]);
        assertTrue(taxLabels[1], taxLabels[1].startsWith("(2) ") && taxValues.length == 2);
        assertEquals("000000000002", text(R.id.steri_protocol_id));
        assertEquals("Eva", text(R.id.customer_name));
        assertEquals("Graz", text(R.id.customer_city));
        assertEquals(ctx.getString(R.string.card_payment), text(R.id.payment_type_value));
        // A card fee of 2.8 % on 16 is 0.448, shown rounded as 0.45.
        assertEquals(Formatter.formatToTwoDigitDouble(0.45, "€"), text(R.id.payment_fee_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tax_corrected_info).getVisibility());
        assertTrue(text(R.id.cancelled_info).contains(cancellation.getNumber()));
        assertTrue(text(R.id.cancelled_info).contains("Falsch"));

        // The cancelled note links to the counter invoice, whose total mirrors the sale.
        activity.findViewById(R.id.cancelled_info).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(cancellation.getNumber(), text(R.id.invoice_number));
        assertEquals(Formatter.formatToTwoDigitDouble(-16, "€"), text(R.id.invoice_total_price));
    }

    @Test
    public void cancellingCreatesTheCounterInvoiceAndPrintsThePair() throws Exception {
        Invoice invoice = sale(5, false);
        openList();
        openRow(0);

        // Opens the cancel dialog; the reason typed into it is stored on the cancelled invoice.
        activity.findViewById(R.id.cancel_invoice).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog cancel = dialog();
        ((EditText) cancel.findViewById(R.id.et_cancellation_reason)).setText("Doppelt");
        click(cancel, AlertDialog.BUTTON_POSITIVE);

        Invoice cancelled = db.invoices().getInvoice(invoice.getId());
        // The cancelled invoice points to its counterpart through getCancelledBy.
        Invoice counter = db.invoices().getInvoice(cancelled.getCancelledBy());
        assertEquals("Doppelt", cancelled.getCancellationReason());
        // The counter invoice negates the sale: −(2 × 5) = −10.
        assertEquals(-10, counter.getTotal(), 0.001);
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_invoice).getVisibility());
        assertTrue(text(R.id.cancelled_info).contains(counter.getNumber()));

        // After the cancellation, a second dialog offers to print; its positive button sends one
        // job that holds both invoice numbers.
        AlertDialog prompt = dialog();
        assertEquals(ctx.getString(R.string.cancellation_created_print_now, counter.getNumber()), message(prompt));
        click(prompt, AlertDialog.BUTTON_POSITIVE);
        Host.waitFor(() -> printer.jobs().size() == 1);
        assertTrue(printed(0).contains(invoice.getNumber()));
        assertTrue(printed(0).contains(counter.getNumber()));
    }

    @Test
    public void theQuickPrintIconPrintsTheReceipt() throws Exception {
        Invoice invoice = sale(5, false);
        openList();

        // The row's quick print icon asks for confirmation first; the positive button then prints
        // to the receipt printer.
        row(0).quickPrintButton.performClick();
        ShadowLooper.idleMainLooper();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);

        Host.waitFor(() -> printer.jobs().size() == 1);
        assertTrue(printed(0).contains(invoice.getNumber()));
    }

    /**
     * The negative button of the print choice leads to the invoice API; in the test below it
     * leaves the receipt printer without jobs.
     */
    private void printA4() {
        activity.findViewById(R.id.print).performClick();
        ShadowLooper.idleMainLooper();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
    }

    @Test
    public void withA4PrintingTheInvoiceApiPrintsAKnownInvoice() throws Exception {
        // Started on port 0 like the printer; the port it reports goes into the settings.
        InvoiceApiStandIn api = InvoiceApiStandIn.start(0);
        try {
            settings.setText("pref_invoice_api_host", "127.0.0.1");
            settings.setInt("pref_invoice_api_port", api.port());
            settings.setBoolean("pref_enable_a4_printing", true);
            Invoice invoice = sale(5, false);
            openList();
            openRow(0);

            // The API has not received this invoice yet, so the first print attempt ends in the
            // unable-to-print message.
            printA4();
            Host.waitFor(() -> message(dialog()).equals(ctx.getString(R.string.unable_to_print_invoice)));
            // Sends the invoice and waits until the API holds it before printing again.
            new InvoiceService(ctx).sendToInvoiceApi(invoice);
            Host.waitFor(() -> api.invoices().size() == 1);
            printA4();

            Host.waitFor(() -> api.printed().size() == 1);
            assertEquals(invoice.getNumber(), api.printed().get(0));
            // A4 printing must not fall back to the receipt printer.
            assertEquals(0, printer.jobs().size());
        } finally {
            api.stop();
        }
    }

    @Test
    public void aPrinterThatDoesNotAnswerEndsInTheUnableToPrintDialog() {
        // Stopped before printing, so nothing answers on the configured port.
        printer.stop();
        sale(5, false);
        openList();
        openRow(0);

        activity.findViewById(R.id.print).performClick();
        ShadowLooper.idleMainLooper();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Advances the main looper's clock by 5 s and runs the callbacks that fall due, so the
        // failed attempt reaches its error dialog.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(ctx.getString(R.string.unable_to_print_invoice_check_if_the_printer_is_turned_on_and_try_again),
            message(dialog()));
    }
}
