package at.chaos.cashboxsystem.invoices;

import at.chaos.cashboxsystem.models.Tuple;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tax calculation modes, identified by a numeric id.
 */
public enum TaxCalculation {
    /**
     * Legacy: the price is net (excl. tax), the tax is added on top.
     */
    LEGACY(1),
    /**
     * The price is gross (incl. tax): the tax is extracted from it.
     */
    GROSS(2);

    public final int id;

    TaxCalculation(int id) {
        this.id = id;
    }

    public static TaxCalculation fromId(int id) {
        // Any id other than GROSS's, including unknown ones, falls back to LEGACY.
        return id == GROSS.id ? GROSS : LEGACY;
    }

    /**
     * Groups (tax rate, total) pairs by tax rate and returns tax rate -> (total, tax amount).
     */
    public Map<Double, Tuple<Double, Double>> summarize(List<Tuple<Double, Double>> taxRateTotalList) {
        // HashMap: the returned key order is unspecified.
        Map<Double, Tuple<Double, Double>> taxSummary = new HashMap<>();
        for (Tuple<Double, Double> tuple : taxRateTotalList) {
            double taxRate = tuple.first;
            double total = tuple.second;
            if (this == LEGACY) {
                // Not rounded. Example: 10.00 at 20 gives 2.0, and sums of such values may carry
                // double error.
                double tax = total * (taxRate / 100.0);
                taxSummary.merge(taxRate, new Tuple<>(total, tax), (a, b) -> new Tuple<>(a.first + b.first, a.second + b.second));
            } else {
                // Gross tax is computed after grouping, on each rate's summed total, so rounding
                // happens once per rate rather than per line.
                taxSummary.merge(taxRate, new Tuple<>(total, 0.0), (a, b) -> new Tuple<>(a.first + b.first, 0.0));
            }
        }
        if (this == LEGACY) {
            // legacy: price = net, tax is added on top
            return taxSummary;
        }
        // gross mode: price is the gross, contained tax = price * rate / (100 + rate)
        Map<Double, Tuple<Double, Double>> grossTaxSummary = new HashMap<>();
        for (Map.Entry<Double, Tuple<Double, Double>> entry : taxSummary.entrySet()) {
            double taxRate = entry.getKey();
            double grossTotal = entry.getValue().first;
            // Example: gross 12.00 at 20 gives 12 * 20 / 120 = 2.00.
            double tax = containedTax(grossTotal, taxRate);
            grossTaxSummary.put(taxRate, new Tuple<>(grossTotal, tax));
        }
        return grossTaxSummary;
    }

    /**
     * Prepares a tax summary (as provided by {@link #summarize}) for printing: legacy entries
     * pass through untouched, for gross entries the tax is subtracted from the price so that
     * the first value is the net in both modes.
     */
    public Map<Double, Tuple<Double, Double>> printable(Map<Double, Tuple<Double, Double>> taxSummary) {
        Map<Double, Tuple<Double, Double>> printable = new LinkedHashMap<>();
        for (Map.Entry<Double, Tuple<Double, Double>> entry : taxSummary.entrySet()) {
            double price = entry.getValue().first;
            double tax = entry.getValue().second;
            if (this == GROSS) {
                // price is the gross -> take the net from it, rounded to cents
                price = BigDecimal.valueOf(price)
                        .subtract(BigDecimal.valueOf(tax))
                        .setScale(2, RoundingMode.HALF_UP)
                        .doubleValue();
            }
            printable.put(entry.getKey(), new Tuple<>(price, tax));
        }
        return printable;
    }

    // tax contained in a gross total: price * rate / (100 + rate), rounded to cents
    public static double containedTax(double grossTotal, double taxRate) {
        // A zero rate means no tax, without dividing.
        if (taxRate <= 0.0) {
            return 0.0;
        }
        return BigDecimal.valueOf(grossTotal)
                .multiply(BigDecimal.valueOf(taxRate))
                .divide(BigDecimal.valueOf(100.0 + taxRate), 2, RoundingMode.HALF_UP)
                .doubleValue();
    }

    // sum of the tax amounts across all tax rate categories, rounded to cents
    public static double totalTax(Map<Double, Tuple<Double, Double>> taxSummary) {
        // Summed in BigDecimal and rounded once at the end, since LEGACY tax amounts arrive
        // unrounded.
        BigDecimal total = BigDecimal.ZERO;
        for (Tuple<Double, Double> entry : taxSummary.values()) {
            total = total.add(BigDecimal.valueOf(entry.second));
        }
        return total.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
