/*
 * Checks the two tax calculations on fixed numbers, and invoice numbering against a real database.
 * The first test feeds (rate, amount) tuples to each TaxCalculation and compares the per-rate
 * sums. The second sells through InvoiceService, moves every stored number into last month with
 * raw SQL, and then checks how new numbers are counted.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.invoices.TaxCalculation;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.utility.DateTimeParser;

/** The tax and numbering rules a sale rests on. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRulesTest {

    @Test
    public void legacyAddsTaxOnTopAndGrossTakesItOutOncePerRate() {
        // Each tuple is (tax rate, line amount). Two lines share 20 %, so summing per rate is
        // visible.
        List<Tuple<Double, Double>> lines = Arrays.asList(new Tuple<>(20.0, 10.0), new Tuple<>(20.0, 2.0),
            new Tuple<>(10.0, 5.5), new Tuple<>(0.0, 3.0));
        Map<Double, Tuple<Double, Double>> legacy = TaxCalculation.LEGACY.summarize(lines);
        // LEGACY adds up the amounts per rate (10 + 2 = 12) and puts tax on top: 12 × 0.2 = 2.4
        // and 5.5 × 0.1 = 0.55.
        assertEquals(12.0, legacy.get(20.0).first, 1e-9);
        assertEquals(2.4, legacy.get(20.0).second, 1e-9);
        assertEquals(0.55, legacy.get(10.0).second, 1e-9);
        // The zero delta requires totalTax to give exactly the double 2.95 from 2.4 + 0.55 + 0.
        assertEquals(2.95, TaxCalculation.totalTax(legacy), 0);
        assertEquals(12.0, TaxCalculation.LEGACY.printable(legacy).get(20.0).first, 0);

        Map<Double, Tuple<Double, Double>> gross = TaxCalculation.GROSS.summarize(lines);
        // GROSS reads amounts as tax-included: 12 at 20 % holds 12 − 12 / 1.2 = 2.0, and 5.5 at 10
        // % holds 0.5.
        assertEquals(2.0, gross.get(20.0).second, 0);
        assertEquals(0.5, gross.get(10.0).second, 0);
        assertEquals(0.0, gross.get(0.0).second, 0);
        assertEquals(2.5, TaxCalculation.totalTax(gross), 0);
        // GROSS prints the net base 12 − 2 = 10, while LEGACY's printable keeps 12.
        assertEquals(10.0, TaxCalculation.GROSS.printable(gross).get(20.0).first, 0);
        // Three lines of 0.10 would round to 0.02 each; summed first, 0.30 holds 0.05.
        Tuple<Double, Double> dime = new Tuple<>(20.0, 0.1);
        assertEquals(0.05, TaxCalculation.GROSS.summarize(Arrays.asList(dime, dime, dime)).get(20.0).second, 0);
        assertEquals(TaxCalculation.LEGACY, TaxCalculation.fromId(7));
    }

    @Test
    public void invoiceNumbersRestartEachMonthAndCancellationsTakeTheNext() {
        // Called in the test itself because this class has no @Before.
        Host.prepare();
        Context context = RuntimeEnvironment.getApplication();
        DatabaseService db = DatabaseService.getInstance(context);
        Product product = new Product("Duck", "", 10, ProductType.Duck, "D", false, Unit.Piece, 20, false, 0, null);
        db.products().createProduct(product);
        InvoiceService service = new InvoiceService(context);
        sell(service, product);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // A separate connection to the app's database file rewrites every stored number to last
        // month's prefix with sequence 000041. The next sale therefore sees only an older month.
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("cashboxsystem.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            raw.execSQL("UPDATE Invoices SET Number = ?", new Object[]{DateTimeParser.formatInvoiceDate(lastMonth.getTime()) + "000041"});
        }

        String month = DateTimeParser.formatInvoiceDate(new Date());
        Invoice first = sell(service, product);
        // The count restarts at 000001 in the new month, not at 42.
        assertEquals(month + "000001", first.getNumber());
        // The legacy number follows its own count, which here gives 000002.
        assertEquals(month + "000002", first.getLegacyNumber());
        assertEquals(month + "000002", sell(service, product).getNumber());
        // A cancellation takes the next number of the month after the two sales.
        assertEquals(month + "000003", db.invoices().cancelInvoice(first.getId(), "wrong").getNumber());
    }

    private static Invoice sell(InvoiceService service, Product product) {
        return service.createInvoice(new ArrayList<>(Collections.singletonList(new ProductInfo(product, 1))), new ArrayList<>(), false);
    }
}
