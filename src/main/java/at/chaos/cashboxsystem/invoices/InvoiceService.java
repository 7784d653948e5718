/*
 * Builds and stores invoices from product lines, derives per-rate tax summaries through each
 * invoice's TaxCalculation mode, chooses which related invoices to print, and pushes invoices to
 * the invoice API and to IMS. Network sends run on one static single-thread executor shared by
 * every instance, so they run one at a time in submission order. A successful invoice API send
 * then works through the resend backlog on that same thread.
 */
package at.chaos.cashboxsystem.invoices;

import android.content.Context;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.ChargeProductInvoiceRelation;
import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.clients.ImsClient;
import at.chaos.cashboxsystem.utility.clients.InvoiceApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InvoiceService {

    public static final String TAG = "InvoiceService";
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Context context;

    public InvoiceService(Context context) {

        this.context = context;
    }

    public Invoice createInvoice(List<ProductInfo> products, List<ChargeProductInvoiceRelation> relations, boolean isCardPayment) {

        double total = getTotal(products);
        AppSettings settings = AppSettings.of(context);
        double tax = ApplicationContext.Application.isFlatRateModeEnabled() ? 0d : AppSettings.INVOICE_TAX_PERCENT;
        boolean sterilisationIdEnabled = settings.isSterilisationIdEnabled();
        // The id is only peeked here and advanced after the store succeeds, so a failed store
        // leaves the same id for the next invoice. With the setting off, 0 is passed.
        int sterilisationId = sterilisationIdEnabled ? settings.peekNextSterilisationId() : 0;

        Invoice invoice = DatabaseService.getInstance(context).invoices().createInvoice(products, relations, total, sterilisationId, tax, isCardPayment);
        if (invoice == null) {
            Logger.logWarning("createInvoice: Invoice could not be stored", TAG);
            return null;
        }
        if (sterilisationIdEnabled) {
            settings.nextSterilisationId();
        }
        return invoice;
    }

    /**
     * A plain double sum of each line's getTotal with no rounding; an empty list gives 0.0.
     */
    public static double getTotal(List<ProductInfo> selectedProducts) {
        double total = 0.0;
        for (ProductInfo p : selectedProducts) {
            total += p.getTotal();
        }
        return total;
    }

    /**
     * Pairs each line's product tax rate with its line total, and the invoice's TaxCalculation
     * groups them by rate. In GROSS mode, two 20 % lines of 5.00 and 7.00 become 20.0 -> (12.00,
     * 2.00), since 12 * 20 / 120 = 2.00.
     */
    public Map<Double, Tuple<Double, Double>> getTaxSummary(Invoice invoice) {
        DatabaseService db = DatabaseService.getInstance(context);
        List<Tuple<Double, Double>> taxSummary = new ArrayList<>();
        List<ProductInfo> productInfos = db.invoices().getAllProductsFromInvoice(invoice);
        for (ProductInfo pi : productInfos) {
            Product p = pi.requireProduct(context);
            taxSummary.add(new Tuple<>(p.getTax(), pi.getTotal()));
        }
        return invoice.getTaxCalculation().summarize(taxSummary);
    }

    public Map<Double, Tuple<Double, Double>> getPrintableTaxSummary(Invoice invoice) {
        // printable turns the first value into the net in both modes, so the GROSS example above
        // becomes 20.0 -> (10.00, 2.00).
        return invoice.getTaxCalculation().printable(getTaxSummary(invoice));
    }

    /**
     * Numbers rates by their 1-based position in the map's iteration order, using exact double
     * equality. With keys iterated as 20.0 then 10.0, a tax of 10.0 yields "(2)"; a rate not in
     * the map yields an empty string.
     */
    public static String getTaxCategory(Map<Double, Tuple<Double, Double>> taxSummary, double tax) {
        int taxCategory = 1;
        for (Double d : taxSummary.keySet()) {
            if (d.doubleValue() == tax) {
                return "(" + taxCategory + ")";
            }
            taxCategory++;
        }
        return "";
    }

    public Customer getCustomer(Invoice invoice) {
        if (invoice.getCustomerId() == null) {
            return null;
        }
        return DatabaseService.getInstance(context).customers().getCustomerById(invoice.getCustomerId());
    }

    public Invoice reload(Invoice invoice) {
        Invoice fresh = DatabaseService.getInstance(context).invoices().getInvoice(invoice.getId());
        return fresh != null ? fresh : invoice;
    }

    /**
     * If cancelledBy is set, the cancelling invoice is loaded; otherwise the lookup goes the other
     * way, to the invoice this one cancels. The result may be null.
     */
    public Invoice getCancellationCounterpart(Invoice invoice) {
        DatabaseService db = DatabaseService.getInstance(context);
        return invoice.getCancelledBy() != null
                ? db.invoices().getInvoice(invoice.getCancelledBy())
                : db.invoices().getCancelledInvoice(invoice);
    }

    public List<Invoice> getInvoicesToPrint(Invoice invoice) {
        invoice = reload(invoice);
        Invoice cancellationInvoice = getCancellationCounterpart(invoice);

        List<Invoice> invoicesToPrint = new ArrayList<>();
        if (cancellationInvoice == null) {
            invoicesToPrint.add(invoice);
            return invoicesToPrint;
        }

        // The cancelled invoice is placed first and its counterpart second.
        if (invoice.isCancelled()) {
            invoicesToPrint.add(invoice);
            invoicesToPrint.add(cancellationInvoice);
        } else {
            invoicesToPrint.add(cancellationInvoice);
            invoicesToPrint.add(invoice);
        }
        return invoicesToPrint;
    }

    public void sendToInvoiceApi(Invoice invoice) {
        // The DTO is built on the calling thread; only the sending runs on the executor. The
        // backlog is retried only after this send succeeds.
        at.chaos.cashboxsystem.models.invoice_api.Invoice invoiceDto = at.chaos.cashboxsystem.models.invoice_api.Invoice.createFrom(context, invoice);
        executorService.execute(() -> {
            if (send(invoiceDto, invoice)) {
                sendAgainToInvoiceApi();
            }
        });
    }

    private static boolean send(at.chaos.cashboxsystem.models.invoice_api.Invoice invoiceDto, Invoice invoiceDb) {
        // A PDF is requested only after the invoice was accepted, and the PDF outcome does not
        // change the returned success.
        boolean success = InvoiceApiClient.getInstance().addInvoice(invoiceDto, invoiceDb.getId());
        if (success) {
            InvoiceApiClient.getInstance().createPdfFromInvoice(invoiceDb.getNumber());
        }
        return success;
    }

    /**
     * Runs synchronously on the caller's thread when called directly, and returns how many backlog
     * invoices were accepted.
     */
    public int sendAgainToInvoiceApi() {
        DatabaseService db = DatabaseService.getInstance(context);
        int sent = 0;

        List<Invoice> invoicesToResend = db.invoices().getInvoicesToSendAgainToInvoiceApi();
        for (Invoice invoiceDb : invoicesToResend) {
            Logger.logInfo("sendAgainToInvoiceApi: " + invoiceDb.getNumber(), TAG);
            at.chaos.cashboxsystem.models.invoice_api.Invoice invoiceDto = at.chaos.cashboxsystem.models.invoice_api.Invoice.createFrom(context, invoiceDb);
            if (send(invoiceDto, invoiceDb)) {
                sent++;
            } else {
                Invoice reloaded = db.invoices().getInvoice(invoiceDb.getId());
                // A failure stops the pass only when the reloaded row is gone or marked not
                // delivered; other failures move on to the next invoice. With three pending
                // invoices, a success followed by a not-delivered failure returns 1 and leaves the
                // third untried.
                if (reloaded == null || reloaded.getInvoiceApiStatusCode() == InvoiceApiClient.STATUS_NOT_DELIVERED) {
                    Logger.logWarning("sendAgainToInvoiceApi: invoice API not reachable, stopping at " + invoiceDb.getNumber(), TAG);
                    break;
                }
            }
        }
        return sent;
    }

    public void sendToIms(Invoice invoice) {
        at.chaos.cashboxsystem.models.ims.Invoice invoiceDto = at.chaos.cashboxsystem.models.ims.Invoice.createFrom(context, invoice);
        // The client's result is ignored, and nothing here schedules a retry.
        executorService.execute(() -> ImsClient.getInstance().addInvoice(invoiceDto, invoice.getId()));
    }
}
