/*
 * Builds a closing report's receipt content once, in the constructor, as fixed-width lines plus
 * separate header, total and timestamp strings read through getters. Each detail row right-aligns
 * its value against its label, and dashed separators divide the period, count and payment blocks.
 */
package at.chaos.cashboxsystem.models.pos;

import at.chaos.cashboxsystem.models.reports.ClosingReport;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Formatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Abschlussbeleg in Monospace-Zeilen für den Bondruck (48 Zeichen Breite).
 */
public final class ClosingReceipt {

    /**
     * Rows and separators are padded to this width, but nothing is truncated, so an overlong label
     * or value gives a longer line.
     */
    private static final int LINE_SIZE = 48;

    private final String companyTitle;
    private final String companySubtitle;
    private final String title;
    private final List<String> lines;
    private final String total;
    private final String createdAt;

    public ClosingReceipt(ClosingReport report, String companyTitle, String companySubtitle, Date createdAt) {
        this.companyTitle = companyTitle;
        this.companySubtitle = companySubtitle;
        this.title = report.period.type.title;
        this.lines = new ArrayList<>();

        lines.add(row("Zeitraum:", report.period.getLabel()));
        lines.add(separator());
        lines.add(row("Rechnungen:", String.valueOf(report.invoiceCount)));
        // Optional rows: the cancellation count shows only when positive, and card fees show for
        // any non-zero value, negative included.
        if (report.cancellationCount > 0)
            lines.add(row("Stornobelege:", String.valueOf(report.cancellationCount)));
        lines.add(separator());
        lines.add(row("Bar:", Formatter.formatToInvoiceDouble(report.cashTotal)));
        lines.add(row("Karte:", Formatter.formatToInvoiceDouble(report.cardTotal)));
        if (report.cardFees != 0.0)
            lines.add(row("Kartengebühren:", Formatter.formatToInvoiceDouble(report.cardFees)));
        lines.add(separator());

        // The total is 24 columns wide, with the label left in 12 and the amount right in 12, not
        // the 48-column line width.
        this.total = String.format("%-12s%12s", "Umsatz",
                Formatter.formatToInvoiceDouble(report.total));
        this.createdAt = "Erstellt am " + DateTimeParser.formatDateTime(createdAt);
    }

    /** Label links, Wert rechts bündig auf Zeilenbreite, mindestens ein Leerzeichen Abstand. */
    private static String row(String label, String value) {
        // Example: "Bar:" has 4 chars, giving gap 44, so a 5-char amount is left-padded to 44 and
        // the row is 48 wide. The floor of 1 keeps the format width positive for labels of 48 or
        // more chars.
        final int gap = Math.max(1, LINE_SIZE - label.length());
        return label + String.format("%" + gap + "s", value);
    }

    public static String separator() {
        return "-".repeat(LINE_SIZE);
    }

    public String getCompanyTitle() { return companyTitle; }
    public String getCompanySubtitle() { return companySubtitle; }
    public String getTitle() { return title; }
    public List<String> getLines() { return lines; }
    public String getTotal() { return total; }
    public String getCreatedAt() { return createdAt; }
}
