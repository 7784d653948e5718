/*
 * Runs whole sales on the start screen against a real database and two local servers. setUp points
 * the settings at an ImsStandIn on a free local port, and at an invoice API port with no listener.
 * Sending there fails until a test starts InvoiceApiStandIn on that port, and tearDown stops both.
 * Helpers tap rows, type on the number pad dialog and press dialog buttons, idling the main looper
 * each time. Tests then check the on-screen total, rows read with raw SQL, and what the servers
 * received, using Host.waitFor for background sends.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.PaymentType;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.Formatter;

import standins.ImsStandIn;
import standins.InvoiceApiStandIn;

/** The sale screen (start destination): pick products, change lines, store, print and send. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {
    private Context context;
    private DatabaseService db;
    private ImsStandIn ims;
    /**
     * Stays null unless a test starts it, which is why tearDown checks it.
     */
    private InvoiceApiStandIn api;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        context = RuntimeEnvironment.getApplication();
        db = DatabaseService.getInstance(context);
        File products = File.createTempFile("ims", ".json");
        // Port 0 lets the system pick a free port, read back with ims.port(). Each test passes it
        // a new temporary file.
        ims = ImsStandIn.start(0, products);
        AppSettings settings = AppSettings.of(context);
        settings.setText("pref_ims_host", "127.0.0.1");
        settings.setInt("pref_ims_port", ims.port());
        settings.setText("pref_invoice_api_host", "127.0.0.1");
        // Binding port 0 and closing the socket at once yields a port that was free and now has no
        // listener, so connections to the invoice API are refused. A test can later bind
        // InvoiceApiStandIn to it.
        try (ServerSocket closed = new ServerSocket(0)) {
            settings.setInt("pref_invoice_api_port", closed.getLocalPort());
        }
    }

    @After
    public void tearDown() {
        ims.stop();
        if (api != null)
            api.stop();
    }

    @Test
    public void sellChangesLinesAndTotal() {
        product("Duck", 10, ProductType.Duck, false);
        product("Honey", 2.5, ProductType.Misc, false);
        // Egg has the initial-price flag set with 0.5, which the end of the first test relies on.
        db.products().createProduct(new Product("Egg", "", 1, ProductType.Chicken, "E", false, Unit.Piece, 20, true, 0.5, null));
        start();
        // With no filter chosen, all three products show.
        assertEquals(3, rows(R.id.products));
        ((Spinner) activity.findViewById(R.id.spinner_filter)).setSelection(ProductType.Misc.ordinal() + 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(R.id.products));

        tapRow(R.id.products, 0);
        enter("2");
        // 2 × 2.5 = 5.
        assertTotal(5);
        tapRow(R.id.products, 0);
        enter("1,5");
        // The second entry adds to the same line: (2 + 1.5) × 2.5 = 8.75, still one line.
        assertTotal(8.75);
        assertEquals(1, rows(R.id.productInfos));
        // The sale outlives a visit to another tab.
        for (int tab : new int[] {R.id.navigation_charges, R.id.navigation_create_invoice}) {
            activity.findViewById(tab).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows(R.id.productInfos));
        assertTotal(8.75);

        tapRow(R.id.productInfos, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        // The positive button adds one: 4.5 × 2.5 = 11.25. The negative button takes it back to
        // 8.75, and the neutral one removes the line.
        assertTotal(11.25);
        tapRow(R.id.productInfos, 0);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTotal(8.75);
        tapRow(R.id.productInfos, 0);
        button(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, rows(R.id.productInfos));

        tapRow(R.id.products, 0);
        enter("1");
        // Cancel clears the whole sale, not just one line.
        activity.findViewById(R.id.invoice_button_cancel).performClick();
        assertEquals(0, rows(R.id.productInfos));
        assertTotal(0);

        // The row Honey left behind is reused for the egg, whose initial price shows.
        ((Spinner) activity.findViewById(R.id.spinner_filter)).setSelection(ProductType.Chicken.ordinal() + 1);
        ShadowLooper.idleMainLooper();
        tapRow(R.id.products, 0);
        enter("1");
        // Called only to lay out the list, so getChildAt(0) returns a row.
        rows(R.id.productInfos);
        View row = ((RecyclerView) activity.findViewById(R.id.productInfos)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.product_info_weight_and_unit).getVisibility());
    }

    @Test
    public void aProductThatNeedsAChargeGetsOneOfItsType() {
        // Needs a charge while none is stored yet, so the tap shows the message instead of the
        // number pad.
        product("Duck", 10, ProductType.Duck, true);
        start();
        tapRow(R.id.products, 0);
        assertEquals(context.getString(R.string.f_r_diese_produkt_katgorie_wurde_kein_charge_gefunden_erstelle_eine_in_den_einstellungen_um_weitermachen_zu_k_nnen),
            ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A Chicken charge is stored as well, so a list of one entry shows the choice is filtered
        // by the product's type.
        db.charges().createCharge(Charge.createNew(ProductType.Chicken, "C-1"));
        db.charges().createCharge(Charge.createNew(ProductType.Duck, "D-1"));
        tapRow(R.id.products, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, choice.getListView().getAdapter().getCount());
        // Picking the only entry leads on to the number pad for the quantity.
        choice.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        enter("1");
        rows(R.id.productInfos);
        assertTrue(text(((RecyclerView) activity.findViewById(R.id.productInfos)).getChildAt(0), R.id.product_info_code).endsWith("D-1"));

        create();
        // Stores without a customer. The charge-to-invoice relation table must then hold D-1.
        button(R.id.checkNoCustomer);
        button(R.id.btnSave);
        assertEquals("D-1", sql("SELECT ChargeNumber FROM chargeproductinvoicerelation"));
    }

    @Test
    public void createStoresPaysAttachesTheCustomerPrintsAndSends() {
        // Card payment is enabled so the payment dialog appears. Its negative button gives the
        // Card payment checked below.
        AppSettings.of(context).setBoolean("pref_is_card_payment_enabled", true);
        product("Duck", 10, ProductType.Duck, false);
        start();
        tapRow(R.id.products, 0);
        enter("1");
        create();
        button(AlertDialog.BUTTON_NEGATIVE);

        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.editName, R.id.editCompany, R.id.editAddress, R.id.editCity, R.id.editCountry,
            R.id.editZipCode, R.id.editPhone, R.id.editMail};
        String[] values = {"Anna", "Farm", "Road 1", "Linz", "AT", "4020", "0664", "anna@example.org"};
        // Fills the customer form field by field, in the order of ids and values.
        for (int i = 0; i < ids.length; i++)
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        button(R.id.btnSave);
        assertEquals(context.getString(R.string.invoice_saved_successfully_do_you_want_to_print_the_invoice_now),
            ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Declining to print still clears the sale.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, rows(R.id.productInfos));

        // Waits for both background sends. IMS got one invoice and 200 is stored, while the API
        // port has no listener and -1 is stored.
        Host.waitFor(() -> ims.invoices().size() == 1 && sql("SELECT ImsStatusCode FROM Invoices").equals("200")
            && sql("SELECT InvoiceApiStatusCode FROM Invoices").equals("-1"));
        // Read after the wait, so the stored status codes are final for this sale.
        Invoice invoice = db.invoices().getAllInvoices().get(0);
        assertTrue(ims.invoices().get(0).contains(invoice.getNumber()));
        assertEquals(PaymentType.Card, invoice.getPaymentType());
        assertEquals(10, invoice.getTotal(), 0);
        Customer customer = new InvoiceService(context).getCustomer(invoice);
        assertEquals("Anna|Farm|Road 1|Linz|AT|4020|0664|anna@example.org", String.join("|", customer.getName(),
            customer.getCompany(), customer.getAddress(), customer.getCity(), customer.getCountry(),
            customer.getZipCode(), customer.getPhone(), customer.getEmail()));
        Bundle args = new Bundle();
        args.putString("InvoiceId", invoice.getId().toString());
        // The detail destination takes the invoice id as the string argument InvoiceId.
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_invoice, args);
        ShadowLooper.idleMainLooper();
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.customer_name)).getText().toString());
        // The invoice API is down: its status stays -1, so the invoice waits for the resend.
        assertEquals(-1, invoice.getInvoiceApiStatusCode());
        assertEquals(1, db.invoices().getInvoicesToSendAgainToInvoiceApi().size());

        // Once the API is up, the next sale is sent and takes the waiting invoice along. IMS is down
        // now, so that sale is not stored as delivered to it.
        api = InvoiceApiStandIn.start(AppSettings.of(context).getInt("pref_invoice_api_port"));
        ims.stop();
        activity.findViewById(R.id.navigation_create_invoice).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(R.id.products, 0);
        enter("2");
        create();
        button(AlertDialog.BUTTON_POSITIVE);
        button(R.id.checkNoCustomer);
        button(R.id.btnSave);
        // The stand-in records an invoice before the app stores its answer.
        Host.waitFor(() -> api.invoices().size() == 2 && db.invoices().getInvoicesToSendAgainToInvoiceApi().isEmpty()
            && sql("SELECT MIN(ImsStatusCode) FROM Invoices").equals("-1"));
        assertTrue(String.join("", api.invoices()).contains(invoice.getNumber()));
    }

    @Test
    public void aFailedStoreKeepsTheSale() {
        product("Duck", 10, ProductType.Duck, false);
        start();
        tapRow(R.id.products, 0);
        enter("1");
        // The products are removed with raw SQL after the line is added, so the invoice cannot be
        // stored.
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(dbFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            raw.execSQL("DELETE FROM Products");
        }
        create();
        assertEquals(context.getString(R.string.invoice_not_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.invoices().getAllInvoices().size());
        // The line stays in the sale after the failed store.
        assertEquals(1, rows(R.id.productInfos));
    }

    private void product(String name, double price, ProductType type, boolean needsCharge) {
        // The code is the first letter of the name, so the name must not be empty.
        db.products().createProduct(new Product(name, "", price, type, name.substring(0, 1), needsCharge,
            Unit.Piece, 20, false, 0, null));
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets the product list finish loading.
        ShadowLooper.idleMainLooper();
    }

    private void create() {
        activity.findViewById(R.id.invoice_button_create).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int rows(int id) {
        RecyclerView view = activity.findViewById(id);
        // RecyclerView creates child views only after measure and layout. A fixed 1080 × 1920
        // leaves room for every row these tests add.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.getChildCount();
    }

    private void tapRow(int id, int position) {
        rows(id);
        ((RecyclerView) activity.findViewById(id)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the keys on NumberInputDialog's pad and presses OK. */
    private void enter(String keys) {
        Dialog pad = ShadowDialog.getLatestDialog();
        for (char key : keys.toCharArray())
            pad.findViewById(key == ',' ? R.id.btnDecimal
                : context.getResources().getIdentifier("btn" + key, "id", context.getPackageName())).performClick();
        pad.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks an AlertDialog button (BUTTON_*) or a view by id in the latest dialog. */
    private void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialog button constants are negative and view ids positive, which decides between
        // the two lookups.
        View view = which < 0 ? ((AlertDialog) dialog).getButton(which) : dialog.findViewById(which);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertTotal(double total) {
        // Uses the app's own formatter, so the currency sign and decimal format match the label
        // exactly.
        assertEquals(Formatter.formatToTwoDigitDouble(total, "€"),
            ((TextView) activity.findViewById(R.id.invoice_total_price)).getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private File dbFile() {
        return context.getDatabasePath("cashboxsystem.db");
    }

    private String sql(String query) {
        // Opens a separate read-only connection for each query. It returns the first column of the
        // first row as text, so a stored 200 compares as "200", and null when there is no row.
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(dbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = raw.rawQuery(query, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
