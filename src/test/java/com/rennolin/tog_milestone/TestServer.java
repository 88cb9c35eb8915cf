/*
 * Stands in for the web service. An HTTP server on a free loopback port answers every path,
 * records each request as a Call, and replies with a JSON body chosen by endpoint name. The
 * constructor points the JVM's http proxy properties at the server, so plain-HTTP requests that
 * honour them reach it. Tests register replies with answer before the request is made, then
 * inspect calls, last or count.
 */
package com.rennolin.tog_milestone;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local HTTP server that the proxy setting points the app at; it records each form it gets. */
public class TestServer {
    public static class Call {
        public final String name;
        public final String url;
        public final Map<String, String> form = new HashMap<>();

        Call(String url, String body) {
            this.url = url;
            // The name is the path after the last DriverLogin/ with any query dropped; for example
            // .../DriverLogin/PendingTrips?a=1 gives PendingTrips. A URL without DriverLogin/
            // keeps its whole text minus the query.
            this.name = url.replaceAll("^.*DriverLogin/|\\?.*$", "");
            // Pairs without an = are skipped, split with limit 2 keeps any further = inside the
            // value, and a repeated key keeps its last value.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 asks the system for any free port; the port chosen is read back below for the
        // proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Call call = new Call(exchange.getRequestURI().toString(), body);
            calls.add(call);
            // Endpoints with no registered answer get a result of 0.
            byte[] answer = answers.getOrDefault(call.name, "{\"result\":\"0\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // These are JVM-wide settings, so every later HTTP connection in the same JVM goes through
        // this server until they are set again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void answer(String name, String json) {
        answers.put(name, json);
    }

    /** The last request with that endpoint name, or null. */
    public Call last(String name) {
        // Scans the whole list and keeps the last match, so the newest request wins.
        Call found = null;
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found = call;
            }
        }
        return found;
    }

    /** How many requests with that endpoint name came in. */
    public long count(String name) {
        return calls.stream().filter(call -> call.name.equals(name)).count();
    }

    public void stop() {
        // Delay 0 stops at once, so later requests cannot connect; TripTest uses this to make a
        // send fail.
        server.stop(0);
    }
}
