/*
 * Talks to the invoice API over HTTP: a ping whose outcome is stored as app state and passed on to
 * DataManagementSettings, print and PDF requests for an invoice id, and posting invoices. It is a
 * singleton without state of its own and reads the base URL from AppSettings on every request.
 * addInvoice stores each response code in the database and returns whether it counts as delivered;
 * isDelivered and isWorthRetrying classify such codes, so 200 and 409 are delivered, -1 and any
 * code from 500 up are worth retrying, and codes such as 400, 406 or 422 are neither.
 */
package at.chaos.cashboxsystem.utility.clients;

import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.invoice_api.Invoice;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.settings.DataManagementSettings;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.Constants;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.json.JsonSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static java.net.HttpURLConnection.HTTP_CONFLICT;
import static java.net.HttpURLConnection.HTTP_OK;

public class InvoiceApiClient {

    public static final String TAG = InvoiceApiClient.class.getSimpleName();

    /**
     * Stored when no HTTP code was read; it cannot collide with a real status, which is never
     * negative.
     */
    public static final int STATUS_NOT_DELIVERED = -1;

    /**
     * Ten seconds in milliseconds, used only by addInvoice while waiting for the answer.
     */
    private static final int READ_TIMEOUT = 10000;

    private static final String PING_URL = "/ping";
    private static final String ADD_INVOICE_URL = "/invoices";
    /**
     * The invoice id is appended right after the trailing slash without encoding, so an id holding
     * a slash would change the path.
     */
    private static final String PRINT_INVOICE_URL = "/invoices/print/";
    private static final String CREATE_PDF_INVOICE_URL = "/invoices/pdf/";

    private static InvoiceApiClient instance = null;

    private InvoiceApiClient() {
        // private constructor
    }

    public static synchronized InvoiceApiClient getInstance() {
        // Create instance if not already created
        if (instance == null) {
            instance = new InvoiceApiClient();
        }

        // Return instance
        return instance;
    }

    private static String baseUrl() {
        return AppSettings.of(ApplicationContext.getContext()).getInvoiceApiBaseUrl();
    }

    /**
     * Reports through side effects only: the status text is written to the app state in finally
     * and DataManagementSettings is notified after it.
     */
    public void checkAvailability() {
        final Context context = ApplicationContext.getContext();
        String resultText = context.getString(R.string.status_unknown);
        URL url = null;
        try {
            Logger.logInfo("checkAvailability", TAG);

            // Create url
            url = new URL(baseUrl() + PING_URL);
            Logger.logInfo("checkAvailability: " + url, TAG);

            // Open connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            // Only a connect timeout is set, so reading the answer uses the connection default.
            con.setConnectTimeout(Constants.Seconds.FOUR);
            con.connect();

            // Get HTTP response code
            int responseCode = con.getResponseCode();

            if(responseCode == HTTP_OK) {
                Logger.logInfo("checkAvailability: " + responseCode, TAG);
                resultText = context.getString(R.string.status_success);
            } else {
                Logger.logWarning("checkAvailability: " + responseCode, TAG);
                resultText = context.getString(R.string.status_unavailable);
            }
        } catch (IOException exception) {
            Logger.logException(exception, "checkAvailability: " + url, TAG);
            resultText = context.getString(R.string.status_unavailable);
        } finally {
            // Store the result; it stays "unknown" when an unexpected error occurred
            AppSettings.of(context).setState("pref_invoice_api_is_available", resultText);
            DataManagementSettings.notifyInvoiceApiAvailabilitySummaryChanged(context);
        }
    }

    /**
     * Sends a POST without body; true only for 200, false for other codes, a malformed URL or an
     * I/O failure.
     */
    public boolean printInvoice(String invoiceId) {
        URL url = null;
        int responseCode;

        try {
            Logger.logInfo("printInvoice", TAG);

            // Create url
            url = new URL(baseUrl() + PRINT_INVOICE_URL + invoiceId);
            Logger.logInfo("printInvoice: " + url, TAG);

            // Open connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(Constants.Seconds.FOUR);
            con.connect();

            // Get HTTP response code
            responseCode = con.getResponseCode();

            if (responseCode == HTTP_OK) {
                Logger.logInfo("printInvoice: " + responseCode, TAG);
                return true;
            }

            Logger.logWarning("printInvoice: " + responseCode, TAG);
        } catch (IOException exception) {
            Logger.logException(exception, "printInvoice: " + url, TAG);
        }

        return false;
    }

