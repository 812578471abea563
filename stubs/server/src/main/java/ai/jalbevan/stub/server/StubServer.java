// Stand-in for the SDK's backend (its food data, search, AI tool and advisor services, icon CDN,
// usage, report/submit, licence and token services). An HTTPS server (the SDK's transport only
// speaks HttpsURLConnection) on the JDK's com.sun.net.httpserver, with its own food data
// (resource foods.json). Routes are found by the end of the path, so any base path works (proxy
// URL or the URLs of the native getters). The licence and token routes ALWAYS refuse.
//
// Settings (system property or argument): stub.server.host / --host (default 127.0.0.1),
// stub.server.port / --port (default 8443), stub.server.keystore (default: a file in java.io.tmpdir),
// stub.server.budgetCap (default 1000000), stub.server.tunnelPort (default: main 8444, start() a free
// port). The TLS key is made with the JDK's keytool at first start. The tunnel port takes HTTP
// CONNECT (https.proxyHost/https.proxyPort of a client JVM) and leads every host to this server, so
// the hosts fixed in the SDK code (report, submit) reach it through a setting; the certificate names them.
package ai.jalbevan.stub.server;

import ai.jalbevan.stub.server.FoodData.Food;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static ai.jalbevan.stub.server.Json.obj;

public final class StubServer {
    public static final String STORE_PASSWORD = "stubserver";

    private static HttpsServer server;
    private static ExecutorService executor;
    private static java.net.ServerSocket tunnel;
    private static String host = "127.0.0.1";
    private static final FoodData DATA = new FoodData();
    private static final Advisor ADVISOR = new Advisor(DATA);
    private static final AtomicLong PERIOD_USAGE = new AtomicLong();
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> SUBMISSIONS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> USAGE_EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> ICON_REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> ICONS = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer() { }

