/*
 * Robolectric tests that start the real MainActivity, reach the charges screen through the bottom
 * navigation and check the list, the add dialog, deletion and the charge repository. Each test
 * stores its charges through the repository and drives views with performClick followed by idling
 * the main looper, so posted work completes. Dialogs are read through ShadowDialog. Host.prepare
 * runs before the activity is built.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import at.chaos.cashboxsystem.database.ChargeRepository;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.models.ProductType;

/** Issue 6: the charges screen as a user runs it from the bottom bar, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ChargesTest {
    private MainActivity activity;
    private ChargeRepository charges;

    @Before
    public void setUp() {
        // Runs before the activity is built, because MainActivity.onCreate already opens the
        // database and seeds categories.
        Host.prepare();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        charges = DatabaseService.getInstance(activity).charges();
    }

    private Charge store(String number) {
        // Every stored charge is of type Duck, which the save-failure test uses to tell the
        // original row from the attempted one.
        Charge charge = Charge.createNew(ProductType.Duck, number);
        charges.createCharge(charge);
        return charge;
    }

    private RecyclerView openCharges() {
        click(activity.findViewById(R.id.navigation_charges));
        return activity.findViewById(R.id.charges);
    }

    private static void click(View view) {
        // Idling the main looper after each click lets navigation, dialogs and adapter updates
        // finish before the test looks.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the row's view, so row must be a laid-out child of the list.
     */
    private static String number(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.charge_number)).getText().toString();
    }

    private AlertDialog add(String number, ProductType type) {
        click(activity.findViewById(R.id.add_charge));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null number keeps the number the dialog proposes.
        if (number != null)
            ((EditText) dialog.findViewById(R.id.et_charge_number)).setText(number);
        ((Spinner) dialog.findViewById(R.id.spinner_type)).setSelection(type.ordinal());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return dialog;
    }

    @Test
    public void listShowsTheChargesThatAreNotDeleted() {
        store("A-1");
        // A-2 is stored and then deleted, so only A-1 should be listed although both rows remain
        // in the database.
        charges.deleteCharge(store("A-2"));

        RecyclerView list = openCharges();

        assertEquals(1, list.getChildCount());
        assertEquals("A-1", number(list, 0));
    }

    @Test
    public void addsACharge() {
        RecyclerView list = openCharges();

        AlertDialog dialog = add(null, ProductType.Lamb);

        // Read back from the dialog after saving, so the test compares against whatever number was
        // proposed.
        String proposed = ((EditText) dialog.findViewById(R.id.et_charge_number)).getText().toString();
        List<Charge> stored = charges.getCharges();
        assertEquals(1, stored.size());
        assertEquals(proposed, stored.get(0).getNumber());
        assertEquals(ProductType.Lamb, stored.get(0).getType());
        assertEquals(proposed, number(list, 0));
    }

    @Test
    public void aChargeThatCannotBeSavedIsReported() {
        store("A-1");
        openCharges();

        // A second charge with an existing number must fail: the toast names the number, and the
        // stored row keeps type Duck instead of Lamb.
        add("A-1", ProductType.Lamb);

        assertEquals(activity.getString(R.string.charge_could_not_be_saved, "A-1"), ShadowToast.getTextOfLatestToast());
        assertEquals(ProductType.Duck, charges.getCharges().get(0).getType());
    }

    @Test
    public void deletingAfterConfirmationRemovesTheRow() {
        store("A-1");
        store("A-2");
        RecyclerView list = openCharges();

        // Deletes the first row, A-1. A-2 moves up, getCharges no longer returns A-1, and
        // getChargeByNumber still finds it, marked deleted.
        click(list.getChildAt(0).findViewById(R.id.charge_delete));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("A-2", number(list, 0));
        assertEquals(1, charges.getCharges().size());
        assertTrue(charges.getChargeByNumber("A-1").isDeleted());
    }

    @Test
    public void proposedNumbersAreTodayFollowedBySixDigits() {
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        // Expected form: the yyMMdd date followed by six digits whose first is not zero, twelve
        // characters in all.
        assertTrue(Charge.generateChargeNumber().matches(today + "[1-9][0-9]{5}"));
    }

    @Test
    public void findsAChargeByItsNumber() {
        store("A-1");
        store("A-2");

        assertEquals(ProductType.Duck, charges.getChargeByNumber("A-2").getType());
        assertEquals("A-2", charges.getChargeByNumber("A-2").getNumber());
        // An unknown number gives null rather than an exception.
        assertNull(charges.getChargeByNumber("A-3"));
    }
}
