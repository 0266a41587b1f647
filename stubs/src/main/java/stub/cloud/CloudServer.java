/*
 * Stand-in for the vendor's cloud server (sign-in, device management, sharing, messages, cloud
 * storage and payment) that com.dalvafen.http talks to. It is a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port, keeping everything in memory
 * (CloudStore). Cloud-storage and payment endpoints answer "not purchased".
 *
 * Start: java -cp <classes> stub.cloud.CloudServer [port]   (port 0 or none: any free port)
 * and point the app at it with -Dvrcam.host=http://127.0.0.1:<port>
 * (or VRCamOpenApi.setHostName(server.getUrl()) from a test).
 */
package stub.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CloudServer {

    private final HttpServer mServer;
    private final CloudStore mStore;

    private CloudServer(HttpServer server) {
        mServer = server;
        mStore = new CloudStore(this);
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static CloudServer start() throws IOException {
        return start(0);
    }

    public static CloudServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CloudServer cloud = new CloudServer(server);
        server.createContext("/", cloud::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return cloud;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public CloudStore getStore() {
        return mStore;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String[] parts = path.split("/");
            CloudStore.Reply reply;
            if (parts.length == 3 && parts[1].equals(parts[2]) && params.containsKey("method")) {
                reply = mStore.handle(parts[1], params.get("method"), params);
            } else {
                reply = mStore.page(path, params);
            }
            byte[] out = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            byte[] out = ("{\"error\":500,\"error_description\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CloudServer server = start(port);
        System.out.println("Cloud stand-in listening on " + server.getUrl());
        System.out.println("Run the app with -Dvrcam.host=" + server.getUrl());
        Thread.currentThread().join();
    }
}
