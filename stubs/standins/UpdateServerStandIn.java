/*
 * Answers the release query with fixed JSON and serves one file over local HTTP. The JSON's
 * download URL is built from the server's own bound port, so the app's follow-up download also
 * lands here. Every path is recorded before routing, including those answered 404.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the update server the app asks for its latest release (pref_update_url,
 * utility/ApplicationUpdater): GET /releases/latest answers
 * {"tag_name":TAG,"assets":[{"name":APK_NAME,"browser_download_url":URL}]} for the release it is
 * started with, and GET /download/APK_NAME serves that file. Every request path is kept.
 * Run: java -cp target/test-classes:target/classes standins.UpdateServerStandIn PORT TAG APK
 */
public class UpdateServerStandIn {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private UpdateServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Port 0 takes a free port. */
    public static UpdateServerStandIn start(int port, String tag, File apk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        UpdateServerStandIn standIn = new UpdateServerStandIn(server);
        server.createContext("/", exchange -> standIn.handle(exchange, tag, apk));
        server.start();
        return standIn;
    }

    private void handle(HttpExchange exchange, String tag, File apk) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (path.equals("/releases/latest")) {
            String url = "http://127.0.0.1:" + port() + "/download/" + apk.getName();
            String json = "{\"tag_name\":\"" + tag + "\",\"assets\":[{\"name\":\"" + apk.getName()
                + "\",\"browser_download_url\":\"" + url + "\"}]}";
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/download/" + apk.getName()) && apk.isFile()) {
            send(exchange, 200, Files.readAllBytes(apk.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The paths asked for, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateServerStandIn standIn = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("Update server stand-in on port " + standIn.port()
            + ": http://127.0.0.1:" + standIn.port() + "/releases/latest");
    }
}
