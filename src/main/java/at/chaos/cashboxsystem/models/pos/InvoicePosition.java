package at.chaos.cashboxsystem.models.pos;

import android.content.Context;

import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.utility.Formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InvoicePosition {

    String name;
    double amount;
    String price;
    String priceTotal;
    String unit;
    /** Steuerkategorie-Kürzel, das vor dem Namen im POS-Beleg steht. */
    String taxCategory;
    private static final int NAME_WIDTH = 36;
    private static final int TOTAL_WIDTH = 7;

    public String getName() {
        return name;
    }

    public InvoicePosition(String name, double amount, String price, String priceTotal, String unit, String taxCategory) {
        this.name = name;
        this.amount = amount;
        this.price = price;
        this.priceTotal = priceTotal;
        this.unit = unit;
        this.taxCategory = taxCategory;
    }

    @Override
    public String toString() {
        return "InvoicePosition{" +
                "name='" + name + '\'' +
                ", amount=" + amount +
                ", price=" + price +
                ", priceTotal=" + priceTotal +
                '}';
    }

    /**
     * Formats the position for an ESC/POS receipt, mono-width: the name lines
     * with the position total on the last one, followed by the quantity line
     * with the unit.
     * @return formatted position
     */
    public String formatForEscPos() {
        List<String> block = new ArrayList<>();
        // Eselwanderung-Produkte: der Teil vor dem ersten Bindestrich steht in
        // einer eigenen Zeile, der Rest wird darunter umbrochen.
        final int dash = name.indexOf('-');
        // A dash at index 0 does not count as a split point. The head line carries no total. The
        // rest wraps at 40 with no prefix, so the total still ends at column 47, the same as 4 +
        // 36 + 7 in the normal case.
        if (name.contains("Eselwanderung") && dash > 0) {
            block.add(taxCategory + " " + name.substring(0, dash).trim());
            addWrapped(block, "", name.substring(dash + 1).trim(), NAME_WIDTH + 4);
        } else {
            // Codes shorter than 4 are padded; longer ones push the whole line right.
            addWrapped(block, String.format("%-4s", taxCategory), name, NAME_WIDTH);
        }

        // Price and the amount with three decimals (default locale) fill 26 columns, then the unit
        // fills 9.
        block.add(String.format("%-26s%-9s", String.format("%s x %.3f", price, amount), unit));

        return String.join("\n", block);
    }

    /**
     * Wickelt den Namen wortweise auf die Spaltenbreite um — der Gesamtbetrag
     * bleibt rechts an der letzten Zeile stehen.
     */
    private void addWrapped(List<String> block, String firstPrefix, String text, int width) {
        List<String> lines = wrap(text, width);
        // Continuation lines get as many spaces as the first prefix, so wrapped text stays aligned
        // under the name.
        String nextPrefix = new String(new char[firstPrefix.length()]).replace('\0', ' ');
        for (int i = 0; i < lines.size(); i++) {
            String prefix = i == 0 ? firstPrefix : nextPrefix;
            if (i == lines.size() - 1) {
                // Only the last line carries the total, right-aligned in 7 columns after the text
                // is padded to full width. A longer total widens the line.
                block.add(String.format("%s%-" + width + "s%" + TOTAL_WIDTH + "s", prefix, lines.get(i), priceTotal));
            } else {
                block.add(prefix + lines.get(i));
            }
        }
    }

    /** Wortweiser Umbruch; ein einzelnes Wort, das länger als die Spaltenbreite ist, wird gehackt. */
    static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            // A word longer than the width is cut into pieces. With width 5, "abcdefghijkl" gives
            // "abcde" and "fghij", and "kl" continues as a normal word. The pending line is
            // flushed first so the output keeps its order.
            while (word.length() > width) {
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                lines.add(word.substring(0, width));
                word = word.substring(width);
            }
            if (line.length() == 0) {
                line.append(word);
            } else if (line.length() + 1 + word.length() <= width) {
                line.append(' ').append(word);
            } else {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            }
        }
        // Empty or blank text still yields one empty line, so the caller always has a last line
        // for the total.
        if (line.length() > 0 || lines.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    public static InvoicePosition convertFromProductInfo(ProductInfo productInfo, Context context, String taxCategory) {
        return new InvoicePosition(productInfo.requireProduct(context).getName(), productInfo.getAmount(), Formatter.formatToInvoiceDouble(productInfo.requireProduct(context).getPrice()), Formatter.formatToInvoiceDouble(productInfo.getTotal()), Objects.requireNonNull(productInfo.getProduct()).getUnit().toLocalizedString(), taxCategory);
    }

}
