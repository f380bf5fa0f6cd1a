// Stand-in for the app's backend (app and pay hosts): a small HTTP server on 127.0.0.1 that
// answers the endpoints of HttpService from state kept in memory, seeded from the data files in server/.
// Each area of the API registers its routes from a class of its own (LoginApi, ...).
package com.oblefen.meng.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class BackendServer {

    /** A handler of one route: returns the object sent back as JSON (a String is sent as is). */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** An error answer: 401 bare, 409 and 422 with {"code","message"}. */
    public static class ApiError extends Exception {
        final int status;
        final String code;

        public ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: its parameters, headers and the user its User-Token names. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final JsonObject body;
        public final byte[] rawBody;

        Call(HttpExchange exchange, byte[] raw) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            headers = exchange.getRequestHeaders();
            rawBody = raw;
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (type != null && type.startsWith("application/json") && raw.length > 0) {
                json = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(raw, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(type, raw, params, files);
            }
            body = json;
        }

        /** Parts of a multipart body that carried a file name: name to bytes. */
        public final Map<String, byte[]> files = new HashMap<>();

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(422, "params_value_error", "缺少参数 " + name);
            }
            return value;
        }

        /** The signed-in user, or 401 when the User-Token names none. */
        public JsonObject user() throws ApiError {
            String token = header("User-Token");
            JsonObject user = token == null ? null : sessions.get(token);
            if (user == null) {
                throw new ApiError(401, null, "请先登录");
            }
            return user;
        }
    }

    /** The areas of the API; each registers its routes and takes its seed data at every reset. */
    private static final List<Consumer<BackendServer>> AREAS = Arrays.asList(
            LoginApi::register,
            HomeApi::register,
            AccountApi::register,
            MessageApi::register,
            WalletApi::register,
            OwnerApi::register,
            VerifyApi::register,
            ShopApi::register,
            PortalApi::register,
            PayApi::register,
            Pictures::register);

    private static BackendServer running;

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private final java.util.concurrent.atomic.AtomicLong lastServed = new java.util.concurrent.atomic.AtomicLong();

    /** Users by phone, and the users that live tokens name. */
    public final Map<String, JsonObject> users = new HashMap<>();
    public final Map<String, JsonObject> sessions = new HashMap<>();
    /** The tokens of sessions that a reset ended: their late requests are dropped unanswered. */
    private final java.util.Set<String> retired = new java.util.HashSet<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();

    /** The one server of this process, started on first use; the app's hosts point at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            BackendServer backend = new BackendServer();
            backend.listen();
            running = backend;
        }
        running.awaitQuiet();
        System.setProperty("meng.api.url", running.url());
        System.setProperty("meng.pay.url", running.url());
        System.setProperty("meng.web.url", running.url());
        System.setProperty("meng.portal.url", running.url());
        if (System.getProperty("meng.oss.dir") == null) {
            System.setProperty("meng.oss.dir", java.nio.file.Files.createTempDirectory("oss").toString());
        }
        running.reset();
        return running;
    }

    /**
     * Waits, for two seconds at the most, until no request is being served and none has come for
     * a quarter of a second: the requests a test left in flight are answered before the reset.
     */
    private void awaitQuiet() {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end
                && (inFlight.get() > 0 || System.currentTimeMillis() - lastServed.get() < 250)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Back to the seed state and the API's own routes: no sessions, no calls seen. Requests that
     * come later with a token of the sessions ended here (a test's leftovers) are dropped, so that
     * they come back to nobody as a 401.
     */
    public synchronized void reset() {
        routes.clear();
        users.clear();
        retired.addAll(sessions.keySet());
        sessions.clear();
        smsCodes.clear();
        calls.clear();
        for (JsonElement user : seed("users").getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject());
        }
        for (Consumer<BackendServer> area : AREAS) {
            area.accept(this);
        }
    }

    /** A fresh copy of the seed data file server/NAME.json. */
    public JsonObject seed(String name) {
        InputStream in = BackendServer.class.getResourceAsStream("/server/" + name + ".json");
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A route for the path, or for every path below a folder when it ends in "/*" ("img/*"). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received, oldest first. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastServed.set(System.currentTimeMillis());
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        int status = 200;
        String answer;
        byte[] file = null;
        synchronized (this) {
            String token = exchange.getRequestHeaders().getFirst("User-Token");
            if (token != null && retired.contains(token) && !sessions.containsKey(token)) {
                exchange.close();
                return;
            }
            Call call = new Call(exchange, raw);
            calls.add(call);
            Route route = routes.get(call.path);
            if (route == null) {
                route = routes.get(call.path.replaceFirst("/.*", "/*"));
            }
            try {
                if (route == null) {
                    throw new ApiError(404, "404", "No such endpoint: " + call.path);
                }
                Object result = route.handle(call);
                file = result instanceof byte[] ? (byte[]) result : null;
                answer = result instanceof String ? (String) result : gson.toJson(result);
            } catch (ApiError e) {
                status = e.status;
                JsonObject error = new JsonObject();
                error.addProperty("code", e.code);
                error.addProperty("message", e.getMessage());
                answer = e.code == null ? "" : error.toString();
            }
        }
        byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
