// Stand-in for the ad server, for the example and the tests: the JDK's HTTP server on 127.0.0.1 at a
// free port, answering each path with the status, content type and body that its caller gives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer {

    private final HttpServer server;
    private final Map<String, String[]> pages = new ConcurrentHashMap<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * Serves the page at the path and returns its URL; a path with no page answers 404.
     */
    public String serve(String path, int status, String contentType, String body) {
        pages.put(path, new String[] {String.valueOf(status), contentType, body});
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] page = pages.getOrDefault(exchange.getRequestURI().getPath(), new String[] {"404", "text/plain", ""});
        byte[] body = page[2].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page[1]);
        exchange.sendResponseHeaders(Integer.parseInt(page[0]), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
