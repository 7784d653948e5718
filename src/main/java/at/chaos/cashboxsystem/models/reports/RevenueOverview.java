/*
 * A mutable pair of a month label and its revenue, read and written through plain getters and
 * setters with no checks.
 */
package at.chaos.cashboxsystem.models.reports;

public class RevenueOverview {

    private String Month;

    private double Revenue;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public double getRevenue() {
        return Revenue;
    }

    public void setRevenue(double revenue) {
        Revenue = revenue;
    }
}
