/*
 * Turns money amounts and tax maps into display strings for invoices. Tax maps are keyed by tax
 * rate, and each value's first and second fields are amounts printed per rate. The summaries walk
 * the map in its own iteration order and number lines from 1. Amounts go through a shared
 * two-decimal pattern and rates through a whole-number pattern.
 */
package at.chaos.cashboxsystem.utility;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.Tuple;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

public class Formatter {

    /**
     * Shared pattern that always shows two decimals, so 3.5 becomes 3.50; DecimalFormat rounds
     * half-even by default.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private static final DecimalFormat decimalFormatSingle = new DecimalFormat("0");

    public static String formatToInvoiceDouble(double value) {
        return "$" + decimalFormat.format(value);
    }

    /**
     * A null prefix yields the bare number; otherwise prefix and number are joined by one space,
     * so prefix X and 3.5 give X 3.50.
     */
    public static String formatToTwoDigitDouble(double value, String opt_prefix) {
        if(opt_prefix == null)
            return decimalFormat.format(value);
        else
            return String.format("%s %s", opt_prefix, decimalFormat.format(value));
    }

    public static String formatTaxSummaryForSmallInvoice(Context context, Map<Double, Tuple<Double, Double>> taxMap) {
        StringBuilder formatted_data = new StringBuilder();
        {
            int i = 1;
            for (Map.Entry<Double, Tuple<Double, Double>> entry : taxMap.entrySet()) {
                // Fixed-width columns keep the rows aligned: the number is left-aligned in 4, the
                // rate right-aligned in 6 (20.0 becomes 20%), the text padded to 29 and the amount
                // right-aligned in 8.
                formatted_data.append(
                        String.format("%-4s%6s %-29s%8s\n",
                                "(" + i + ")",
                                decimalFormatSingle.format(entry.getKey()) + "%",
                                String.format(context.getString(R.string.tax_of_s_no_n), (formatToInvoiceDouble(entry.getValue().first))),
                                String.format("%7s", formatToInvoiceDouble(entry.getValue().second)))
                );
                i++;
            }
        }
        return formatted_data.toString().trim();
    }

    public static String formatTaxSummaryForTablet(Context context, Map<Double, Tuple<Double, Double>> taxMap) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 1;
        for (Map.Entry<Double, Tuple<Double, Double>> entry : taxMap.entrySet()) {
            String formatString = context.getString(R.string.s_tax_of_s);  // Use the entry.getValue().first for the formatted double
            String formattedLine = String.format(formatString, decimalFormatSingle.format(entry.getKey()), decimalFormat.format(entry.getValue().first));

            stringBuilder.append("(").append(i).append(") ").append(formattedLine);
            i++;
        }

        return stringBuilder.toString().trim();
    }


    public static String formatTaxValueSummary(Map<Double, Tuple<Double, Double>> taxMap) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<Double, Tuple<Double, Double>> entry : taxMap.entrySet()) {
            double secondValue = entry.getValue().second;
            stringBuilder.append(round(secondValue)).append("\n");
        }

        return stringBuilder.toString().trim();
    }


    private static String round(double value) {
        // Rounds half-up first so that the later half-even format cannot change the result: 19.125
        // becomes 19.13 here, giving € 19.13, where formatting alone would give 19.12.
        String formattedValue = formatToTwoDigitDouble(new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue(), null);
        return "€ " + formattedValue;
    }
}
