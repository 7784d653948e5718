/*
 * Posts batches of invoices to an ERP over HTTP and checks whether it answers, turning every
 * outcome into a Response of status code plus an optional parsed batch result. ping and send both
 * go through request, which opens one connection per call, sends the key as a bearer token, writes
 * an optional JSON body, reads the answer or error stream and disconnects in finally. Transport
 * and URL failures are logged and become STATUS_NO_ANSWER instead of being thrown.
 */
package at.chaos.cashboxsystem.utility.clients;

import at.chaos.cashboxsystem.models.erp.ErpBatchResult;
import at.chaos.cashboxsystem.models.erp.ErpInvoice;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.Constants;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.json.JsonSerializer;

import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * http client for the ERP.
 * <p>
 * Watch out: the requests block, so it is invalid to call {@link #ping()} or {@link #send(List)}
 * on the GUI thread!
 */
public final class ErpClient {

    /**
     * the maximum number of invoices sent in one request.
     */
    public static final int BATCH_SIZE = 500;
    public static final int STATUS_NO_ANSWER = -1; // the ERP could not be reached or gave no usable answer

    /**
     * One minute in milliseconds to wait for data once connected.
     */
    private static final int READ_TIMEOUT = 60000;

    public static final String TAG = ErpClient.class.getSimpleName();

    private final String baseUrl;
    private final String apiKey;

    public ErpClient(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    /**
     * Reads URL and key once, at this call, so a later change in the settings needs a new client.
     */
    public static ErpClient of(AppSettings settings) {
        return new ErpClient(settings.getErpUrl(), settings.getErpApiKey());
    }

    /** both the base URL and the API key are set. */
    public boolean isConfigured() {
        return !this.baseUrl.isEmpty() && !this.apiKey.isEmpty();
    }

    /**
     * @return the HTTP status code; {@link #STATUS_NO_ANSWER} when the ERP could not be reached
     */
    public int ping() {
        // No body is sent, so request skips parsing and only the status is used.
        return this.request("GET", "/ping", null).status;
    }

    /**
     * sends at most {@link #BATCH_SIZE} invoices to the ERP in one request.
     */
    public Response send(List<ErpInvoice> invoices) {
        // Checked before serializing: 501 invoices throw, while exactly 500 are sent.
        if (invoices.size() > BATCH_SIZE)
            throw new IllegalArgumentException("At most " + BATCH_SIZE + " invoices per request");
        // The list travels as a JSON object under the single key invoices.
        final Response response = this.request("POST", "/invoices",
                JsonSerializer.Serialize(Collections.singletonMap("invoices", invoices)));
        // A 200 without a parsed result, or whose result count differs from the invoices sent (say
        // 3 sent, 2 results), becomes STATUS_NO_ANSWER, so an ok Response from here always has one
        // result per invoice.
        if (response.isOk() && (response.result == null
                || response.result.results == null
                || response.result.results.size() != invoices.size())) {
            Logger.logWarning("send: unexpected answer of the ERP", TAG);
            return new Response(STATUS_NO_ANSWER, null);
        }
        return response;
    }

    private Response request(String method, String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(this.baseUrl + path).openConnection());
            connection.setConnectTimeout(Constants.Seconds.FOUR);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + this.apiKey);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }

            final int status = connection.getResponseCode();
            Logger.logInfo(method + " " + path + ": " + status, TAG);
            // Any status but 200, other 2xx codes included, is a failure; the error body is only
            // logged.
            if (status != 200) {
                Logger.logWarning(method + " " + path + ": " + status + " " + read(connection.getErrorStream()), TAG);
                return new Response(status, null);
            }

            final String answer = read(connection.getInputStream());
            ErpBatchResult result = null;
            // Only requests with a body parse the answer; a parse failure leaves the result null
            // with status 200, which send then downgrades.
            if (body != null) {
                try {
                    result = JsonSerializer.Deserialize(answer, ErpBatchResult.class);
                } catch (JsonParseException e) {
                    Logger.logException(e, "request: invalid answer", TAG);
                }
            }
            return new Response(status, result);
        } catch (IOException | IllegalArgumentException e) {
            Logger.logException(e, "request: " + method + " " + this.baseUrl + path, TAG);
            return new Response(STATUS_NO_ANSWER, null);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Gives an empty string for a null stream, as getErrorStream returns when there is no error
     * body, and closes the stream it reads. Decoding waits until the whole body is buffered, so a
     * UTF-8 character split across two chunks stays intact.
     */
    private static String read(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        try (InputStream in = stream) {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final byte[] chunk = new byte[8192];
            int readCount;
            while ((readCount = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, readCount);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Immutable outcome of one request; result is non-null only for a 200 answer to a request with
     * a body that parsed.
     */
    public static final class Response {
        public final int status;
        public final ErpBatchResult result;

        Response(int status, ErpBatchResult result) {
            this.status = status;
            this.result = result;
        }

        public boolean isOk() {
            return this.status == 200;
        }
    }
}