    /**
     * The outcome is only logged, so callers cannot tell whether a PDF was made.
     */
    public void createPdfFromInvoice(String invoiceId) {
        URL url = null;
        int responseCode;

        try {
            Logger.logInfo("createPdfFromInvoice", TAG);

            // Create url
            url = new URL(baseUrl() + CREATE_PDF_INVOICE_URL + invoiceId);
            Logger.logInfo("createPdfFromInvoice: " + url, TAG);

            // Open connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            // Five seconds in milliseconds, given as a literal unlike the connect timeouts
            // elsewhere in this class.
            con.setConnectTimeout(5000);
            con.connect();

            // Get HTTP response code
            responseCode = con.getResponseCode();

            if(responseCode == HTTP_OK) {
                Logger.logInfo("createPdfFromInvoice: " + responseCode, TAG);
                return;
            }

            Logger.logWarning("createPdfFromInvoice: " + responseCode, TAG);
        } catch (IOException exception) {
            Logger.logException(exception, "createPdfFromInvoice: " + url, TAG);
        }
    }

    /**
     * Returns isDelivered for the same code that is stored, e.g. 409 stores 409 and returns true,
     * while a timeout stores -1 and returns false.
     */
    public boolean addInvoice(Invoice invoice, UUID invoiceId) {
        URL url = null;
        HttpURLConnection con = null;
        int responseCode = STATUS_NOT_DELIVERED;
        try {
            Logger.logInfo("addInvoice", TAG);

            // Create url
            url = new URL(baseUrl() + ADD_INVOICE_URL);
            Logger.logInfo("addInvoice: " + url, TAG);

            // Open connection
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(Constants.Seconds.FOUR);
            // A server that accepts the connection but stalls longer than READ_TIMEOUT raises
            // SocketTimeoutException, an IOException, so the attempt stays STATUS_NOT_DELIVERED.
            con.setReadTimeout(READ_TIMEOUT);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");

            // Enable data writing
            con.setDoOutput(true);

            // Write data
            String data = JsonSerializer.Serialize(invoice);
            try (OutputStream outputStream = con.getOutputStream()) {
                byte[] input = data.getBytes(StandardCharsets.UTF_8);
                outputStream.write(input, 0, input.length);
                outputStream.flush();
            }

            // Get HTTP response code
            responseCode = con.getResponseCode();

            Logger.logInfo("addInvoice: Response Code: " + responseCode, TAG);

            // The switch only picks a log line; 406 and 422 get their own messages, and the
            // default covers both server errors and other client errors such as 400.
            switch (responseCode) {
                case HTTP_OK:
                    Logger.logInfo("addInvoice: Invoice added successfully", TAG);
                    break;
                case HTTP_CONFLICT:
                    Logger.logWarning("addInvoice: Invoice already exists in the target system", TAG);
                    break;
                case 406:
                    Logger.logWarning("addInvoice: Error while parsing the invoice", TAG);
                    break;
                case 422:
                    Logger.logWarning("addInvoice: Invoice is malformed", TAG);
                    break;
                default:
                    Logger.logWarning("addInvoice: Unable to create invoice. Sent again after the next delivered invoice", TAG);
                    break;
            }
        } catch (IOException exception) {
            Logger.logException(exception, "addInvoice: Error sending invoice request: " + url, TAG);
        }finally {
            if (con != null) {
                con.disconnect();
            }
            // Runs on every path after disconnect, so even a failed attempt records its code, -1
            // included, for invoiceId.
            DatabaseService.getInstance(ApplicationContext.getContext()).invoices().updateInvoiceStatusCodeForInvoiceApi(invoiceId, responseCode);
        }

        return isDelivered(responseCode);
    }

    /**
     * 409 counts as delivered because the target already holds the invoice.
     */
    public static boolean isDelivered(int responseCode) {
        return responseCode == HTTP_OK || responseCode == HTTP_CONFLICT;
    }

    /**
     * Only the missing code and server errors qualify: 502 gives true, while 422 and 409 give
     * false.
     */
    public static boolean isWorthRetrying(int responseCode) {
        return responseCode == STATUS_NOT_DELIVERED || responseCode >= 500;
    }
}
