/*
 * Wires the general settings entries to actions: three entries open closing receipts for day,
 * month and year, one shows a revenue list in a dialog, and one builds a turnover report for the
 * current month. The report path asks ReportService for a pair of output path and HTML text
 * covering that month, and writes the text as UTF-8 to that path. It then shows a confirmation
 * and, when the settings enable report mail, hands the same HTML to MailSender through
 * runInBackground. Failures up to that hand-off show an error dialog, while mail failures are only
 * logged.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.app.AlertDialog;
import android.content.Context;

import androidx.preference.Preference;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.databinding.DialogListBinding;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.MailSender;
import at.chaos.cashboxsystem.utility.ReportService;
import at.chaos.cashboxsystem.utility.adapter.RevenueArrayAdapter;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

public class GeneralSettingsFragment extends BaseSettingsFragment {

    public static final String TAG = "GeneralSettingsFragment";

    @Override
    protected int getPreferencesResource() {
        return R.xml.settings_general;
    }

    @Override
    protected void onSettingsCreated() {
        // Like every onClick binding here, a key missing from the screen's XML is skipped silently
        // rather than failing.
        onClick("pref_print_closing_day", () -> ClosingReceiptDialog.showDay(requireContext()));
        onClick("pref_print_closing_month", () -> ClosingReceiptDialog.showMonth(requireContext()));
        onClick("pref_print_closing_year", () -> ClosingReceiptDialog.showYear(requireContext()));
        onClick("pref_show_revenue", this::showRevenueOverview);

        Preference generateMonthlyReportPreference = findPreference("pref_generate_monthly_report");
        if (generateMonthlyReportPreference != null) {
            generateMonthlyReportPreference.setOnPreferenceClickListener(preference -> {
                generateMonthlyReport();
                return true;
            });
        }
    }

    /**
     * The listener returns true, so the click counts as handled and the preference does nothing
     * else with it.
     */
    private void onClick(String key, Runnable action) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceItem -> {
                action.run();
                return true;
            });
        }
    }

    private void generateMonthlyReport() {
        Context context = requireContext();
        // Any moment of the current month works here, because getFirstAndLastDayOfMonth derives
        // both bounds of the month that contains it.
        var currentMonth = Calendar.getInstance().getTime();
        Tuple<Date, Date> dates = DateTimeParser.getFirstAndLastDayOfMonth(currentMonth);
        try {
            // The pair's first element is used as the output file path and the second as the
            // report body, which is both written to disk and mailed.
            Tuple<String, String> turnoverReport = ReportService.getInstance().generateTurnoverHtmlReport(context, dates.first, dates.second);
            String report = turnoverReport.second;
            // Try-with-resources closes the stream even if the write throws, and such an exception
            // skips the success dialog and reaches the outer catch.
            try (FileOutputStream out = new FileOutputStream(turnoverReport.first)) {
                out.write(report.getBytes(StandardCharsets.UTF_8));
            }
            DialogBuilder.showMessageDialog(context, getString(R.string.report_created_successfully), getString(R.string.you_can_find_the_report_in_the_downloads_directory_of_your_device), getString(R.string.ok));
            AppSettings settings = settings();
            if (settings.isSendReportMail()) {
                // All mail settings are read into locals before the task is handed to
                // runInBackground, so the task only uses these captured values.
                var host = settings.getSmtpHost();
                var port = String.valueOf(settings.getSmtpPort());
                var senderMail = settings.getSenderMail();
                var password = settings.getSenderPassword();
                var recipientMail = settings.getRecipientMail();
                var smtpSsl = settings.isSmtpSsl();

                runInBackground(() -> {
                    try {
                        new MailSender(host, port, senderMail, password, smtpSsl)
                                .sendEmail("Produkt Performance-Insights", report, recipientMail);
                    } catch (Exception e) {
                        // By this point the success dialog has already been shown, so a failed
                        // mail is only logged and the user is not told.
                        Logger.logException(e, "executorService: sendEmail", TAG);
                    }
                });
            }
        } catch (Exception e) {
            // This catch covers report building, the file write and the mail settings lookup, but
            // not the mail send itself.
            DialogBuilder.showErrorDialog(context, getString(R.string.error), getString(R.string.an_unexpected_error_occurred_while_creating_the_report));
            Logger.logException(e, "generateMonthlyReportPreference.setOnPreferenceClickListener", TAG);
        }
    }

    /**
     * Lists the revenue of the last 12 months that have invoices, oldest first.
     */
    private void showRevenueOverview() {
        Context context = requireContext();
        DialogListBinding binding = DialogListBinding.inflate(getLayoutInflater());
        binding.dialogListview.setAdapter(new RevenueArrayAdapter(context, DatabaseService.getInstance(context).reports().getRevenueOverview()));
        new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
