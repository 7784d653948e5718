/*
 * Converts between Date values and the text layouts used for display, invoice timestamps, backup
 * file names and API dates, and builds the time range of a month. Most layouts are shared static
 * SimpleDateFormat instances using the default locale, while the invoice-timestamp and
 * revenue-overview helpers build a new formatter per call with a fixed locale. Apart from the
 * month range, null input yields null, or an empty string for the revenue overview. Parse failures
 * are logged through Logger and end as null or the unchanged input rather than as an exception.
 */
package at.chaos.cashboxsystem.utility;

import at.chaos.cashboxsystem.models.Tuple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;

public class DateTimeParser {

    public static final String TAG = DateTimeParser.class.getSimpleName();
    private static final String INVOICE_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Underscores separate year through second; BackupService appends ".zip" to this text to name
     * each backup archive, so names of the same length sort in time order.
     */
    private static final SimpleDateFormat BACKUP_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private static final SimpleDateFormat INVOICE_DATE_FORMAT = new SimpleDateFormat("yyyyMM");
    private static final SimpleDateFormat INVOICE_API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The shared formatter is lenient by default, so a day of 32 in January rolls over into
     * February instead of failing; parse reads only from the start, so trailing text after a valid
     * prefix is accepted.
     */
    public static Date convertToDateTime(String toConvert) {
        if (toConvert == null || toConvert.isEmpty())
            return null;

        try {
            return DATE_TIME_FORMAT.parse(toConvert);
        } catch (Exception ex) {
            Logger.logException(ex, "convertToDateTime", TAG);
            return null;
        }
    }

    public static String formatDateTime(Date dateTime) {
        if (dateTime == null)
            return null;

        try {
            return DATE_TIME_FORMAT.format(dateTime);
        } catch (Exception ex) {
            Logger.logException(ex, "formatDateTime", TAG);
            return null;
        }
    }

    public static String formatInvoiceTimestamp(Date dateTime) {
        if (dateTime == null) {
            return null;
        }

        // A new Locale.ROOT formatter per call keeps the digits independent of the device locale
        // and leaves the shared instances untouched.
        return new SimpleDateFormat(INVOICE_TIMESTAMP_PATTERN, Locale.ROOT).format(dateTime);
    }

    public static Date parseInvoiceTimestamp(String invoiceTimestamp) {
        if (invoiceTimestamp == null || invoiceTimestamp.isEmpty()) {
            return null;
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(INVOICE_TIMESTAMP_PATTERN, Locale.ROOT);
            // Strict parsing rejects out-of-range fields such as month 13, so such text falls
            // through to the dotted layout and, failing there too, ends as null.
            dateFormat.setLenient(false);
            return dateFormat.parse(invoiceTimestamp);
        } catch (ParseException ignored) {
            // Falls back to the dd.MM.yyyy HH:mm:ss format.
            return convertToDateTime(invoiceTimestamp);
        }
    }

    public static String formatInvoiceApiDate(Date date) {
        if (date == null)
            return null;

        return INVOICE_API_DATE_FORMAT.format(date);
    }

    public static String formatInvoiceDate(Date date) {
        if (date == null)
            return null;

        return INVOICE_DATE_FORMAT.format(date);
    }

    public static String formatBackupDate(Date dateTime) {
        if (dateTime == null)
            return null;

        try {
            return BACKUP_DATE_TIME_FORMAT.format(dateTime);
        } catch (Exception ex) {
            Logger.logException(ex, "formatBackupDate", TAG);
            return null;
        }
    }

    public static SimpleDateFormat getSortableDateOnlyFormat() {
        // Hands out the shared instance itself, so any setting a caller changes on it, such as
        // time zone or leniency, affects every later caller.
        return DATE_FORMAT;
    }

    /**
     * Uses the system default zone; the end is LocalTime.MAX cut to milliseconds by Date, so a
     * 28-day February ends on the 28th at 23:59:59.999.
     */
    public static Tuple<Date, Date> getFirstAndLastDayOfMonth(Date dateInMonth) {
        ZoneId zoneId = ZoneId.systemDefault();
        LocalDate localDate = dateInMonth.toInstant()
                .atZone(zoneId)
                .toLocalDate();

        LocalDate firstDayOfMonth = localDate.withDayOfMonth(1);
        LocalDate lastDayOfMonth = localDate.with(TemporalAdjusters.lastDayOfMonth());

        Date startOfDay = Date.from(firstDayOfMonth.atStartOfDay(zoneId).toInstant());
        Date endOfDay = Date.from(lastDayOfMonth.atTime(LocalTime.MAX).atZone(zoneId).toInstant());

        return new Tuple<>(startOfDay, endOfDay);
    }

    public static String convertToRevenueOverviewDate(String date) {
        if (date == null) return "";
        if (!date.matches("\\d{4}-\\d{2}")) {
            Logger.logWarning("convertToRevenueOverviewDate: Wrong date format", TAG);
            return date;
        }

        try {
            // The regex only checks shape, and lenient parsing turns month 13 into January of the
            // next year; a month 03 is rendered as "März" plus the year.
            Date parsedDate = new SimpleDateFormat("yyyy-MM", Locale.US).parse(date);
            return new SimpleDateFormat("MMMM yyyy", Locale.GERMAN).format(parsedDate);
        } catch (ParseException e) {
            Logger.logException(e, "convertToRevenueOverviewDate", TAG);
            return date;
        }
    }
}
