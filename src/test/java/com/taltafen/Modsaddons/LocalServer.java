package com.taltafen.Modsaddons;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * An HTTP server on 127.0.0.1 that answers every path with one status, headers and body, for the
 * start and the tests. With hold set, it sends the first byte and waits for hold before the rest.
 */
class LocalServer {
    final HttpServer server;
    int status = 200;
    byte[] body = new byte[0];
    final Map<String, String> headers = new HashMap<>();
    CountDownLatch hold;

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void answer(HttpExchange exchange) throws IOException {
        headers.forEach(exchange.getResponseHeaders()::add);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int sent = 0;
            if (hold != null) {
                out.write(body, 0, 1);
                out.flush();
                sent = 1;
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    return;
                }
            }
            out.write(body, sent, body.length - sent);
        }
    }

    void stop() {
        server.stop(0);
    }
}
