package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for IMS, the inventory system (utility/clients/ImsClient): GET /api/ping answers 200,
 * GET /api/product/products serves the given JSON file, POST /api/invoice keeps each invoice body
 * and answers 200, 409 for a number it already holds, 406 for a body without a number.
 * Run: java -cp target/test-classes:target/classes standins.ImsStandIn PORT PRODUCTS.json
 */
public final class ImsStandIn {
    private static final Pattern NUMBER = Pattern.compile("^\\s*\\{.*\"number\"\\s*:\\s*\"([^\"]+)\"", Pattern.DOTALL);

    private final HttpServer server;
    private final File productsJson;
    private final List<String> invoices = Collections.synchronizedList(new ArrayList<>());
    private final List<String> numbers = Collections.synchronizedList(new ArrayList<>());

    private ImsStandIn(HttpServer server, File productsJson) {
        this.server = server;
        this.productsJson = productsJson;
    }

    public static ImsStandIn start(int port, File productsJson) throws IOException {
        ImsStandIn ims = new ImsStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), productsJson);
        ims.server.createContext("/api/ping", ex -> answer(ex, 200, ""));
        ims.server.createContext("/api/product/products", ex -> answer(ex, 200, new String(Files.readAllBytes(ims.productsJson.toPath()), StandardCharsets.UTF_8)));
        ims.server.createContext("/api/invoice", ims::invoice);
        ims.server.start();
        return ims;
    }

    private void invoice(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = NUMBER.matcher(body);
        if (!m.find()) {
            answer(ex, 406, "");
            return;
        }
        synchronized (numbers) {
            if (numbers.contains(m.group(1))) {
                answer(ex, 409, "");
                return;
            }
            numbers.add(m.group(1));
            invoices.add(body);
        }
        answer(ex, 200, "");
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<String> invoices() {
        return new ArrayList<>(invoices);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ImsStandIn ims = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("IMS stand-in on port " + ims.port());
    }
}
