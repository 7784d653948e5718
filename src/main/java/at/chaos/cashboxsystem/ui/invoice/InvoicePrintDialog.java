/*
 * Asks the user whether to print invoices and, on confirmation, hands the work to BackgroundPrint
 * as a named job with an estimated duration. Each public entry point asks InvoiceService which
 * invoices belong together. Several related invoices are printed as one receipt job. A single
 * invoice is printed as a receipt or, if AppSettings enables A4 printing, optionally as an A4
 * print through the invoice API.
 */
package at.chaos.cashboxsystem.ui.invoice;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.print.BackgroundPrint;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.PrintService;
import at.chaos.cashboxsystem.utility.clients.InvoiceApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Presents and executes invoice-related print confirmations. */
public final class InvoicePrintDialog {

    public static final String TAG = "InvoicePrintDialog";

    /**
     * Shared by the receipt and A4 jobs: three string resources for the in-progress notice and the
     * two failure messages, the second adding a hint to check that the printer is turned on.
     */
    private static final BackgroundPrint.Texts TEXTS = new BackgroundPrint.Texts(
            R.string.printing_in_progress,
            R.string.unable_to_print_invoice,
            R.string.unable_to_print_invoice_check_if_the_printer_is_turned_on_and_try_again);

    /** Prevents instantiation of this utility class. */
    private InvoicePrintDialog() {
    }

    /** Confirms and starts printing after an invoice has been created. */
    public static void showAfterCreate(Context context, Invoice invoice) {
        // Same flow as show(Context, Invoice) but with wording for a freshly saved invoice; the
        // Yes/No texts only appear when neither the grouped dialog nor the A4 dialog is chosen.
        show(context, invoice,
                context.getString(R.string.invoice_saved_successfully_do_you_want_to_print_the_invoice_now),
                context.getString(R.string.yes),
                context.getString(R.string.no));
    }

    /**
     * Confirms and starts printing the receipts belonging to a newly created
     * cancellation invoice.
     */
    public static void showAfterCancel(Context context,
                                       Invoice cancellationInvoice) {
        InvoiceService invoiceService = new InvoiceService(context);
        // The related invoices are looked up once here, before the dialog opens, and the Yes
        // listener captures that list, so the print uses the list as it was at that moment.
        List<Invoice> invoicesToPrint = invoiceService.getInvoicesToPrint(cancellationInvoice);

        // Unlike show, this path always prints the looked-up list, even when it holds a single
        // invoice, and never offers the A4 choice.
        DialogBuilder.showConfirmationDialog(context,
                context.getString(R.string.print_invoice),
                context.getString(R.string.cancellation_created_print_now,
                        cancellationInvoice.getNumber()),
                context.getString(R.string.yes),
                context.getString(R.string.no),
                (dialog, which) -> printReceipts(context, invoicesToPrint),
                (dialog, which) -> {
                });
    }

    /** Confirms and starts printing an existing invoice. */
    public static void show(Context context, Invoice invoice) {
        show(context, invoice, context.getString(R.string.are_you_sure_you_want_to_print_this_document),
                context.getString(R.string.print),
                context.getString(R.string.cancel));
    }

    /**
     * message, positive and negative are used only in the last branch; the grouped dialog and the
     * A4 dialog have their own fixed texts.
     */
    private static void show(Context context, Invoice invoice, String message,
                      String positive, String negative) {
        InvoiceService invoiceService = new InvoiceService(context);
        List<Invoice> invoicesToPrint = invoiceService.getInvoicesToPrint(invoice);

        // Two or more related invoices, such as an invoice and its cancellation, are printed
        // together; the message names only entries 0 and 1.
        if (invoicesToPrint.size() > 1) {
            DialogBuilder.showConfirmationDialog(context,
                    context.getString(R.string.print_invoice),
                    context.getString(R.string.cancellation_printed_together,
                            invoicesToPrint.get(0).getNumber(), invoicesToPrint.get(1).getNumber()),
                    context.getString(R.string.print),
                    context.getString(R.string.cancel),
                    (dialog, which) -> printReceipts(context, invoicesToPrint),
                    (dialog, which) -> {
                    });
        } else {
            // For zero or one entries the passed invoice itself is printed, not the list element;
            // only here can the user pick an A4 print.
            if (AppSettings.of(context).isA4PrintingEnabled()) {
                DialogBuilder.showThreeButtonDialog(context,
                        context.getString(R.string.print_invoice),
                        context.getString(R.string.choose_the_type_of_invoice_which_should_be_printed),
                        context.getString(R.string.default_invoice),
                        context.getString(R.string.a4_invoice),
                        context.getString(R.string.cancel),
                        (dialog, which) -> printReceipt(context, invoice),
                        (dialog, which) -> printA4(context, invoice),
                        (dialog, which) -> {
                        });
            } else {
                DialogBuilder.showConfirmationDialog(context,
                        context.getString(R.string.print_invoice),
                        message,
                        positive,
                        negative,
                        (dialog, which) -> printReceipt(context, invoice),
                        (dialog, which) -> {
                        });
            }
        }
    }

    private static void printReceipt(Context context, Invoice invoice) {
        printReceipts(context, Collections.singletonList(invoice));
    }

    /** Prints a receipt or receipts as one print job. */
    private static void printReceipts(Context context, List<Invoice> invoices) {
        // The estimate grows by 4,000 ms per receipt, so an invoice printed together with its
        // cancellation gives 8,000 ms.
        print(context, "printReceipt", invoices.size() * 4_000L, () -> {
            // The fully qualified pos.Invoice type is the printable form; every receipt is
            // converted in list order first, and then all are passed in one PrintService call.
            List<at.chaos.cashboxsystem.models.pos.Invoice> printedInvoices = new ArrayList<>();
            for (Invoice invoice : invoices) {
                printedInvoices.add(at.chaos.cashboxsystem.models.pos.Invoice
                        .createPrintableInvoiceFromInvoice(invoice, context));
            }
            PrintService.getInstance(context).print(printedInvoices);
        });
    }

    private static void printA4(Context context, Invoice invoice) {
        print(context, "printA4", 4_000L, () -> {
            // A false result from the API is turned into an exception, so the job ends by throwing
            // rather than returning normally.
            if (InvoiceApiClient.getInstance().printInvoice(invoice.getNumber()))
                return;
            throw new IllegalStateException("The invoice API did not print invoice " + invoice.getNumber());
        });
    }

    private static void print(Context context, String operation, long estimatedDurationMs,
                       BackgroundPrint.Job job) {
        BackgroundPrint.run(context, TAG, operation, estimatedDurationMs, TEXTS, job);
    }
}
