/*
 * Stand-in for the activation server, a licence server that can't be had here: it always
 * refuses. Every POST to /system/active and /system/terminalinfo is answered with an errno that
 * none of the app's special cases takes. It listens on localhost at the port of the app's
 * server_url setting (src/main/res/values/strings.xml), or at the port given as argument.
 *
 * Run: java stubs/ActivationServer.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ActivationServer {
    private static final String REFUSAL = "{\"errno\": 10401, \"err_msg\": \"activation refused\"}";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/system/active", ActivationServer::refuse);
        server.createContext("/system/terminalinfo", ActivationServer::refuse);
        server.start();
        System.out.println("activation server stand-in on localhost:" + port);
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        System.out.println("refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
