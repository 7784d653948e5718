/*
 * Lets the user choose a day, a month or a year, shows the closing report for that period and
 * offers to print it as a closing receipt. Each of the three entry points builds a ClosingPeriod
 * from the pickers and passes it to showSummary. showSummary loads the report from the database
 * and lists its counts and totals, and its print button passes that same report to print. print
 * adds the company and department names and the current time, then hands the printer call to
 * BackgroundPrint.
 */
package at.chaos.cashboxsystem.ui.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.pos.ClosingReceipt;
import at.chaos.cashboxsystem.models.reports.ClosingPeriod;
import at.chaos.cashboxsystem.models.reports.ClosingReport;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.print.BackgroundPrint;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.PrintService;

import java.time.LocalDate;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;

/// Picks a day, month, or year, shows the [ClosingReport] summary for it and offers to print
/// the closing receipt.
public final class ClosingReceiptDialog {

    /**
     * Passed to BackgroundPrint as the tag in print.
     */
    public static final String TAG = "ClosingReceiptDialog";

    /// How many years back the year picker reaches.
    static final int YEARS_BACK = 10;

    /**
     * Resource ids handed to BackgroundPrint for its messages; the last two slots use the same
     * failure text.
     */
    private static final BackgroundPrint.Texts TEXTS = new BackgroundPrint.Texts(
        R.string.closing_printing,
        R.string.closing_print_failed,
        R.string.closing_print_failed
    );

    private ClosingReceiptDialog() {
    }

    public static void showDay(Context context) {
        LocalDate today = LocalDate.now();
        // DatePicker months count from 0 and LocalDate months from 1, hence month + 1 in the
        // callback and getMonthValue() - 1 here; picking March reports 2, which becomes LocalDate
        // month 3.
        DatePickerDialog dialog = new DatePickerDialog(
            context,
            (view, year, month, day) ->
                showSummary(context, ClosingPeriod.day(LocalDate.of(year, month + 1, day))),
            today.getYear(),
            today.getMonthValue() - 1,
            today.getDayOfMonth()
        );
        // Days after today cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.setTitle(R.string.closing_day_title);
        dialog.show();
    }

    public static void showMonth(Context context) {
        // Defaults to the previous month; in January this is December of the previous year, which
        // setUpYear still allows.
        YearMonth lastMonth = YearMonth.now().minusMonths(1);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_closing_period, null);
        NumberPicker month = view.findViewById(R.id.np_closing_month);
        NumberPicker year = view.findViewById(R.id.np_closing_year);

        // Slot m holds the name of month m + 1 in the device language, so picker value v, which
        // runs from 1 to 12, shows months[v - 1].
        String[] months = new String[12];
        for (int m = 0; m < months.length; m++) {
            months[m] = Month.of(m + 1)
                .getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
        }
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setDisplayedValues(months);
        month.setValue(lastMonth.getMonthValue());
        setUpYear(year, lastMonth.getYear());

        // The pickers are read only when OK is pressed, so the final scroll position is what
        // counts.
        new AlertDialog.Builder(context)
            .setTitle(R.string.closing_month_title)
            .setView(view)
            .setPositiveButton(R.string.ok, (dialog, which) ->
                showSummary(context, ClosingPeriod.month(
                    YearMonth.of(year.getValue(), month.getValue())
                ))
            )
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
            .show();
    }

    public static void showYear(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_closing_period, null);
        // Reuses the month layout with the month picker hidden, leaving only the year.
        view.findViewById(R.id.np_closing_month).setVisibility(View.GONE);
        NumberPicker year = view.findViewById(R.id.np_closing_year);
        // Defaults to the previous year.
        setUpYear(year, LocalDate.now().getYear() - 1);

        new AlertDialog.Builder(context)
            .setTitle(R.string.closing_year_title)
            .setView(view)
            .setPositiveButton(R.string.ok, (dialog, which) ->
                showSummary(context, ClosingPeriod.year(year.getValue()))
            )
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
            .show();
    }

    /// Limits the picker to the last [#YEARS_BACK] years up to the current one.
    private static void setUpYear(NumberPicker picker, int initial) {
        // The range runs from ten years back to the current year, eleven values in all; both
        // defaults passed in lie inside it.
        int currentYear = LocalDate.now().getYear();
        picker.setMinValue(currentYear - YEARS_BACK);
        picker.setMaxValue(currentYear);
        // Stops at both ends instead of wrapping from the oldest year round to the current one.
        picker.setWrapSelectorWheel(false);
        // Set after the bounds, so the value is checked against the final range.
        picker.setValue(initial);
    }

    static void showSummary(Context context, ClosingPeriod period) {
        DatabaseService database = DatabaseService.getInstance(context);
        // Queried on the calling thread; null means no report for the period, which ends in an
        // error dialog.
        ClosingReport report = database.reports().getClosingReport(period);

        if (report == null) {
            DialogBuilder.showErrorDialog(
                context,
                context.getString(R.string.error),
                context.getString(R.string.closing_not_available)
            );
            return;
        }

        // The arguments must keep the order of the placeholders in closing_summary; each amount is
        // formatted by Formatter with the euro sign.
        String message = context.getString(
            R.string.closing_summary,
            period.getLabel(),
            report.invoiceCount,
            report.cancellationCount,
            Formatter.formatToTwoDigitDouble(report.cashTotal, "\u20ac"),
            Formatter.formatToTwoDigitDouble(report.cardTotal, "\u20ac"),
            Formatter.formatToTwoDigitDouble(report.cardFees, "\u20ac"),
            Formatter.formatToTwoDigitDouble(report.total, "\u20ac")
        );

        new AlertDialog.Builder(context)
            .setTitle(titleOf(period.type))
            .setMessage(message)
            .setPositiveButton(R.string.print, (dialog, which) -> print(context, report))
            .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
            .show();
    }

    /**
     * YEAR, and any other type, falls through to the year title.
     */
    private static int titleOf(ClosingPeriod.Type type) {
        switch (type) {
            case DAY:
                return R.string.closing_day_title;
            case MONTH:
                return R.string.closing_month_title;
            default:
                return R.string.closing_year_title;
        }
    }

    private static void print(Context context, ClosingReport report) {
        AppSettings settings = AppSettings.of(context);
        // The current time stamps the receipt as printed now, not the period it covers.
        ClosingReceipt receipt = new ClosingReceipt(
            report,
            settings.getCompanyName(),
            settings.getDepartmentName(),
            new Date()
        );

        // Prints the report already shown to the user instead of querying it again.
        BackgroundPrint.run(
            context, TAG, "printClosing", 4000L, TEXTS,
            () -> PrintService.getInstance(context).printClosing(receipt)
        );
    }
}
