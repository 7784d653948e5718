/*
 * Checks whether the configured printer host answers and shows the outcome as the check
 * preference's summary. Opening the screen first restores the last stored state text and then
 * starts a check that shows no dialog. Tapping the preference repeats the check and reports the
 * result in a dialog. Each check probes the host through runInBackground, stores the new state
 * text, and posts the summary update and optional dialog to the main looper. The static
 * Reachability field lets tests replace the network probe.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Logger;

import java.io.IOException;
import java.net.InetAddress;

public class PrinterSettings extends BaseSettingsFragment {

    public static final String TAG = "PrinterSettings";

    /**
     * getByName resolves the host name, and isReachable waits up to 3000 ms for an answer.
     */
    private static final Reachability DEFAULT_REACHABILITY = host -> InetAddress.getByName(host).isReachable(3000);

    /**
     * Because this field is static, a replacement applies to every instance until it is reset.
     */
    private static Reachability reachability = DEFAULT_REACHABILITY;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Preference checkPrinterConnectionPreference;

    static void setReachabilityForTests(Reachability value) {
        // Passing null restores the real network probe.
        reachability = value == null ? DEFAULT_REACHABILITY : value;
    }

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_printer;
    }

    @Override
    protected void onSettingsCreated() {
        checkPrinterConnectionPreference = findPreference("pref_printer_check_connection");
        if (checkPrinterConnectionPreference != null) {
            // status_unknown is shown until a check has stored a state.
            checkPrinterConnectionPreference.setSummary(settings().getState("pref_printer_available", getString(R.string.status_unknown)));
            checkPrinterConnectionPreference.setOnPreferenceClickListener(preference -> {
                checkPrinterConnection(true);
                return true;
            });
        }

        // This check runs on every screen creation, with no dialog.
        checkPrinterConnection(false);
    }

    private void checkPrinterConnection(boolean displayMessage) {
        Context context = requireContext();
        AppSettings settings = settings();
        runInBackground(() -> {
            var ip = settings.getPrinterHost();

            var result = false;
            try {
                // If the probe throws, result stays false and the printer is reported as
                // unavailable.
                result = reachability.isReachable(ip);
                if (!result) {
                    Logger.logWarning("Connection to printer could not be established. IP: " + ip, TAG);
                }
            } catch (Exception e) {
                Logger.logException(e, "checkPrinterConnection; executorService.execute", TAG);
            }

            // When isClosed() reports true, nothing is stored or shown.
            if (isClosed()) {
                return;
            }

            var newState = context.getString(result ? R.string.status_available : R.string.status_unavailable);
            var title = context.getString(result ? R.string.connection_successful : R.string.connection_failed);
            var message = context.getString(result ? R.string.connection_to_printer_established : R.string.printer_is_not_available);

            // The state is stored before the UI update is posted, so it persists even if the
            // screen goes away in between.
            settings.setState("pref_printer_available", newState);
            // Dialogs and preference views must be touched on the main thread, so this work is
            // posted to the main looper.
            mainHandler.post(() -> {
                if (displayMessage) {
                    DialogBuilder.showMessageDialog(
                            context,
                            title,
                            message,
                            context.getString(R.string.ok)
                    );
                }

                // The field is read when the posted task runs and is null-checked, since the entry
                // may not exist on this screen.
                Preference preference = checkPrinterConnectionPreference;
                if (preference != null) {
                    preference.setSummary(newState);
                }
            });
        });
    }

    /**
     * This is the test seam for the connection check. The default implementation turns the host
     * into an ICMP or TCP echo probe with a timeout.
     */
    interface Reachability {

        boolean isReachable(String ip) throws IOException;
    }
}
