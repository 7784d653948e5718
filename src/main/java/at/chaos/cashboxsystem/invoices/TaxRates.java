package at.chaos.cashboxsystem.invoices;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The closed set of allowed tax rates.
 */
public final class TaxRates {

    public static final List<Double> ALLOWED = Collections.unmodifiableList(Arrays.asList(20.0, 13.0, 10.0, 0.0));

    private TaxRates() {
    }

    public static boolean isAllowed(Double rate) {
        if (rate == null) {
            return false;
        }
        for (Double allowedRate : ALLOWED) {
            // Compared by value with exact equality, so any equal Double matches, but 19.999 does
            // not match 20.0.
            if (allowedRate.doubleValue() == rate.doubleValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a rate as an integer percentage (e.g. 20.0 -> "20 %"), independent of the
     * device default locale.
     */
    public static String format(double rate) {
        // Locale.ROOT keeps ASCII digits. Fractional rates are rounded to a whole percent.
        return String.format(Locale.ROOT, "%.0f %%", rate);
    }
}
