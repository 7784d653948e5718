/*
 * Builds reports from invoice data: closing totals for a period, the product lines sold within a
 * date range, and monthly revenue for the latest twelve months with data. The closing report
 * queries invoices by CreateAt and uses InvoiceRepository's set of cancellation ids to count
 * cancellations apart from regular invoices. Money is summed in BigDecimal and rounded to cents
 * only at the end. The revenue overview uses raw SQL with strftime for monthly grouping. Errors
 * give null or an empty list.
 */
package at.chaos.cashboxsystem.database;

import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.PaymentType;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.reports.ClosingPeriod;
import at.chaos.cashboxsystem.models.reports.ClosingReport;
import at.chaos.cashboxsystem.models.reports.RevenueOverview;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class ReportRepository {
    private static final String TAG = DatabaseService.TAG;

    private final InvoiceRepository invoiceRepository;
    private final Dao<Invoice, UUID> invoices;

    ReportRepository(InvoiceRepository invoiceRepository, Dao<Invoice, UUID> invoices) {
        this.invoiceRepository = invoiceRepository;
        this.invoices = invoices;
    }

    /**
     * SQL BETWEEN includes both bounds, so invoices created exactly at from or to are counted.
     */
    public ClosingReport getClosingReport(ClosingPeriod period) {
        try {
            List<Invoice> rangeInvoices = invoices.queryBuilder()
                    .where()
                    .between("CreateAt",
                            DateTimeParser.formatInvoiceTimestamp(period.getFrom()),
                            DateTimeParser.formatInvoiceTimestamp(period.getTo()))
                    .query();

            Set<UUID> cancellationInvoices = invoiceRepository.getCancellationInvoiceIds();
            int invoiceCount = 0;
            int cancellationInvoiceCount = 0;
            BigDecimal gross = BigDecimal.ZERO;
            BigDecimal cash = BigDecimal.ZERO;
            BigDecimal card = BigDecimal.ZERO;
            BigDecimal fees = BigDecimal.ZERO;

            // Cancellation invoices are counted apart, but their totals still enter gross and the
            // cash or card sums.
            for (Invoice invoice : rangeInvoices) {
                if (cancellationInvoices.contains(invoice.getId())) {
                    cancellationInvoiceCount++;
                } else {
                    invoiceCount++;
                }

                // BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 plus 0.2 sums
                // to exactly 0.3 instead of 0.30000000000000004.
                BigDecimal total = BigDecimal.valueOf(invoice.getTotal());
                gross = gross.add(total);
                // Any payment type other than Card, including null, is counted as cash.
                if (invoice.getPaymentType() == PaymentType.Card) {
                    card = card.add(total);
                    // Payment fees are summed for card invoices only.
                    fees = fees.add(BigDecimal.valueOf(invoice.getPaymentFee()));
                } else {
                    cash = cash.add(total);
                }
            }

            return new ClosingReport(period, invoiceCount, cancellationInvoiceCount,
                    cents(gross), cents(cash), cents(card), cents(fees));
        } catch (Exception ex) {
            Logger.logException(ex, "getClosingReport", TAG);
            return null;
        }
    }

    /**
     * Rounds half up to two places, so 12.345 becomes 12.35 and 12.344 becomes 12.34.
     */
    private static double cents(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Loads every invoice and filters in memory, keeping both bounds inclusive. Cancellation
     * invoices are not excluded, so their product lines appear as well.
     */
    public List<ProductInfo> getAllSoldProductsInRange(Date start, Date end) {

        List<Invoice> allInvoices = invoiceRepository.getAllInvoices();
        List<Invoice> rangeInvoices = allInvoices.stream()
                .filter(invoice -> !invoice.getCreatedAt().before(start) && !invoice.getCreatedAt().after(end))
                .collect(Collectors.toList());

        List<ProductInfo> sold = new ArrayList<>();
        for (Invoice invoice : rangeInvoices) {
            sold.addAll(invoiceRepository.getAllProductsFromInvoice(invoice));
        }
        return sold;
    }

    public List<RevenueOverview> getRevenueOverview() {
        try {
            // Counts rows whose CreateAt strftime cannot parse. These rows fall out of the
            // grouping below and are only reported through a warning.
            long invalidDateCount = invoices.queryRawValue(
                    "SELECT COUNT(*) FROM Invoices WHERE strftime('%Y-%m', CreateAt) IS NULL");
            if (invalidDateCount > 0) {
                Logger.logWarning(String.format("getRevenueOverview: %d invoice(s) with unreadable"
                                + " date are not included", invalidDateCount),
                        TAG);
            }

            // The inner query keeps the twelve latest months by sorting newest first, and the
            // outer query sorts them back to oldest first. With data from January to February of
            // the next year, the result runs from March to February.
            try (GenericRawResults<RevenueOverview> result = invoices.queryRaw(
                    "SELECT Month, Total_Per_Month FROM ("
                            + "SELECT strftime('%Y-%m', CreateAt) AS Month,"
                            + " SUM(Total) AS Total_Per_Month FROM Invoices"
                            + " WHERE Month IS NOT NULL"
                            + " GROUP BY Month"
                            + " ORDER BY Month DESC"
                            + " LIMIT 12"
                            + ") ORDER BY Month",
                    (columns, results) ->
                    {
                        RevenueOverview item = new RevenueOverview();
                        item.setMonth(results[0]);
                        // Column values arrive as strings, so the summed total is parsed here.
                        // Months with no invoices produce no row.
                        item.setRevenue(Double.parseDouble(results[1]));
                        return item;
                    })) {

                // The try-with-resources closes the raw results after getResults has built the
                // list.
                return result.getResults();
            }
        } catch (Exception ex) {
            Logger.logException(ex, "getRevenueOverview", TAG);
            return new ArrayList<>();
        }
    }
}
