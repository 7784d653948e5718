/*
 * Builds an HTML turnover report for a date range. Sold products are loaded from the database,
 * turned into report items and merged by name. The merged items are rendered into a table and into
 * array literals for a chart, and these are substituted into a template read from the public
 * Documents folder. The result is the filled HTML together with a path in the app's own Documents
 * folder.
 */
package at.chaos.cashboxsystem.utility;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.models.reports.ReportItem;
import at.chaos.cashboxsystem.models.reports.TurnoverReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ReportService {

    public static final String TAG = "ReportService";

    // Singleton pattern
    private static ReportService instance;

    public static ReportService getInstance() {
        if (instance == null) {
            instance = new ReportService();
        }
        return instance;
    }

    /**
     * Reads the whole file as text using the platform default charset. Each line is re-terminated
     * with "\n", so line endings become uniform and the result always ends with a newline.
     */
    private String loadTemplateFromDocumentsFolder(String filename) throws IOException {
        File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File templateFile = new File(documentsDir, filename);

        if (!templateFile.exists()) {
            // The message carries the full expected path to show where the template has to be
            // placed.
            throw new FileNotFoundException("Template file not found: " + templateFile.getAbsolutePath());
        }

        FileInputStream fis = new FileInputStream(templateFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder content = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            content.append(line).append("\n");
        }
        reader.close();
        return content.toString();
    }

    /**
     * @return First String: Absolute path where the html file is to be saved
     * Second String: The HTML Content
     */
    public Tuple<String, String> generateTurnoverHtmlReport(Context context, Date timeFrom, Date timeTo) throws IOException {

        // An equal start and end is accepted; only an end earlier than the start fails.
        if (timeTo.before(timeFrom)) {
            throw new RuntimeException();
        }

        List<ProductInfo> soldProducts = DatabaseService.getInstance(context).reports().getAllSoldProductsInRange(timeFrom, timeTo);

        List<ReportItem> reportItems = new ArrayList<>();
        for (ProductInfo item : soldProducts) {
            reportItems.add(ReportItem.createFromProductInfo(context, item));
        }

        // Merges the same product sold in several transactions into one row, so the table and
        // charts show one entry per name.
        List<ReportItem> groupedAndSummed = groupAndSumByName(reportItems);

        TurnoverReport report = new TurnoverReport(timeFrom, timeTo, groupedAndSummed);

        SimpleDateFormat dateFormat = DateTimeParser.getSortableDateOnlyFormat();

        StringBuilder sb = new StringBuilder();
        // Only names are HTML-encoded, because the formatted amount and value come from numbers.
        sb.append("<table>").append("<tr><th>Produkt</th><th>Anzahl</th><th>€</th></tr>");

        for (ReportItem row : report.getItems()) {
            sb.append("<tr><td>")
                    .append(TextUtils.htmlEncode(row.getName()))
                    .append("</td><td>")
                    .append(row.getFormattedAmount())
                    .append("</td><td>")
                    .append(row.getFormattedTotalValue())
                    .append("</td></tr>");
        }

        sb.append("</table>");

        // Chart data strings
        String chartLabels = report.getItems().stream()
                .map(i -> "\"" + i.getName().replace("\\", "\\\\").replace("\"", "\\\"").replace("</", "<\\/") + "\"")
                .collect(Collectors.joining(", ", "[", "]"));

        // Amounts and values are written unformatted, in the same order as the labels, so index i
        // in each array refers to the same product.
        String chartAmounts = report.getItems().stream()
                .map(i -> String.valueOf(i.getAmountSold()))
                .collect(Collectors.joining(", ", "[", "]"));

        String chartValues = report.getItems().stream()
                .map(i -> String.valueOf(i.getTotalValue()))
                .collect(Collectors.joining(", ", "[", "]"));

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("FROM_DATE", dateFormat.format(report.getFrom()));
        placeholders.put("TO_DATE", dateFormat.format(report.getTo()));
        placeholders.put("TOTAL_ENTRIES", String.valueOf(report.getNumberOfEntries()));
        // Uses the default locale, so the decimal separator may be a comma.
        placeholders.put("TOTAL_REVENUE", String.format("%.2f", report.getTurnover()));
        placeholders.put("TABLE_ROWS", sb.toString());
        placeholders.put("CHART_LABELS", chartLabels);
        placeholders.put("CHART_AMOUNTS", chartAmounts);
        placeholders.put("CHART_VALUES", chartValues);

        try {
            String result = loadTemplateFromDocumentsFolder("template.thtml");

            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Tokens look like $$FROM_DATE$$; String.replace substitutes every literal
                // occurrence.
                String key = "$$" + entry.getKey() + "$$";
                String value = entry.getValue();
                result = result.replace(key, value);
            }

            // Append date to the filename
            String datePattern = "yyyy_MM_dd";
            // get current timestamp
            String timestamp = new SimpleDateFormat(datePattern).format(new Date());
            // append timestamp to file name part
            String baseName = "Revenue";
            // The name depends only on the current day, so two reports made on the same day get
            // the same path.
            String finalReportName = timestamp + "_" + baseName;

            File reportDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            // The file is not written here; only its path and the HTML are returned.
            File file = new File(reportDir, finalReportName + ".html");

            Logger.logInfo("HTML report saved at: " + file.getAbsolutePath(), TAG);

            return new Tuple<>(file.getAbsolutePath(), result);
        } catch (IOException e) {
            Logger.logException(e, "Error writing HTML report", TAG);
            throw e; // Re-throw the exception after logging
        }
    }

    /**
     * Copies the first item for each name, leaving the inputs unmodified, and adds later amounts
     * and values into that copy. The unit is taken from the first item seen. The returned order
     * follows the hash map and is not sorted.
     */
    public static List<ReportItem> groupAndSumByName(List<ReportItem> reportItems) {
        Map<String, ReportItem> groupedMap = reportItems.stream()
                .collect(Collectors.toMap(
                        ReportItem::getName,
                        item -> {
                            ReportItem newItem = new ReportItem();
                            newItem.setName(item.getName());
                            newItem.setAmountSold(item.getAmountSold());
                            newItem.setTotalValue(item.getTotalValue());
                            newItem.setUnit(item.getUnit());
                            return newItem;
                        },
                        (existing, incoming) -> {
                            existing.setAmountSold(existing.getAmountSold() + incoming.getAmountSold());
                            existing.setTotalValue(existing.getTotalValue() + incoming.getTotalValue());
                            return existing;
                        }
                ));

        return new ArrayList<>(groupedMap.values());
    }
}
