/*
 * Holds a period's report lines and derives its figures from them on each call. getNumberOfEntries
 * counts lines, not sold units, and getTurnover sums each line's getTotalValue. With no items both
 * return 0.
 */
package at.chaos.cashboxsystem.models.reports;

import java.util.Date;
import java.util.List;

/**
 * The sold items of a period, one per product name.
 */
public class TurnoverReport {

    private final Date from;

    private final Date to;

    private final List<ReportItem> items;

    public TurnoverReport(Date from, Date to, List<ReportItem> items) {
        this.from = from;
        this.to = to;
        this.items = items;
    }

    public List<ReportItem> getItems() {
        return items;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public int getNumberOfEntries() {
        return items.size();
    }

    /**
     * Recomputed on every call; the list is the one passed in, so later changes to it change the
     * result.
     */
    public double getTurnover() {
        double turnover = 0;
        for (ReportItem item : items) {
            turnover += item.getTotalValue();
        }
        return turnover;
    }
}
