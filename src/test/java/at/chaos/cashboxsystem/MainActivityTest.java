/*
 * Starts MainActivity under Robolectric and checks the bottom navigation, and that a database with
 * a higher version stops the start. setUp resets shared state through Host.prepare before each
 * test. The second test writes the database file itself before launching the activity.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.TextView;

import androidx.navigation.Navigation;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void startsWithFiveDestinationsInTheBottomBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Order matters: menu item i must carry expected[i].
        int[] expected = {R.id.navigation_create_invoice, R.id.navigation_invoices,
            R.id.navigation_products, R.id.navigation_charges, R.id.navigation_settings};
        assertEquals(expected.length, menu.size());
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], menu.getItem(i).getItemId());
        // The sale screen is the start destination.
        assertEquals(R.id.navigation_create_invoice, Navigation.findNavController(activity,
            R.id.nav_host_fragment_activity_main).getCurrentDestination().getId());
    }

    @Test
    public void aNewerDatabaseStopsTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("cashboxsystem.db");
        // The databases directory may not exist yet in a fresh sandbox, and openOrCreateDatabase
        // needs it.
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // setVersion writes SQLite's user_version, which is what the app reads when it opens
            // the file.
            db.setVersion(99);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No bottom bar means the normal layout was never set.
        assertNull(activity.findViewById(R.id.nav_view));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.newer_database_message),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog is what finishes the activity. Idling lets the click's effects run
        // before the check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The version still reads 99, so the failed start left the file as it was.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(99, db.getVersion());
        }
    }
}
