package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers the app calls: the API Gateway billing, trial, payment and users APIs
 * (api.service.example), the maker's account service (apps.server.example), Google's OAuth token
 * endpoint (accounts.google.com, oauth2.googleapis.com) and the Play Developer API v3
 * (www.googleapis.com). stubs/hosts points those names at 127.0.0.1 (-Djdk.net.hosts.file) and the
 * JVM trusts stubserver.p12 (-Djavax.net.ssl.trustStore), which also holds this server's key.
 * State is kept in memory. The app store answers unpaid; only a test sets `paid` (by reflection, in
 * the copy of the system class loader, where the server runs): then the users server hands each
 * signed-up user a paid purchase of the app and the Play API answers its token paid.
 */
public class StubServer {
    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();
    private static final long DAY = 86400000L;
    // sku, purchase type, price, billing ("M" monthly, "Y" yearly), period days
    private static final String[][] CATALOG = {
            {"premium_monthly", "subscription", "2.99", "M", "30"},
            {"premium_yearly", "subscription", "23.88", "Y", "365"}};
    private static final boolean upfront = false;
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> installs = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, long[]> trials = new ConcurrentHashMap<>();
    private static final Map<String, Long> purchases = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong();
    private static final String APP = "com.welrenex";
    private static volatile boolean paid;
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (home() != StubServer.class) {
            invoke("start");
            return;
        }
        if (server != null) return;
        final Exception[] failed = new Exception[1];
        // threads made by a daemon thread are daemons, the server's dispatcher included
        Thread starter = new Thread(new Runnable() {
            public void run() {
                try {
                    char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubserver").toCharArray();
                    KeyStore ks = KeyStore.getInstance("PKCS12");
                    try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/stubserver/stubserver.p12"))) {
                        ks.load(in, pass);
                    }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(ks, pass);
                    // the first provider's TLS (Conscrypt under Robolectric); one engine made now sets it up before providers change
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(kmf.getKeyManagers(), null, null);
                    ssl.createSSLEngine();
                    HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.createContext("/", StubServer::handle);
                    s.start();
                    server = s;
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failed[0] != null) throw new IllegalStateException("stub server did not start", failed[0]);
    }

    // Robolectric loads a copy of this class in each sandbox: every copy hands on to the one of the system class loader
    private static Class<?> home() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static void invoke(String name, Object... args) {
        try {
            for (Method m : home().getMethods()) if (m.getName().equals(name)) m.invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String[] seg = ex.getRequestURI().getRawPath().split("/");
            Object reply;
            if (host.equals("api.service.example") && path.equals("/billing/prod/getbilling") && method.equals("GET")) {
                reply = obj("upfront", upfront);
            } else if (host.equals("api.service.example") && path.equals("/billing/prod/getbilling/setup") && method.equals("POST")) {
                reply = setupBilling(json(body));
            } else if (host.equals("api.service.example") && path.equals("/billing/prod/newsale") && method.equals("GET")) {
                reply = new JsonObject();
            } else if (host.equals("api.service.example") && path.equals("/trial/prod/TrialSetup") && (method.equals("POST") || method.equals("PUT"))) {
                reply = trial(json(body));
            } else if (host.equals("api.service.example") && path.equals("/prod/verifypayment") && method.equals("GET")) {
                reply = obj("Item", obj("sig", query.get("sig"), "test", query.get("test"), "cuid", query.get("cuid"), "status", "failed"));
            } else if (host.equals("api.service.example") && path.equals("/users/prod/get") && method.equals("POST")) {
                reply = user(json(body));
            } else if (host.equals("api.service.example") && path.equals("/users/prod/recovery") && method.equals("POST")) {
                reply = recovery(email(json(body).get("user")));
            } else if (host.equals("apps.server.example") && path.equals("/MsecAccountService/account/register") && method.equals("POST")) {
                reply = register(json(body).getAsJsonObject("newUser"));
            } else if (host.equals("apps.server.example") && path.equals("/MsecAccountService/account/installProduct") && method.equals("POST")) {
                reply = install(json(body).getAsJsonObject("User"));
            } else if (host.equals("apps.server.example") && path.equals("/MsecAccountService/account/passwordRecovery") && method.equals("POST")) {
                reply = passwordRecovery(json(body));
            } else if ((host.equals("accounts.google.com") && path.equals("/o/oauth2/token") || host.equals("oauth2.googleapis.com") && path.equals("/token")) && method.equals("POST")) {
                reply = token(form(body));
            } else if (host.equals("www.googleapis.com") && path.startsWith("/androidpublisher/v3/applications/") && method.equals("GET")
                    && (seg.length == 7 && seg[5].equals("inappproducts") || seg.length == 10 && seg[5].equals("purchases")
                    && (seg[6].equals("products") || seg[6].equals("subscriptions")) && seg[8].equals("tokens"))) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !tokens.containsKey(auth.replaceFirst("^Bearer ", ""))) {
                    reply = new Reply(401, obj("error", obj("code", 401, "message", "Invalid Credentials")));
                } else {
                    for (int i = 0; i < seg.length; i++) seg[i] = new URI("/" + seg[i]).getPath().substring(1);
                    reply = seg.length == 7 ? play(seg[4], seg[6], null, null) : play(seg[4], seg[7], seg[6], seg[9]);
                }
            } else {
                reply = new Reply(404, obj("error", "not found: " + method + " " + host + path));
            }
            send(ex, reply instanceof Reply ? ((Reply) reply).code : 200, reply instanceof Reply ? ((Reply) reply).body : reply);
        } catch (Exception e) {
            send(ex, 400, obj("error", String.valueOf(e)));
        }
    }

    private static Object setupBilling(JsonObject req) {
        JsonArray products = new JsonArray();
        for (String[] p : CATALOG) {
            products.add(obj("sku", p[0], "skut", p[1].equals("subscription") ? "subs" : "inapp", "pr", new BigDecimal(p[2]), "c", "$", "bt", p[3]));
        }
        JsonObject rules = obj("l", req.has("l") ? req.get("l").getAsString() : null);
        rules.add("p", products);
        return obj("billing_rules", rules);
    }

    private static Object trial(JsonObject req) {
        String key = req.get("deviceid").getAsString() + "|" + req.get("app").getAsString();
        long[] held = trials.get(key);
        if (held == null) {
            if (!req.has("trialPeriod") || req.get("trialPeriod").isJsonNull()) return new Reply(400, obj("message", "trialPeriod missing"));
            held = new long[]{System.currentTimeMillis(), req.get("trialPeriod").getAsLong()};
            trials.put(key, held);
        }
        long end = held[0] + held[1] * DAY;
        return obj("status", System.currentTimeMillis() > end ? "expired" : "active", "start_time", String.valueOf(held[0]), "end_time", String.valueOf(end));
    }

    private static Object user(JsonObject sent) {
        String email = email(sent);
        if (email == null) return new Reply(400, obj("message", "email missing"));
        JsonObject held = users.get(email);
        if (held == null) {
            held = sent;
            held.addProperty("id", UUID.randomUUID().toString());
            users.put(email, held);
        } else {
            merge(held, sent);
        }
        if (paid) purchase(held);
        return held;
    }

    // a paid purchase of the app, for the first product of the plans, unless the user holds one already
    private static void purchase(JsonObject user) {
        JsonArray apps = user.has("apps") && user.get("apps").isJsonArray() ? user.getAsJsonArray("apps") : new JsonArray();
        user.add("apps", apps);
        JsonObject app = null;
        for (JsonElement a : apps) if (APP.equals(a.getAsJsonObject().get("packageid").getAsString())) app = a.getAsJsonObject();
        if (app == null) {
            app = obj("packageid", APP, "devices", new JsonArray());
            apps.add(app);
        }
        JsonArray list = app.has("purchases") && app.get("purchases").isJsonArray() ? app.getAsJsonArray("purchases") : new JsonArray();
        app.add("purchases", list);
        for (JsonElement p : list) if (p.getAsJsonObject().has("purchaseState") && p.getAsJsonObject().get("purchaseState").getAsInt() == 0) return;
        String token = UUID.randomUUID().toString();
        list.add(obj("orderId", orderId(token), "productId", CATALOG[0][0], "purchaseToken", token,
                "purchaseState", 0, "purchaseTime", System.currentTimeMillis()));
    }

    // copies what was sent over what is held; list items join by their own id
    private static void merge(JsonObject held, JsonObject sent) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (e.getKey().equals("id") || e.getValue().isJsonNull()) continue;
            if (!e.getValue().isJsonArray() || !held.has(e.getKey()) || !held.get(e.getKey()).isJsonArray()) {
                held.add(e.getKey(), e.getValue());
                continue;
            }
            JsonArray list = held.getAsJsonArray(e.getKey());
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonElement same = null;
                for (JsonElement h : list) {
                    if (h.equals(item) || h.isJsonObject() && item.isJsonObject() && key(h).length() > 0 && key(h).equals(key(item))) same = h;
                }
                if (same == null) list.add(item);
                else if (same.isJsonObject()) merge(same.getAsJsonObject(), item.getAsJsonObject());
            }
        }
    }

    private static String key(JsonElement item) {
        for (String k : new String[]{"packageid", "deviceId", "purchaseToken", "orderId"}) {
            JsonElement v = item.getAsJsonObject().get(k);
            if (v != null && !v.isJsonNull()) return k + "=" + v.getAsString();
        }
        return "";
    }

    private static Object recovery(String email) {
        if (email == null) return new Reply(400, obj("message", "email missing"));
        String code = String.format("%04d", random.nextInt(10000));
        mail(email, code);
        return obj("code", code);
    }

    private static Object register(JsonObject user) {
        String email = email(user);
        if (email == null) return obj("status", 2, "message", "e-mail missing", "user", user);
        JsonObject held = accounts.get(email);
        if (held != null) return obj("status", 1, "message", "already registered", "user", held);
        user.addProperty("idUser", ids.incrementAndGet());
        if (!user.has("uuid") || user.get("uuid").isJsonNull()) user.addProperty("uuid", UUID.randomUUID().toString());
        accounts.put(email, user);
        return obj("status", 0, "message", "registered", "user", user);
    }

    // records the last install of the user's first app on its first device; the first record keeps its install time
    private static Object install(JsonObject user) {
        JsonObject app = user.getAsJsonArray("devices").get(0).getAsJsonObject().getAsJsonArray("apps").get(0).getAsJsonObject();
        JsonArray list = app.getAsJsonArray("products");
        if (list == null || list.size() == 0) return obj("status", 1, "message", "no product");
        JsonObject sent = list.get(list.size() - 1).getAsJsonObject();
        String key = email(user) + "|" + (app.has("packageName") ? app.get("packageName").getAsString() : app.get("appId").getAsString())
                + "|" + sent.getAsJsonObject("product").get("productId").getAsString();
        JsonObject held = installs.get(key);
        if (held == null) {
            held = sent;
            held.addProperty("idProductInstall", ids.incrementAndGet());
            held.addProperty("dtInstallLog", System.currentTimeMillis());
            installs.put(key, held);
        }
        return obj("status", 0, "message", "installed", "productInstall", held);
    }

    private static Object passwordRecovery(JsonObject req) {
        String email = email(req.get("user"));
        if (email == null || !req.has("recoveryCode")) return obj("status", 1, "message", "e-mail or code missing");
        mail(email, req.get("recoveryCode").getAsString());
        return obj("status", 0, "message", "code sent to " + email);
    }

    private static Object token(Map<String, String> form) {
        String grant = form.get("grant_type");
        boolean code = "authorization_code".equals(grant);
        if (!code && !"refresh_token".equals(grant)) return new Reply(400, obj("error", "unsupported_grant_type"));
        if (isEmpty(form.get(code ? "code" : "refresh_token"))) return new Reply(400, obj("error", "invalid_request"));
        String access = "ya29." + UUID.randomUUID();
        tokens.put(access, true);
        JsonObject reply = obj("access_token", access, "expires_in", 3600, "token_type", "Bearer", "scope", "https://www.googleapis.com/auth/androidpublisher");
        if (code) reply.addProperty("refresh_token", "1//" + UUID.randomUUID());
        return reply;
    }

    private static Object play(String pkg, String sku, String kind, String token) {
        String[] product = null;
        for (String[] p : CATALOG) if (p[0].equals(sku)) product = p;
        if (kind == null) {
            return obj("packageName", pkg, "sku", sku, "status", "active", "purchaseType", product != null ? product[1] : "managedUser");
        }
        Long first = purchases.get(token);
        if (first == null) {
            first = System.currentTimeMillis();
            purchases.put(token, first);
        }
        String order = orderId(token);
        if (kind.equals("products")) {
            return obj("kind", "androidpublisher#productPurchase", "productId", sku, "purchaseToken", token, "orderId", order,
                    "purchaseTimeMillis", String.valueOf(first), "purchaseState", paid ? 0 : 1, "consumptionState", 0, "acknowledgementState", paid ? 1 : 0);
        }
        long days = product != null ? Long.parseLong(product[4]) : 30;
        return obj("kind", "androidpublisher#subscriptionPurchase", "orderId", order, "startTimeMillis", String.valueOf(first),
                "expiryTimeMillis", String.valueOf(paid ? first + days * DAY : first), "autoRenewing", paid, "paymentState", paid ? 1 : 0,
                "cancelReason", paid ? null : 0, "acknowledgementState", paid ? 1 : 0);
    }

    // the users server and the Play API name a purchase's order alike
    private static String orderId(String token) {
        return "GPA." + Integer.toHexString(token.hashCode());
    }

    private static void mail(String email, String code) {
        codes.put(email, code);
        System.out.println("mail to " + email + ": code " + code);
    }

    private static String email(JsonElement user) {
        JsonElement e = user != null && user.isJsonObject() ? user.getAsJsonObject().get("email") : null;
        return e == null || e.isJsonNull() || isEmpty(e.getAsString()) ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject json(String body) {
        return gson.fromJson(body, JsonObject.class);
    }

    // pairs of name and value; null values are left out
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, Object body) {
        try {
            byte[] bytes = gson.toJson(body).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    private static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }
}
