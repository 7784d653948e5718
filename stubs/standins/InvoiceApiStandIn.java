package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the invoice API (utility/clients/InvoiceApiClient). GET /ping answers 200.
 * POST /invoices stores the JSON body by its "number" (200; 409 for a known number, 400 without
 * one). POST /invoices/print/{number} and POST /invoices/pdf/{number} answer 200 for a stored
 * number (printing records it) and 404 for an unknown one.
 * Run: java -cp target/test-classes:target/classes standins.InvoiceApiStandIn PORT
 */
public class InvoiceApiStandIn {

    private static final Pattern NUMBER = Pattern.compile("\"number\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, String> invoices = new ConcurrentHashMap<>();
    private final List<String> bodies = new ArrayList<>();
    private final List<String> printed = new ArrayList<>();

    private InvoiceApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/ping", exchange -> answer(exchange, 200));
        server.createContext("/invoices", this::handle);
        server.start();
    }

    public static InvoiceApiStandIn start(int port) {
        try {
            return new InvoiceApiStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405);
        } else if (path.equals("/invoices")) {
            Matcher matcher = NUMBER.matcher(body);
            if (!matcher.find()) {
                answer(exchange, 400);
            } else if (invoices.putIfAbsent(matcher.group(1), body) != null) {
                answer(exchange, 409);
            } else {
                synchronized (bodies) {
                    bodies.add(body);
                }
                answer(exchange, 200);
            }
        } else if (path.startsWith("/invoices/print/") || path.startsWith("/invoices/pdf/")) {
            String number = path.substring(path.lastIndexOf('/') + 1);
            if (!invoices.containsKey(number)) {
                answer(exchange, 404);
                return;
            }
            if (path.startsWith("/invoices/print/")) {
                synchronized (printed) {
                    printed.add(number);
                }
            }
            answer(exchange, 200);
        } else {
            answer(exchange, 404);
        }
    }

    private static void answer(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<String> invoices() {
        synchronized (bodies) {
            return new ArrayList<>(bodies);
        }
    }

    public List<String> printed() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        InvoiceApiStandIn api = start(Integer.parseInt(args[0]));
        System.out.println("InvoiceApiStandIn on port " + api.port());
    }
}
