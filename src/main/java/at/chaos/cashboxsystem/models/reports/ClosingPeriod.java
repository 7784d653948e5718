/*
 * Describes one closing window (a day, a month or a year) as a local date-time range from midnight
 * of the first day to 23:59:59 of the last day, with a display label. The constructor is private,
 * so the three static factories are the only way to build one. The getters turn the stored local
 * bounds into java.util.Date instants.
 */
package at.chaos.cashboxsystem.models.reports;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

public final class ClosingPeriod {
    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMAN);
    /**
     * The German locale makes the month name appear in German, followed by the four-digit year.
     */
    private static final DateTimeFormatter MONTH_LABEL = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMAN);

    public enum Type {
        DAY("TAGESABSCHLUSS"),
        MONTH("MONATSABSCHLUSS"),
        YEAR("JAHRESABSCHLUSS");

        public final String title;

        Type(String title) {
            this.title = title;
        }
    }

    public final Type type;
    private final LocalDateTime from;
    private final LocalDateTime to;
    private final String label;

    private ClosingPeriod(Type type, LocalDateTime from, LocalDateTime to, String label) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.label = label;
    }

    public static ClosingPeriod day(LocalDate date) {
        // The end bound stops at the whole second 23:59:59 of the same date; the label uses the
        // dd.MM.yyyy pattern.
        return new ClosingPeriod(Type.DAY, date.atStartOfDay(), date.atTime(LocalTime.of(23, 59, 59)),
                date.format(DAY_LABEL));
    }

    public static ClosingPeriod month(YearMonth month) {
        return new ClosingPeriod(Type.MONTH, month.atDay(1).atStartOfDay(),
                month.atEndOfMonth().atTime(LocalTime.of(23, 59, 59)), month.format(MONTH_LABEL));
    }

    public static ClosingPeriod year(int year) {
        return new ClosingPeriod(Type.YEAR, LocalDate.of(year, 1, 1).atStartOfDay(),
                LocalDate.of(year, 12, 31).atTime(LocalTime.of(23, 59, 59)), String.valueOf(year));
    }

    public Date getFrom() {
        // The bounds are read in the system default zone at call time, so changing the default
        // zone changes the instant returned for the same period.
        return Date.from(from.atZone(ZoneId.systemDefault()).toInstant());
    }

    public Date getTo() {
        return Date.from(to.atZone(ZoneId.systemDefault()).toInstant());
    }

    public String getLabel() {
        return label;
    }
}
