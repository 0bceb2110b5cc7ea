// Stand-in for the app service that RetrofitClient names (partner-app/get-app-list), which can't be
// reached here: a small HTTP server on loopback that answers from its own data file, apps.json beside
// this file, keyed by the form field package_id; an unknown package gets status 0.
// The tests and the start run it in-process and point RetrofitClient at it (system property
// app.service.url); the system property app.service.data names another data file.
package appservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppService {

    /** Starts the server on the port (0: any free one) and returns it; the data is read per request. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/partner-app/get-app-list", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String packageId = "";
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("package_id")) {
                    packageId = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
            byte[] body = answer(Files.readString(Path.of(System.getProperty("app.service.data", "stubs/appservice/apps.json"))), packageId).getBytes(StandardCharsets.UTF_8);
            int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String answer(String data, String packageId) {
        JsonObject packages = JsonParser.parseString(data).getAsJsonObject();
        return packages.has(packageId) ? packages.get(packageId).toString() : "{\"status\":0}";
    }
}
