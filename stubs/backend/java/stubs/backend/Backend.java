package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN, not the real service: a small working replacement for the app's backend
 * (https://www.jobsite.example/AppApi/...) and for the other outside HTTPS hosts the app calls
 * (crm.example, jobportal.example, www.host.example, fcm.googleapis.com), none of which can be had
 * here. One JDK HttpsServer on ${stubs.ip}:443 answers them all; the JVM setting
 * -Djdk.net.hosts.file maps their names to that address and -Djavax.net.ssl.trustStore trusts its
 * self-signed certificate, so the app's URLs stay as written.
 *
 * State lives in memory in a {@link Store}, seeded at start and on {@link #reset()} from the plain
 * data files in stubs/backend/data (-Dstubs.data). Each area of the app has its own class that
 * registers its endpoints under the paths the app calls; every reply is computed from the request
 * and the stored state.
 *
 * Run on its own: mvn -q test-compile exec:java@backend
 */
public final class Backend {

    /** Computes the reply of one endpoint. A String is sent as text, anything else as JSON. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply with its own content type (stored files). */
    public static final class Raw {
        final byte[] body;
        final String contentType;

        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static Backend instance;

    /** The app's base token (CommonMethods.BASE_TOKEN_KEY), which every endpoint that checks one expects. */
    static final String BASE_TOKEN_KEY = "YOUR_TOKEN_KEY";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpsServer server;
    public volatile Store store;

    private Backend(HttpsServer server) {
        this.server = server;
        AuthApi.register(this);
        OnboardingApi.register(this);
        HomeApi.register(this);
        JobsApi.register(this);
        ChatApi.register(this);
        ProfileApi.register(this);
        PaymentsApi.register(this);
        reset();
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized Backend start() throws Exception {
        if (instance != null) {
            return instance;
        }
        warmUpJdkTls();
        String ip = System.getProperty("stubs.ip", "127.0.0.1");
        int port = Integer.getInteger("stubs.port", 443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
        Backend backend = new Backend(server);
        server.createContext("/", backend::serve);
        server.start();
        instance = backend;
        return backend;
    }

    /** The JDK's server-side TLS with the stand-in's certificate (-Dstubs.keystore), for every host it serves. */
    static SSLContext serverTls() throws Exception {
        char[] password = System.getProperty("stubs.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs/server.p12"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /**
     * The JDK's TLS (the server side here) sets up its table of named curves once per JVM, asking
     * the first security provider for each; under Robolectric that is Conscrypt, which refuses the
     * binary curves, and the JDK's TLS then fails for good. So it is set up once with the JDK's
     * own providers first.
     */
    private static void warmUpJdkTls() throws Exception {
        java.security.Provider first = java.security.Security.getProviders()[0];
        boolean foreign = !first.getName().toUpperCase(Locale.ROOT).startsWith("SUN");
        if (foreign) {
            java.security.Security.removeProvider(first.getName());
        }
        try {
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(null, null, null);
            ctx.createSSLEngine().getSupportedCipherSuites();
        } finally {
            if (foreign) {
                java.security.Security.insertProviderAt(first, 1);
            }
        }
    }

    public static Backend get() {
        return instance;
    }

    /** Drops all state and seeds it again from the data files. */
    public synchronized void reset() {
        store = Store.seeded(System.getProperty("stubs.data", "stubs/backend/data"));
    }

    /** Registers an endpoint by its path, e.g. "/AppApi/checkMobileUser" (case does not matter). */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** The handler registered for the path, or null. */
    public Handler handler(String path) {
        return routes.get(path.toLowerCase(Locale.ROOT));
    }

    private void serve(HttpExchange ex) {
        try {
            Req req = Req.read(ex);
            Handler h = routes.get(req.path.toLowerCase(Locale.ROOT));
            Object reply;
            int code = 200;
            if (h == null) {
                code = 404;
                reply = "Not found: " + req.path;
            } else {
                synchronized (this) {
                    reply = h.handle(req);
                }
            }
            byte[] body;
            String type;
            if (reply instanceof Raw) {
                body = ((Raw) reply).body;
                type = ((Raw) reply).contentType;
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, body.length);
                ex.getResponseBody().write(body);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on " + System.getProperty("stubs.ip", "127.0.0.1") + ":"
                + Integer.getInteger("stubs.port", 443) + " with the data of " + System.getProperty("stubs.data", "stubs/backend/data"));
    }

    /** One request: its query-string and form parameters (merged, query first) and multipart parts. */
    public static final class Req {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        public byte[] body;

        /** A parameter from the query string or the form body; null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        /** A parameter, or "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        static Req read(HttpExchange ex) throws Exception {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.path = ex.getRequestURI().getRawPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(bytes);
            r.body = bytes.toByteArray();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseQuery(new String(r.body, StandardCharsets.UTF_8), form);
                form.forEach(r.params::putIfAbsent);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Part.parse(r.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            }
            return r;
        }

        static void parseQuery(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** One part of a multipart body. Text parts also land in Req.params. */
    public static final class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;

        static void parse(byte[] body, String boundary, Req into) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                Part part = new Part();
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                int dataEnd = next - 2; // the CRLF before the delimiter
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                if (part.name != null) {
                    into.parts.put(part.name, part);
                    if (part.filename == null) {
                        into.params.putIfAbsent(part.name, new String(part.data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String header, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
