/*
 * Talks to the IMS over HTTP: a reachability check, loading the product list and posting single
 * invoices. The client is a lazily created singleton without state of its own; each call reads the
 * base URL from AppSettings again, so a changed URL applies to the next request. getProducts
 * relies on getProductsFromAPI throwing for any status but 200, so every failure ends as a null
 * list. addInvoice reports nothing to its caller and instead stores the response code of each
 * attempt in the database. No timeouts are set here, so the connection defaults apply.
 */
package at.chaos.cashboxsystem.utility.clients;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.models.ims.Invoice;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.json.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

import static java.net.HttpURLConnection.HTTP_CONFLICT;
import static java.net.HttpURLConnection.HTTP_OK;

public class ImsClient {

    public static final String TAG=ImsClient.class.getSimpleName();

    private static final String PING_URL = "/api/ping";
    private static final String PRODUCTS_URL = "/api/product/products";
    private static final String ADD_INVOICE_URL = "/api/invoice";

    /**
     * Created by getInstance on first use and never reset afterwards.
     */
    private static ImsClient instance = null;

    private ImsClient() {
        // private constructor
    }

    private static String baseUrl() {
        return AppSettings.of(ApplicationContext.getContext()).getImsBaseUrl();
    }

    /**
     * Synchronized so that two threads calling this at once cannot create two instances.
     */
    public static synchronized ImsClient getInstance() {
        // Create instance if not already created
        if (instance == null) {
            instance = new ImsClient();
        }

        // Return instance
        return instance;
    }

    /**
     * True only for a 200 answer; any other code or an IOException, a malformed URL included,
     * gives false.
     */
    public boolean checkAvailability() {
        URL url;
        int responseCode;

        try {
            Logger.logInfo("checkAvailability", TAG);

            // Create url
            url = new URL(baseUrl() + PING_URL);
            Logger.logInfo("checkAvailability: " + url, TAG);

            // Open connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();

            // Get HTTP response code
            responseCode = con.getResponseCode();

            if(responseCode == HTTP_OK) {
                Logger.logInfo("checkAvailability: " + responseCode, TAG);
                return true;
            }

            Logger.logWarning("checkAvailability: " + responseCode, TAG);
        } catch (IOException exception) {
            Logger.logException(exception, "checkAvailability", TAG);
        }

        return false;
    }

    public List<Tuple<Product, Integer>> getProducts() {
        List<Tuple<Product, Integer>> products;

        try {
            Logger.logInfo("getProducts", TAG);

            // Get reader from the rest client
            BufferedReader reader = getProductsFromAPI();

            // Create string builder for the json
            StringBuilder json = new StringBuilder();
            String line;

            // readLine drops line breaks, which is harmless here because in JSON they only
            // separate tokens.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }

            // Close reader
            reader.close();

            Logger.logInfo("getProducts: Content\n" + json, TAG);

            // Deserialize json
            products = new ArrayList<>();
            // The body must be a top-level JSON array; an object or invalid JSON throws, and the
            // catch below turns that into null, as it does for any exception from
            // Product.createFromJsonObject.
            JSONArray productsArray = new JSONArray(json.toString());

            for (int i = 0; i < productsArray.length(); i++) {
                products.add(Product.createFromJsonObject(productsArray.getJSONObject(i)));
            }
        } catch (Exception exception) {
            Logger.logException(exception, "getProducts", TAG);
            // Callers must tell this failure value apart from an empty list, which a body of []
            // yields.
            return null;
        }

        return products;
    }

    /**
     * The caller owns the returned reader and must close it. A non-200 status is thrown as
     * IOException so getProducts handles it with every other failure. The reader decodes with the
     * platform default charset.
     */
    private BufferedReader getProductsFromAPI() throws IOException {
        URL url;
        int responseCode;

        Logger.logInfo("getProductsFromAPI", TAG);

        // Create url
        url = new URL(baseUrl() + PRODUCTS_URL);
        Logger.logInfo("getProductsFromAPI: " + url, TAG);

        // Open connection
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        con.connect();

        // Get HTTP response code
        responseCode = con.getResponseCode();

        // Checked before the answer stream is opened, so the body of a failed request is never
        // read.
        if (responseCode != HTTP_OK) {
            Logger.logWarning("getProducts: " + responseCode, TAG);
            throw new IOException("Unexpected code " + responseCode);
        }

        Logger.logInfo("getProducts: " + responseCode, TAG);

        return new BufferedReader(new InputStreamReader(con.getInputStream()));
    }

    /**
     * invoiceId selects the stored invoice whose status code is updated. It is not part
     * of the request.
     */
    public void addInvoice(Invoice invoice, UUID invoiceId)
    {
        URL url = null;
        HttpURLConnection con = null;
        // Stays -1 when no response code was read, so an invoice that never reached IMS is not
        // stored as delivered.
        int responseCode = -1;
        try {
            Logger.logInfo("addInvoice", TAG);

            // Create url
            url = new URL(baseUrl() + ADD_INVOICE_URL);
            Logger.logInfo("addInvoice: " + url, TAG);

            // Open connection
            con = (HttpURLConnection) url.openConnection();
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

            // These branches only log; the outcome reaches the rest of the app through the code
            // stored in finally, for example 409 stored as 409 and a refused connection stored as
            // -1.
            if (responseCode == HTTP_OK) {
                Logger.logInfo("addInvoice: Invoice added successfully", TAG);
            }else if (responseCode == HTTP_CONFLICT) {
                Logger.logWarning("addInvoice: Invoice already exists in the target system", TAG);
            }else if (responseCode == 406) {
                Logger.logWarning("addInvoice: Error while parsing the invoice", TAG);
            }else {
                Logger.logWarning("addInvoice: Unable to create invoice. Scheduled for retry", TAG);
            }
        } catch (IOException exception) {
            Logger.logException(exception, "addInvoice: Error sending invoice request: " + url, TAG);
        }finally {
            if (con != null) {
                con.disconnect();
            }
            // Runs after disconnect on every path, including after an IOException, so each attempt
            // records its code for invoiceId.
            DatabaseService.getInstance(ApplicationContext.getContext()).invoices().updateInvoiceStatusCodeForIms(invoiceId, responseCode);
        }
    }
}
