/*
 * Robolectric tests that drive the settings screen of MainActivity as a user would, then check
 * what AppSettings stored and what the preferences show. Each test writes the settings it needs
 * before openSettings, which builds a fresh activity that reads them. host(), page() and pref()
 * walk from the navigation host to a preference by key, and click, enter and choose act on its
 * dialog. They idle the main looper after each click so that transactions and dialogs exist before
 * the next lookup.
 */
package at.chaos.cashboxsystem.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import at.chaos.cashboxsystem.Host;
import at.chaos.cashboxsystem.MainActivity;
import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.logs.LogViewerFragment;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.NetworkUtility;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.of(context);
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.prepare();
    }

    private void openSettings() {
        // Building a new activity on each call lets a test check what a reopened screen reads back
        // from stored settings.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_settings).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Fragment host() {
        // The nav host's primary navigation fragment is its current destination, the settings
        // screen with the page list and the page container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)
            .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Fragment page() {
        return host().getChildFragmentManager().findFragmentById(R.id.preference_fragment);
    }

    private RecyclerView pageList() {
        return host().getView().findViewById(R.id.categories);
    }

    private Fragment choosePage(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled into view first.
        pageList().scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        pageList().findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return page();
    }

    private Preference pref(String key) {
        // findPreference gives null for a key that is not on the shown page, so the page holding
        // the key must be open.
        return ((PreferenceFragmentCompat) page()).findPreference(key);
    }

    private Dialog click(String key) {
        pref(key).performClick();
        ShadowLooper.idleMainLooper();
        // For a preference that opens no dialog, this is whatever dialog was shown last, and
        // callers ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private void enter(String key, String text) {
        AlertDialog dialog = (AlertDialog) click(key);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void choose(String key, int index) {
        AlertDialog dialog = (AlertDialog) click(key);
        // Selects the entry at index as if it were tapped; no row view is needed.
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aChosenPageShowsAndIsRemembered() {
        // Index 7 is past the seven pages listed without developer mode, so the General page is
        // shown.
        settings.setSettingsPage(7);
        openSettings();
        assertEquals(7, pageList().getAdapter().getItemCount());
        assertTrue(page() instanceof GeneralSettingsFragment);

        assertTrue(choosePage(1) instanceof PersonalSettings);
        assertEquals(1, settings.getSettingsPage());
        assertTrue(choosePage(2) instanceof ProductSettingsFragment);
        // The stored page is an index into the full nine-page order checked below, not the list
        // position: without developer mode, position 2 shows Product, which is stored as its full
        // index 3.
        assertEquals(3, settings.getSettingsPage());
        openSettings();
        assertTrue(page() instanceof ProductSettingsFragment);

        settings.setText("pref_printer_ip", "127.0.0.1");
        settings.setDeveloperMode(true);
        // With a printer address and developer mode set before reopening, all nine pages are
        // listed in this order.
        openSettings();
        Class<?>[] pages = {GeneralSettingsFragment.class, PersonalSettings.class, PrinterSettings.class,
            ProductSettingsFragment.class, SystemSettings.class, DataManagementSettings.class,
            FtpSettings.class, LogViewerFragment.class, ErpSettings.class};
        for (int i = 0; i < pages.length; i++)
            assertEquals(pages[i], choosePage(i).getClass());
    }

    @Test
    public void pagesEditTheirSettings() {
        settings.setSettingsPage(3);
        openSettings();

        enter("pref_steri_protocol_id", "zwölf");
        assertEquals(context.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast());
        // A non-numeric entry is refused with a toast, and the value stays 1.
        assertEquals(1, settings.getInt("pref_steri_protocol_id"));
        enter("pref_steri_protocol_id", "12");
        assertEquals(13, settings.peekNextSterilisationId());
        enter("pref_steri_protocol_id", " ");
        // A blank entry leaves the summary at 1, not at the 12 entered before.
        assertEquals("1", pref("pref_steri_protocol_id").getSummary());
        enter("pref_payment_fee", "3,5");
        // A comma decimal separator is accepted: 3,5 is stored as 3.5.
        assertEquals(3.5, settings.getPaymentFeePercent(), 0);
        click("pref_is_card_payment_enabled");
        // One click turns card payment on, so it starts off.
        assertTrue(settings.isCardPaymentEnabled());

        settings.setDeveloperMode(true);
        settings.setSettingsPage(0);
        openSettings();
        enter("pref_sender_password", "geheim");
        assertEquals("geheim", settings.getSenderPassword());
        String stored = DatabaseService.getInstance(context).settings().getRawValue("pref_sender_password");
        // The raw database value carries the enc1: prefix and not the plain text, yet
        // getSenderPassword gives the plain text back.
        assertTrue(stored.startsWith("enc1:") && !stored.contains("geheim"));
        assertEquals(context.getString(R.string.hidden_password), pref("pref_sender_password").getSummary());
    }

    @Test
    public void aProviderFillsTheContactAndTheCountryShowsByName() {
        settings.setSettingsPage(1);
        openSettings();

        // Choosing the second provider fills the user name, mail address and phone together, and
        // the user-name summary follows.
        choose("pref_provider", 1);
        assertEquals("Provider 2", settings.getUserName());
        assertEquals("provider2@example.com", settings.getMailAddress());
        assertEquals("+43 000 0000002", settings.getPhone());
        assertEquals("Provider 2", pref("pref_user_name").getSummary());

        choose("pref_address_country", 1);
        assertEquals("DE", settings.getCountryCode());
        // The country is stored as its code but shown by its name.
        assertEquals("Germany", pref("pref_address_country").getSummary());
    }

    private void checkPrinter(String host, int status) throws InterruptedException {
        settings.setText("pref_printer_ip", host);
        click("pref_printer_check_connection");
        // The result comes later in a platform android.app.AlertDialog, not the androidx kind that
        // the preference dialogs use, so the test waits for that type.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        String text = context.getString(status);
        assertEquals(text, settings.getState("pref_printer_available", null));
        assertEquals(text, pref("pref_printer_check_connection").getSummary());
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the latest dialog makes the next checkPrinter wait for its own result instead
        // of finding this one at once.
        ShadowDialog.reset();
    }

    @Test
    public void thePrinterCheckStoresAndShowsTheState() throws InterruptedException {
        settings.setText("pref_printer_ip", "127.0.0.1");
        settings.setDeveloperMode(true);
        settings.setSettingsPage(2);
        openSettings();
        assertTrue(page() instanceof PrinterSettings);

        checkPrinter("127.0.0.1", R.string.status_available);
        // An IPv6 literal missing its closing bracket is not a usable host, so the check ends
        // unavailable.
        checkPrinter("[::1", R.string.status_unavailable);
    }

    @Test
    public void fiveTapsOnTheVersionSwitchDeveloperMode() {
        settings.setSettingsPage(4);
        openSettings();
        assertEquals("1.0.0", pref("pref_version_number").getSummary());
        assertFalse(pref("pref_ip").isVisible());

        for (int i = 0; i < 5; i++)
            click("pref_version_number");
        assertTrue(settings.isDeveloperMode());
        assertEquals(context.getString(R.string.developer_mode_on), ShadowToast.getTextOfLatestToast());
        // The page list grows from 7 to 9 in place, without reopening the screen.
        assertEquals(9, pageList().getAdapter().getItemCount());
        assertTrue(pref("pref_ip").isVisible());
        assertEquals(NetworkUtility.getIpAddress(), pref("pref_ip").getSummary());

        for (int i = 0; i < 5; i++)
            click("pref_version_number");
        assertFalse(settings.isDeveloperMode());
        assertEquals(7, pageList().getAdapter().getItemCount());
        assertFalse(pref("pref_ip").isVisible());
    }

    @Test
    public void theTimePickerStoresTheTimeAndReschedules() throws Exception {
        settings.setSettingsPage(5);
        openSettings();
        click("pref_enable_backup");
        WorkManager workManager = WorkManager.getInstance(context);
        // get() blocks on the future, hence the test throws Exception; turning backup on leaves
        // one work item under the unique name.
        List<WorkInfo> before = workManager.getWorkInfosForUniqueWork("automatic_backup").get();
        assertEquals(1, before.size());

        TimePickerDialog dialog = (TimePickerDialog) click("pref_backup_time");
        dialog.updateTime(7, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(7, settings.getBackupHour());
        assertEquals(45, settings.getBackupMinute());
        assertEquals(context.getString(R.string.next_planned_execution_02d_02d, 7, 45), pref("pref_backup_time").getSummary());
        List<WorkInfo> after = workManager.getWorkInfosForUniqueWork("automatic_backup").get();
        WorkInfo now = after.stream().filter(w -> w.getState() == WorkInfo.State.ENQUEUED).findFirst().get();
        // Rescheduling enqueues a new request under the same unique name, with an id other than
        // the first one.
        assertNotEquals(before.get(0).getId(), now.getId());
    }

    @Test
    public void theLogViewerListsEntriesAndATapOpensOne() {
        // The warning is logged before the screen opens, so the viewer lists it first.
        Logger.logWarning("Drucker antwortet nicht", "PrinterSettings");
        settings.setDeveloperMode(true);
        settings.setSettingsPage(7);
        openSettings();
        assertTrue(page() instanceof LogViewerFragment);

        RecyclerView list = page().getView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Drucker antwortet nicht", ((TextView) row.itemView.findViewById(R.id.text_message)).getText().toString());
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a row opens a dialog whose description shows the same message.
        assertEquals("Drucker antwortet nicht", ((TextView) dialog.findViewById(R.id.text_log_description)).getText().toString());
    }
}
