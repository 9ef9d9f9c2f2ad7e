/*
 * Serves whatever a test has stored by path from a map, answering 404 with an empty body for
 * anything else; put and page return the full local URL, so a test can store a page and load it in
 * one step. No executor is set, so requests are handled one at a time on the server's own thread,
 * while the test thread may write to the maps at any time.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on this machine's loopback address that serves the pages and files a test
 * puts into it; any other path answers 404.
 */
public final class TestServer implements AutoCloseable {

    private final HttpServer server;
    /**
     * Concurrent maps because the server thread reads them while the test thread adds or replaces
     * entries.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // getPath leaves out the query, so "/page?i=7" finds the entry stored under "/page".
            String path = exchange.getRequestURI().getPath();
            byte[] body = bodies.get(path);
            if (body == null) {
                // A length of -1 tells HttpServer that no body follows.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", types.get(path));
                // The exact byte count is sent as the length, and the body is written in one go.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * A second put for the same path replaces both the body and the type, which lets a test change
     * an answer between requests.
     */
    public String put(String path, String contentType, byte[] body) {
        bodies.put(path, body);
        types.put(path, contentType);
        return url(path);
    }

    public String page(String path, String html) {
        return put(path, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        // Built from the server's actual bound port, so it stays valid whichever port the system
        // chose.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