    public static void main(String[] args) throws Exception {
        String h = System.getProperty("stub.server.host", "127.0.0.1");
        int port = Integer.getInteger("stub.server.port", 8443);
        for (int k = 0; k + 1 < args.length; k += 2) {
            if (args[k].equals("--host")) h = args[k + 1];
            if (args[k].equals("--port")) port = Integer.parseInt(args[k + 1]);
        }
        if (System.getProperty("stub.server.tunnelPort") == null) System.setProperty("stub.server.tunnelPort", String.valueOf(port + 1));
        start(h, port);
        System.out.println("stub-server: " + baseUrl());
        System.out.println("stub-server: CONNECT tunnel on " + h + ":" + tunnelPort());
        System.out.println("stub-server: trust store " + trustStorePath() + " (PKCS12, password " + STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 (or stub.server.host); port 0 takes a free port. Returns the port. */
    public static int start(int port) throws IOException {
        return start(System.getProperty("stub.server.host", "127.0.0.1"), port);
    }

    public static synchronized int start(String bindHost, int port) throws IOException {
        if (server != null) return port();
        host = bindHost;
        HttpsServer s = HttpsServer.create(new InetSocketAddress(bindHost, port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", StubServer::exchange);
        s.start();
        server = s;
        tunnel = new java.net.ServerSocket(Integer.getInteger("stub.server.tunnelPort", 0), 50, java.net.InetAddress.getByName(bindHost));
        executor.execute(StubServer::acceptTunnels);
        return port();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        try { tunnel.close(); } catch (IOException ignored) { }
        executor.shutdownNow();
        server = null;
    }

    public static int port() { return server.getAddress().getPort(); }

    /** Port of the CONNECT tunnel (set https.proxyHost/https.proxyPort of a client to it). */
    public static int tunnelPort() { return tunnel.getLocalPort(); }

    private static void acceptTunnels() {
        java.net.ServerSocket ss = tunnel;
        while (!ss.isClosed()) {
            try {
                java.net.Socket c = ss.accept();
                executor.execute(() -> tunnelOne(c));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Reads "CONNECT host:port ...", answers 200 and pipes the bytes to this server's HTTPS port. */
    private static void tunnelOne(java.net.Socket c) {
        try (c; java.net.Socket up = new java.net.Socket(server.getAddress().getAddress(), port())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> {
                try { up.getInputStream().transferTo(c.getOutputStream()); } catch (IOException ignored) { }
                try { c.shutdownOutput(); } catch (IOException ignored) { }
            });
            in.transferTo(up.getOutputStream());
            up.shutdownOutput();
            while (!c.isClosed() && !c.isOutputShutdown()) Thread.sleep(20);
        } catch (IOException | InterruptedException ignored) {
            // the client or the server closed the connection
        }
    }

    /** Base URL for proxyUrl / the native getters: every route stands under it. */
    public static String baseUrl() { return rootUrl() + "/v2/"; }

    /** Scheme, host and port: what an app gives the SDK as its proxy URL (the routes keep their paths). */
    public static String rootUrl() { return "https://" + host + ":" + port(); }

    /** What report and submit received (raw JSON bodies), oldest first. */
    public static List<String> reports() { return new ArrayList<>(REPORTS); }

    public static List<String> submissions() { return new ArrayList<>(SUBMISSIONS); }

    public static List<String> usageEvents() { return new ArrayList<>(USAGE_EVENTS); }

    /** The icon files asked for ("id-size"), oldest first. */
    public static List<String> iconRequests() { return new ArrayList<>(ICON_REQUESTS); }

    public static void clearReceived() { REPORTS.clear(); SUBMISSIONS.clear(); USAGE_EVENTS.clear(); ICON_REQUESTS.clear(); }

    // ---- TLS ----

    private static File keyStoreFile() {
        String p = System.getProperty("stub.server.keystore");
        return p != null ? new File(p)
                : new File(System.getProperty("java.io.tmpdir"), "jalbevan-stub-server-" + host.replaceAll("[^A-Za-z0-9.]", "_") + ".p12");
    }

    /** PKCS12 trust store holding the server's certificate (javax.net.ssl.trustStore for another JVM). */
    public static String trustStorePath() { return keyStoreFile().getPath().replaceAll("\\.p12$", "") + "-trust.p12"; }

    private static synchronized void ensureKeyStore() throws IOException {
        File ks = keyStoreFile();
        if (ks.exists() && new File(trustStorePath()).exists()) return;
        String san = "dns:localhost,ip:127.0.0.1,dns:api.nutrition-sdk.example,dns:api.food-sdk.example,"
                + (host.matches("[0-9.]+|.*:.*") ? "ip:" : "dns:") + host;
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        ks.delete();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stub-server", "-ext", "SAN=" + san, "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        try {
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore key = load(ks.getPath());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub", key.getCertificate("stub"));
            try (FileOutputStream o = new FileOutputStream(trustStorePath())) {
                trust.store(o, STORE_PASSWORD.toCharArray());
            }
        } catch (InterruptedException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static KeyStore load(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            KeyStore k = KeyStore.getInstance("PKCS12");
            k.load(in, STORE_PASSWORD.toCharArray());
            return k;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext serverSslContext() throws IOException {
        ensureKeyStore();
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(keyStoreFile().getPath()), STORE_PASSWORD.toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** An SSLContext that trusts this server's certificate (for clients in this JVM). */
    public static SSLContext clientSslContext() throws IOException {
        ensureKeyStore();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(trustStorePath()));
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(null, tmf.getTrustManagers(), null);
            return c;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Makes every HttpsURLConnection of this JVM trust the server (tests that start it in-process). */
    public static void trustInThisJvm() throws IOException {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSslContext().getSocketFactory());
    }

    // ---- requests ----

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

        static Answer json(int status, Object v) {
            return new Answer(status, "application/json", Json.write(v).getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(Object v) { return json(200, v); }

        static Answer error(int status, String message) { return json(status, obj("message", message)); }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] in = ex.getRequestBody().readAllBytes();
        String body = new String(in, StandardCharsets.UTF_8);
        Answer a;
        try {
            a = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()), body);
        } catch (RuntimeException e) {
            a = Answer.error(400, "bad request: " + e);
        }
        // Usage counted per request: about one token per 4 bytes in and out.
        long used = Math.max(1, (in.length + a.body.length + 3) / 4);
        long period = PERIOD_USAGE.addAndGet(used);
        ex.getResponseHeaders().add("Content-Type", a.type);
        ex.getResponseHeaders().add("X-Request-Usage", String.valueOf(used));
        ex.getResponseHeaders().add("X-Period-Usage", String.valueOf(period));
        ex.getResponseHeaders().add("X-Budget-Cap", String.valueOf(Long.getLong("stub.server.budgetCap", 1_000_000L)));
        boolean empty = a.status == 204 || a.body.length == 0;
        ex.sendResponseHeaders(a.status, empty ? -1 : a.body.length);
        if (!empty) ex.getResponseBody().write(a.body);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Matcher end(String path, String regex) {
        Matcher m = Pattern.compile("(?:^|/)" + regex + "/?$").matcher(path);
        return m.find() ? m : null;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static Answer route(String method, String path, Map<String, String> q, String body) {
        Matcher m;
        // Licence and token: refused, always, for every key.
        if (path.endsWith(".license") || path.contains("/license-keys") || path.contains("/licenses/keys")
                || path.contains("/oauth/") || path.contains("/token-cache/") || end(path, "token(?:/[^/]*)?") != null)
            return Answer.error(403, "refused: the stand-in server grants no licence and no token");
        if (end(path, "stub/received") != null)
            return Answer.json(obj("reports", parseAll(REPORTS), "submissions", parseAll(SUBMISSIONS), "usage", parseAll(USAGE_EVENTS),
                    "icons", new ArrayList<>(ICON_REQUESTS)));
        if (end(path, "(?:usage(?:/events)?|analytics)") != null) {
            USAGE_EVENTS.add(body);
            return Answer.json(obj("usage", obj("tokensUsed", PERIOD_USAGE.get())));
        }
        if (end(path, "report/product") != null) { REPORTS.add(body); return Answer.json(true); }
        if (end(path, "submit/product") != null) { SUBMISSIONS.add(body); return Answer.json(true); }
        if ((m = end(path, "([^/]+)-(\\d{2,4})\\.(?:jpg|jpeg|png)")) != null) return icon(dec(m.group(1)), Integer.parseInt(m.group(2)));
        if ((m = end(path, "search/semantic")) != null) return search(q.getOrDefault("term", ""), true);
        if ((m = end(path, "search(?:/advanced)?")) != null) return search(q.getOrDefault("term", ""), false);
        if ((m = end(path, "(?:refCode|result|tags)/(.+)")) != null) {
            // A ref code is standard Base64 ('/' and '+' may stand in it, and '+' is no space here).
            String code = dec(m.group(1).replaceFirst("^refCode/", "").replace("+", "%2B"));
            Food f = DATA.byRefCode(code);
            if (f == null && path.contains("/tags/")) f = DATA.byJalbevanId(code); // tags by JalbevanID (002/003)
            return f == null ? Answer.error(404, "refCode not found") : Answer.json(obj("results", List.of(DATA.fetchItem(f))));
        }
        if ((m = end(path, "fetch/([^/]+)/([^/]+)/([^/]+)")) != null) { // food fetch: labelId/type/resultId
            Food f = DATA.byId.get(dec(m.group(3)));
            if (f == null) f = DATA.byJalbevanId(dec(m.group(1)));
            return f == null ? Answer.error(404, "food not found") : Answer.json(obj("results", List.of(DATA.fetchItem(f))));
        }
        if (end(path, "scan/defaults") != null || q.containsKey("jalbevanID")) {
            Food f = DATA.byJalbevanId(q.getOrDefault("jalbevanID", ""));
            return f == null ? Answer.json(null) : Answer.json(obj("results", List.of(DATA.fetchItem(f))));
        }
        if ((m = end(path, "(?:productCode|upc|barcode)/([^/]+)")) != null) {
            Food f = DATA.byProductCode(dec(m.group(1)));
            return Answer.json(f == null ? null : DATA.foodItem(f, null));
        }
        if ((m = end(path, "(?:mealTimes|suggest|suggestions?)/([A-Za-z]+)")) != null) {
            List<String> ids = DATA.suggestions.getOrDefault(m.group(1).toLowerCase(java.util.Locale.ROOT), List.of());
            List<Object> out = new ArrayList<>();
            for (String id : ids) out.add(DATA.brandJson(DATA.byId.get(id), 1.0, null, null));
            return Answer.json(out);
        }
        if ((m = end(path, "mealPlans?/+([^/]+)/(\\d+)")) != null) return mealPlanDay(dec(m.group(1)), Integer.parseInt(m.group(2)));
        if (end(path, "mealPlans?") != null) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : DATA.mealPlans)
                out.add(obj("mealPlanTitle", p.get("title"), "mealPlanLabel", p.get("label"), "macroTargets", p.get("macroTargets")));
            return Answer.json(out);
        }
        if ((m = end(path, "metadata/(?:for/)?(.+)")) != null) return metadata(m.group(1));
        if (end(path, "threads") != null) return Answer.json(ADVISOR.newThread());
        if ((m = end(path, "threads/([^/]+)/messages(/tools/vision/VisualFoodExtraction|/tools/target/SearchIngredientMatches)?")) != null) {
            String thread = dec(m.group(1));
            if (!ADVISOR.hasThread(thread)) return Answer.error(404, "thread not found");
            Map<String, Object> b = Json.parseObject(body);
            if (m.group(2) == null) return Answer.json(ADVISOR.message(thread, b));
            if (m.group(2).endsWith("VisualFoodExtraction")) return Answer.json(ADVISOR.visualFoodExtraction(thread, b));
            Map<String, Object> r = ADVISOR.ingredientMatches(thread, b);
            return r == null ? Answer.error(404, "message not found") : Answer.json(r);
        }
        if (end(path, "extractMealLogAction") != null) return Answer.json(ADVISOR.mealLog(textOf(body)));
        if (end(path, "extractIngredients(?:AutoTyped)?") != null) return Answer.json(ADVISOR.ingredientsInImage(Json.parseObject(body)));
        if (end(path, "extractPackagedProduct") != null) return Answer.json(ADVISOR.packagedProduct(Json.parseObject(body)));
        if ((m = end(path, "(invisibleIngredientSuggestions|visualAlternativeSuggestions|possibleIngredientSuggestions)")) != null)
            return Answer.json(ADVISOR.ingredientTool(m.group(1), textOf(body)));
        if (end(path, "ultraProcessedFoodRating") != null) return Answer.json(ADVISOR.upfRating(Json.parseObject(body)));
        if ((m = end(path, "generateMealPlan(Preview)?")) != null) return Answer.json(ADVISOR.generateMealPlan(textOf(body), m.group(1) != null));
        if (end(path, "generateIntelligenceProfile") != null) return Answer.json(ADVISOR.profile(Json.parseObject(body)));
        if (end(path, "[A-Za-z]*[Pp]redict[A-Za-z]*") != null) return Answer.json(ADVISOR.predictNext(textOf(body)));
        return Answer.error(404, "no route for " + method + " " + path);
    }

    /** A JSON body {"content": ...} gives its content; any other body is taken as plain text. */
    private static String textOf(String body) {
        Map<String, Object> b = Json.parseObject(body);
        if (b.containsKey("content")) return String.valueOf(b.get("content"));
        if (b.containsKey("message")) return String.valueOf(b.get("message"));
        return body;
    }

    private static List<Object> parseAll(List<String> bodies) {
        List<Object> out = new ArrayList<>();
        synchronized (bodies) {
            for (String b : bodies) {
                try { out.add(Json.parse(b)); } catch (RuntimeException e) { out.add(b); }
            }
        }
        return out;
    }

    private static Answer search(String term, boolean semantic) {
        List<Object> results = new ArrayList<>();
        List<Food> found = new ArrayList<>();
        for (Map.Entry<Food, Double> e : DATA.search(term, semantic)) {
            results.add(DATA.brandJson(e.getKey(), e.getValue(), term, null));
            found.add(e.getKey());
        }
        return Answer.json(obj("results", results, "alternateNames", FoodData.alternateNames(found, term),
                "usage", obj("tokensUsed", results.size())));
    }

    @SuppressWarnings("unchecked")
    private static Answer mealPlanDay(String label, int day) {
        for (Map<String, Object> p : DATA.mealPlans) {
            if (!label.equals(p.get("label"))) continue;
            for (Object o : (List<Object>) p.get("days")) {
                Map<String, Object> d = (Map<String, Object>) o;
                if (((Number) d.get("day")).intValue() != day) continue;
                List<Object> meals = new ArrayList<>();
                ((Map<String, Object>) d.get("meals")).forEach((meal, ids) -> {
                    List<Object> items = new ArrayList<>();
                    for (Object id : (List<Object>) ids) items.add(DATA.brandJson(DATA.byId.get(id), 1.0, null, null));
                    meals.add(obj("mealTimeLabel", meal, "mealTimeTitle", Character.toUpperCase(meal.charAt(0)) + meal.substring(1),
                            "meal", items));
                });
                return Answer.json(obj("dayNumber", day, "dayTitle", d.get("title"), "meal", meals));
            }
        }
        return Answer.error(404, "no meal plan " + label + " day " + day);
    }

    private static Answer metadata(String rest) {
        List<Object> labels = new ArrayList<>();
        Map<String, Object> icons = new LinkedHashMap<>();
        for (Food f : DATA.foods) {
            labels.add(obj("labelname", f.labelId, "displayName", f.name, "children", List.of()));
            icons.put(f.labelId, f.iconId);
        }
        String hash = Integer.toHexString(Json.write(labels).hashCode());
        if (rest.endsWith("/" + hash) || rest.equals(hash)) return new Answer(204, "application/json", new byte[0]);
        return Answer.json(obj("hash", hash, "generatedAt", FoodData.TIMESTAMP, "labelNames", labels, "labelIcons", icons));
    }

    /** Plain placeholder icon: a solid square in the food's colour (or one from the id), size px. */
    private static Answer icon(String id, int size) {
        if (size > 1024) return Answer.error(404, "no icon size " + size);
        ICON_REQUESTS.add(id + "-" + size);
        byte[] jpg = ICONS.computeIfAbsent(id + "-" + size, k -> {
            int rgb = id.hashCode() & 0xFFFFFF;
            for (Food f : DATA.foods) if (f.iconId.equals(id) || f.labelId.equals(id)) rgb = f.rgb;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return new Answer(200, "image/jpeg", jpg);
    }
}
