package com.obrenex.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own web API server, which can't be had; for the tests and the start only.
 *
 * The app calls {@code https://<host>/apis/1/user/<name>} (also {@code user//getcommondata}) under
 * several host names. This is one HTTPS server on 127.0.0.1 (port 443, or system property
 * obrenex.stub.port), run in the JVM that runs the app and started once per JVM by start(). It
 * answers whatever the host: settings point the app's host names here (-Djdk.net.hosts.file=
 * stubs/server/hosts) and make its certificate trusted (-Djavax.net.ssl.trustStore= the key store
 * that stubs/server/make-keystore.sh makes; the server loads it from obrenex.stub.keystore, default
 * target/stub-keystore.p12, password obrenex.stub.storepass, default changeit).
 *
 * Endpoints are registered by name, in groups of their own files (see Endpoints and GROUPS). Each
 * gets the request's query and form-encoded body as a Call and computes its answer, a map written
 * as JSON, from them and the data in Store; reply() gives the ReturnCode/ReturnMessage envelope the
 * app reads. Most are registerSignedIn(), answering only a signed-in user's requests. An unknown
 * endpoint answers 404, which the app takes as a network error. Paths outside
 * /apis/ serve Store.files().
 */
public final class ApiServer {

    /** The endpoint groups; a new group goes in its own file and is added here. */
    private static final Endpoints[] GROUPS = {
            new CommonEndpoints(),
            new AccountEndpoints(),
            new DashboardEndpoints(),
            new NewsEndpoints(),
            new EventEndpoints(),
            new InboxEndpoints(),
            new DocumentEndpoints(),
            new VendorEndpoints(),
            new OrganisationEndpoints(),
            new PaymentEndpoints(),
            new ProfileEndpoints(),
    };

    private static final String API = "/apis/1/user/";

    /** Computes one endpoint's answer: a map (JSON object) such as reply(...) gives. */
    public interface Handler {
        Map<String, ?> handle(Call call) throws Exception;
    }

    /** Computes the answer to a signed-in user's request: the user is the one Store.session finds. */
    public interface SignedInHandler {
        Map<String, ?> handle(Call call, Map<String, String> user) throws Exception;
    }

    /** One request as an endpoint sees it. */
    public static final class Call {
        public final String method;
        public final String host;
        /** The endpoint name, e.g. "getcommondata". */
        public final String name;
        /** The query string's and the form-encoded body's fields (the body's win). */
        public final Map<String, String> params;
        public final Headers headers;
        /** The raw body (e.g. a multipart upload). */
        public final byte[] body;

        Call(String method, String host, String name, Map<String, String> params, Headers headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.name = name;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        /** The field's value, "" when absent. */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** The message naming the first of these fields the request leaves empty, or null. */
        public String missing(String... keys) {
            for (String key : keys) {
                if (param(key).trim().isEmpty()) {
                    return key + " is required";
                }
            }
            return null;
        }

        /** The fields as sent less SessionToken, e.g. a form to store. */
        public Map<String, String> paramsWithoutToken() {
            Map<String, String> form = new LinkedHashMap<>(params);
            form.remove("SessionToken");
            return form;
        }

        /** The field's value as a whole number (surrounding blanks allowed), otherwise when it is none. */
        public int number(String key, int otherwise) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private static boolean started;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    /**
     * Starts the server once per JVM; later calls return at once. Robolectric loads classes again
     * in each sandbox, so a copy of this class there starts (or finds) the one on the system class
     * path, which then also runs the endpoints outside the sandbox.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (ApiServer.class.getClassLoader() != system) {
            try {
                system.loadClass(ApiServer.class.getName()).getMethod("start").invoke(null);
                started = true;
                return;
            } catch (ClassNotFoundException e) {
                // not on the system class path: run it from this copy
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("API stand-in did not start", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            ApiServer api = new ApiServer();
            for (Endpoints group : GROUPS) {
                group.register(api);
            }
            int port = Integer.getInteger("obrenex.stub.port", 443);
            HttpsServer server = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "api-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", exchange -> {
                Store.answering().incrementAndGet();
                try {
                    api.serve(exchange);
                } finally {
                    exchange.close();
                    Store.answering().decrementAndGet();
                }
            });
            // The server's dispatcher thread takes its daemon flag from the thread that starts
            // it: a daemon, so that the server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("obrenex.stub.storepass", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(
                Paths.get(System.getProperty("obrenex.stub.keystore", "target/stub-keystore.p12")))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Registers an endpoint by its name in the app's URLs (the part after /apis/1/user/). */
    public void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Registers an endpoint that answers authFailed() to a request not signed in (see Store.session). */
    public void registerSignedIn(String name, SignedInHandler handler) {
        register(name, call -> {
            Map<String, String> user = Store.session(call.params);
            return user == null ? authFailed() : handler.handle(call, user);
        });
    }

    /** The envelope the app reads: ReturnCode ("1" success, "-5" session expired, ...) and ReturnMessage. */
    public static Map<String, Object> reply(String returnCode, String returnMessage) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ReturnCode", returnCode);
        answer.put("ReturnMessage", returnMessage);
        return answer;
    }

    /** reply(returnCode, returnMessage) with one more field, e.g. the list the endpoint answers with. */
    public static Map<String, Object> reply(String returnCode, String returnMessage, String key, Object value) {
        Map<String, Object> answer = reply(returnCode, returnMessage);
        answer.put(key, value);
        return answer;
    }

    /** The answer to a request whose FollowerId and SessionToken don't match (see Store.session). */
    public static Map<String, Object> authFailed() {
        return reply("-5", "Authentication failed");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!path.startsWith(API)) {
            byte[] file = Store.files().get(path);
            if (file == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, 200, type == null ? "application/octet-stream" : type, file);
            }
            return;
        }
        String name = path.substring(API.length()).replaceFirst("^/+", "").trim();
        Handler handler = handlers.get(name);
        if (handler == null) {
            System.err.println("API stand-in: no endpoint " + name);
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Headers headers = exchange.getRequestHeaders();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, ?> answer;
        try {
            answer = handler.handle(new Call(exchange.getRequestMethod(), headers.getFirst("Host"), name,
                    params, headers, body));
        } catch (Exception e) {
            System.err.println("API stand-in: " + name + " failed");
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            exchange.getResponseBody().write(content);
        }
    }
}
