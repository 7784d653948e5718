package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ERP (utility/clients/ErpClient, scheduled_services/erp/ErpSync). Every request
 * needs "Authorization: Bearer KEY" with the key it was started with, else 401. GET /ping answers
 * 200. POST /invoices takes {"invoices":[...]} (at most 500, else 413) and answers
 * {"created","duplicates","failed","results":[{"id","status","number","error"}]} in order: an id
 * it holds is "duplicate", a number it holds under another id is "failed", else it stores the
 * invoice as "created".
 * Run: java -cp target/test-classes:target/classes standins.ErpStandIn PORT KEY
 */
public class ErpStandIn {

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern NUMBER = Pattern.compile("\"number\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final String apiKey;
    private final Map<String, String> invoices = new LinkedHashMap<>();
    private final Map<String, String> numbers = new LinkedHashMap<>();
    private final List<Integer> batches = new ArrayList<>();

    private ErpStandIn(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/ping", exchange -> answer(exchange, authorized(exchange) ? 200 : 401, null));
        server.createContext("/invoices", this::handle);
        server.start();
    }

    public static ErpStandIn start(int port, String apiKey) {
        try {
            return new ErpStandIn(port, apiKey);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean authorized(HttpExchange exchange) {
        return ("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!authorized(exchange)) {
            answer(exchange, 401, null);
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, null);
            return;
        }
        List<String> received = objects(body);
        if (received.size() > 500) {
            answer(exchange, 413, null);
            return;
        }
        batches.add(received.size());
        int created = 0, duplicates = 0, failed = 0;
        StringBuilder results = new StringBuilder();
        for (String invoice : received) {
            String id = find(ID, invoice), number = find(NUMBER, invoice);
            String status, error = null;
            if (invoices.containsKey(id)) {
                status = "duplicate";
                duplicates++;
            } else if (numbers.containsKey(number)) {
                status = "failed";
                error = "number " + number + " already used";
                failed++;
            } else {
                invoices.put(id, invoice);
                numbers.put(number, id);
                status = "created";
                created++;
            }
            results.append(results.length() == 0 ? "" : ",")
                .append(String.format("{\"id\":\"%s\",\"status\":\"%s\",\"number\":\"%s\",\"error\":%s}",
                    id, status, number, error == null ? "null" : "\"" + error + "\""));
        }
        answer(exchange, 200, String.format("{\"created\":%d,\"duplicates\":%d,\"failed\":%d,\"results\":[%s]}",
            created, duplicates, failed, results));
    }

    /** The objects of the "invoices" array, cut out by bracket depth outside of strings. */
    private static List<String> objects(String body) {
        List<String> objects = new ArrayList<>();
        int start = body.indexOf('[', Math.max(body.indexOf("\"invoices\""), 0));
        int depth = 0, begin = -1;
        boolean inString = false;
        for (int i = start + 1; start >= 0 && i < body.length(); i++) {
            char c = body.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 0) begin = i;
            } else if (c == '}' || c == ']') {
                if (depth == 0) break;
                if (--depth == 0) objects.add(body.substring(begin, i + 1));
            }
        }
        return objects;
    }

    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bodies of the invoices stored, in the order they were created. */
    public synchronized List<String> invoices() {
        return new ArrayList<>(invoices.values());
    }

    /** The number of invoices in each accepted POST /invoices. */
    public synchronized List<Integer> batches() {
        return new ArrayList<>(batches);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ErpStandIn erp = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("ErpStandIn on port " + erp.port());
    }
}
