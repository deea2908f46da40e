/*
 * Runs a JDK HttpServer on a free loopback port for tests. Canned answers are registered per exact
 * path. Each request's URI and headers are logged before it is answered, and to() filters that log
 * by path. Paths with no answer get a 404 with an empty body, and close stops the server at once.
 */
package io.norvador.ads.testsupport;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 that answers each path as told and records what it was asked. */
public class LocalServer implements AutoCloseable {

    /**
     * One logged request: its URI including the query, and its headers.
     */
    public static class Received {
        public final URI uri;
        public final Headers headers;

        Received(URI uri, Headers headers) {
            this.uri = uri;
            this.headers = headers;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    /**
     * Maps a path to a pair of status code and body bytes; answering the same path again replaces
     * the pair.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path, and handle then matches the path exactly against
        // the answers.
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String path, int status, byte[] body) {
        answers.put(path, new Object[]{status, body});
    }

    public void answer(String path, String json) {
        // JSON bodies are sent as UTF-8 with status 200.
        answer(path, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests to the path, oldest first. */
    public List<Received> to(String path) {
        // Matching is on the path only, so the query does not affect which requests are returned.
        List<Received> list = new CopyOnWriteArrayList<>();
        for (Received r : received) {
            if (r.uri.getPath().equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The request is logged before the lookup, so requests to paths with no answer are
        // recorded too.
        received.add(new Received(exchange.getRequestURI(), exchange.getRequestHeaders()));
        Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, new byte[0]});
        byte[] body = (byte[]) answer[1];
        // HttpServer takes -1 as the length for no body and 0 for a chunked body, so an empty body
        // must be sent with -1.
        exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }
}
