/*
 * Turns a stored invoice into a print model of preformatted strings for a 48-column receipt. The
 * static factory reads company data from settings and builds one position per invoice product,
 * tagged with its tax category from the tax summary. It then attaches a note from the cancellation
 * and tax-correction helpers. The getters then give padded header, total and date lines.
 */
package at.chaos.cashboxsystem.models.pos;

import android.content.Context;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Invoice {

    /**
     * The same 48-column width as ClosingReceipt; it is used only for the separator.
     */
    final int linesize = 48;
    String invoiceNumber;
    ArrayList<InvoicePosition> invoicePositions;
    String invoiceDate;
    String invoiceTotal;
    String invoiceTitle;
    String invoiceSubtitle;
    String invoiceTax;
    String invoiceTaxAmount;
    /**
     * Starts empty, and only the factory fills it, so invoices built directly with the constructor
     * carry no note.
     */
    String note = "";
    String qrCodeUrl;
    String invoiceUid;

    public String getNote() {
        return note;
    }
    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
    public String getInvoiceUid() {
        return invoiceUid;
    }

    public Invoice(String invoiceNumber, ArrayList<InvoicePosition> invoicePositions, String invoiceDate, String invoiceTotal, String invoiceTitle, String invoiceSubtitle, String invoiceTax, String invoiceTaxAmount, String qrCodeUrl, String invoiceUid) {
        this.invoiceNumber = invoiceNumber;
        this.invoicePositions = invoicePositions;
        this.invoiceDate = invoiceDate;
        this.invoiceTotal = invoiceTotal;
        this.invoiceTitle = invoiceTitle;
        this.invoiceSubtitle = invoiceSubtitle;
        this.invoiceTax = invoiceTax;
        this.invoiceTaxAmount = invoiceTaxAmount;
        this.qrCodeUrl = qrCodeUrl;
        this.invoiceUid = invoiceUid;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public ArrayList<InvoicePosition> getInvoicePositions() {
        return invoicePositions;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    public String getSeparator() {
        return "-".repeat(linesize);
    }

    public String getPosFormattedSumTotal() {
        // "Summe" is left-padded to 12 and the amount right-aligned in 12, giving 24 columns for
        // amounts up to 12 chars.
        return String.format("%-12s%12s", "Summe", getInvoiceTotal());
    }

    public String getPosFormattedTax() {
        // Returns the tax text unchanged, because an empty value maps to the same empty string.
        // The isEmpty call needs it to be non-null.
        return getInvoiceTax().isEmpty() ? "" : getInvoiceTax();
    }

    public String getPosFormattedDatePlusInvoiceNumber() {
        // 27 plus 20 columns give 47, one short of linesize. Longer values widen the line.
        return String.format("%-27s%20s", getInvoiceDate(), getInvoiceNumber());
    }

    public String getInvoiceTax() {
        return invoiceTax;
    }

    public String getInvoiceTaxAmount() {
        return invoiceTaxAmount;
    }

    public String getInvoiceSubtitle() {
        return invoiceSubtitle;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    /**
     * Erzeugt aus einer {@link at.chaos.cashboxsystem.models.Invoice} einen
     * druckbaren, mono-breiten Beleg samt Storno- und Berichtigungsvermerk.
     */
    public static Invoice createPrintableInvoiceFromInvoice(at.chaos.cashboxsystem.models.Invoice invoice, Context context) throws Exception {
        final AppSettings settings = AppSettings.of(context);
        String title = settings.getCompanyName();
        String subtitle = settings.getDepartmentName();
        String companyUrl = settings.getCompanyUrl();
        String uid = settings.getUidNumber();

        // The tax summary is fetched once and used twice: to find each position's tax category and
        // to render the tax text stored as invoiceTax.
        Map<Double, Tuple<Double, Double>> taxSummary =
                new InvoiceService(context).getPrintableTaxSummary(invoice);
        List<ProductInfo> productInfoForInvoice = DatabaseService.getInstance(context).invoices().getAllProductsFromInvoice(invoice);

        ArrayList<InvoicePosition> invoicePositions = new ArrayList<>();
        // Positions keep the order from getAllProductsFromInvoice. Each product's tax rate selects
        // its category from the summary.
        for (ProductInfo productInfo : productInfoForInvoice) {
            String taxCategory = InvoiceService.getTaxCategory(taxSummary,
                    productInfo.requireProduct(context).getTax());
            invoicePositions.add(InvoicePosition.convertFromProductInfo(productInfo, context, taxCategory));
        }

        // Argument order matters: the formatted tax summary fills invoiceTax, the tax amount fills
        // invoiceTaxAmount, and the company URL fills qrCodeUrl.
        Invoice printableInvoice = new Invoice(invoice.getNumber(), invoicePositions,
                DateTimeParser.formatDateTime(invoice.getCreatedAt()),
                Formatter.formatToInvoiceDouble(invoice.getTotal()), title, subtitle,
                Formatter.formatTaxSummaryForSmallInvoice(context, taxSummary), Formatter.formatToInvoiceDouble(invoice.getTaxAmount()),
                companyUrl, uid);

        String cancellation = cancellationNote(invoice, new InvoiceService(context).getCancellationCounterpart(invoice));
        String tax = taxCorrectionNote(invoice);
        // A blank line separates the notes only when both exist. Otherwise concatenation yields
        // the non-empty one, or "" when both are empty.
        printableInvoice.note = cancellation.isEmpty() || tax.isEmpty() ? cancellation + tax : cancellation + "\n\n" + tax;
        return printableInvoice;
    }

    /** Berichtigungsvermerk als Notiztext — leer, wenn die Rechnung nicht berichtigt wurde. */
    static String taxCorrectionNote(at.chaos.cashboxsystem.models.Invoice invoice) {
        if (!invoice.isTaxCorrected()) {
            return "";
        } else {
            return "*** BERICHTIGT ***\nSteuerangaben berichtigt am " + DateTimeParser.formatDateTime(invoice.getTaxCorrectedAt());
        }
    }

    /** Storno-Querverweis als Notiztext — leer, wenn kein Gegenstück existiert. */
    static String cancellationNote(at.chaos.cashboxsystem.models.Invoice invoice, at.chaos.cashboxsystem.models.Invoice cancellation) {
        // With no counterpart there is no note. The code below relies on cancellation being
        // non-null.
        if (cancellation == null) {
            return "";
        }
        // The cancelled original supplies the reason: the invoice if it is cancelled, otherwise
        // the counterpart, with the invoice being the storno receipt.
        at.chaos.cashboxsystem.models.Invoice original = invoice.isCancelled() ? invoice : cancellation;
        StringBuilder note = new StringBuilder();
        if (invoice.isCancelled()) {
            note.append("*** STORNIERT ***\ndurch Stornobeleg ").append(cancellation.getNumber()).append("\n");
        } else {
            note.append("*** STORNOBELEG ***\nStorno zu Rechnung ").append(cancellation.getNumber()).append("\n");
        }
        // The date is the counterpart's creation time, so an original shows when it was cancelled
        // and a storno receipt shows when its original was issued.
        note.append("vom ").append(DateTimeParser.formatDateTime(cancellation.getCreatedAt()));
        if (original.getCancellationReason() != null) {
            note.append("\nGrund: ").append(original.getCancellationReason());
        }
        return note.toString();
    }

}
