/*
 * Stand-in for the cloud metadata server, which can't be had here. A small JDK-only HTTP server
 * on loopback answering the AWS and Azure instance id endpoints. A platform whose id is not
 * given answers 404, as a machine of another platform would.
 *
 * Start: java stubs/MetadataServer.java PORT [AWS_ID] [AZURE_ID]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MetadataServer {

    public static void main(String[] args) throws IOException {
        String awsId = args.length > 1 ? args[1] : null;
        String azureId = args.length > 2 ? args[2] : null;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/latest/meta-data/instance-id", exchange -> answer(exchange, awsId));
        server.createContext("/metadata/instance/compute/vmId", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean metadataHeader = "true".equals(exchange.getRequestHeaders().getFirst("Metadata"));
            if (!metadataHeader || query == null || !query.contains("api-version=")) {
                send(exchange, 400, "Bad request: Metadata header and api-version are required");
            } else {
                answer(exchange, azureId);
            }
        });
        server.createContext("/", exchange -> send(exchange, 404, "Not found"));
        server.start();
        System.out.println("Metadata server stand-in on " + server.getAddress() + " (AWS id " + awsId + ", Azure id " + azureId + ")");
    }

    private static void answer(HttpExchange exchange, String id) throws IOException {
        if (id == null) {
            send(exchange, 404, "Not found");
        } else {
            send(exchange, 200, id);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
