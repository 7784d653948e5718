/*
 * Holds the aggregated figures for one ClosingPeriod: invoice and cancellation counts, the overall
 * total, its cash and card parts, and card fees. Every field is final and set once in the
 * constructor.
 */
package at.chaos.cashboxsystem.models.reports;

public final class ClosingReport {
    public final ClosingPeriod period;
    public final int invoiceCount;
    public final int cancellationCount;
    public final double total;
    public final double cashTotal;
    public final double cardTotal;
    public final double cardFees;

    public ClosingReport(ClosingPeriod period, int invoiceCount, int cancellationCount, double total,
                         double cashTotal, double cardTotal, double cardFees) {
        this.period = period;
        this.invoiceCount = invoiceCount;
        this.cancellationCount = cancellationCount;
        // The values are stored exactly as passed; the class never checks that cashTotal and
        // cardTotal add up to total.
        this.total = total;
        this.cashTotal = cashTotal;
        this.cardTotal = cardTotal;
        this.cardFees = cardFees;
    }
}
