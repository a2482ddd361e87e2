package com.albetia.hotfix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Stand-in for the game's update server, which is not rebuilt here: serves one folder on a free
 * port of 127.0.0.1. A POST to /center/version answers the entry of the folder's version.json for the
 * posted platType, with url pointing at the folder named after that platType; any other request
 * answers the file at its path, or 404.
 */
public class HotfixServer {
    public static HttpServer start(final File folder) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if ("POST".equals(exchange.getRequestMethod()) && path.equals("/center/version")) {
                    String platType = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("platType");
                    JSONObject version = new JSONObject(new String(Files.readAllBytes(new File(folder, "version.json").toPath()), StandardCharsets.UTF_8)).getJSONObject(platType);
                    version.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + platType);
                    answer(exchange, 200, version.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    File file = new File(folder, path);
                    answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                }
            } catch (Exception e) {
                answer(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
