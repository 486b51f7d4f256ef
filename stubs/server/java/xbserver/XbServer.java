// The app server's stand-in: a small working replacement for the server the app talks to (the real
// one can't be had). It keeps everything in memory and listens on this machine only; the app finds
// it through the system property "xb.server.url", which start sets.
package xbserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

/**
 * Starts and stops the stand-in, reads requests and hands each to the part that serves its path:
 * {@link Accounts} (sign-in, sessions, QR login, entitlement, pay), {@link Bundles} (catalogue,
 * downloads, shares, boards), {@link SyncStore} (cloud sync); TV boxes, wishes, feedback, the
 * app version, a third party's OAuth sign-in and an echo of a request are served here.
 */
public final class XbServer {
    static final Object LOCK = new Object();
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static String baseUrl;
    private static HttpServer server;

    /** TV id -> {poll, tag, box}. */
    static final Map<String, Map<String, Object>> tvs = new LinkedHashMap<>();
    /** Feedback and wishes as sent, in arrival order. */
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    /** OAuth codes given -> {client, redirect, challenge}; refresh tokens given -> client. */
    static final Map<String, Map<String, Object>> oauthCodes = new LinkedHashMap<>();
    static final Map<String, String> oauthRefresh = new LinkedHashMap<>();

    private XbServer() {
    }

    /** Starts the stand-in on 127.0.0.1 and a free port; returns its base URL. */
    public static String start() {
        return start(0);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port), with empty state and the built-in catalogue. */
    public static synchronized String start(int port) {
        if (server != null) {
            return baseUrl;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", XbServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "xb-server");
                t.setDaemon(true);
                return t;
            }));
            synchronized (LOCK) {
                baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
                tvs.clear();
                feedback.clear();
                oauthCodes.clear();
                oauthRefresh.clear();
                Accounts.reset();
                SyncStore.reset();
                Bundles.reset();
            }
            s.start();
            server = s;
            System.setProperty("xb.server.url", baseUrl);
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (baseUrl != null && baseUrl.equals(System.getProperty("xb.server.url"))) {
            System.clearProperty("xb.server.url");
        }
    }

    /** Runs the stand-in on the port given as the first argument (8787 when none). */
    public static void main(String[] args) throws InterruptedException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("app server stand-in at " + url);
        Thread.currentThread().join();
    }

    /** Adds a store bundle from a folder (manifest.json and its files), signed with the stand-in's store key; returns its id. */
    public static String addBundle(File dir, String ownerSub) {
        synchronized (LOCK) {
            return Bundles.add(Bundles.readDir(dir), ownerSub).id;
        }
    }

    /** For tests only: makes an account pro (until expiresAt, or for good when null), or free again. */
    public static void setPro(String sub, boolean pro, Long expiresAt) {
        synchronized (LOCK) {
            Accounts.Account a = Accounts.accounts.get(sub);
            if (a == null) {
                throw new IllegalArgumentException("no account " + sub);
            }
            a.pro = pro;
            a.proUntil = pro ? expiresAt : null;
        }
    }

    // ---- requests and replies ----

    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange exchange;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String part : raw.split("&")) {
                    int eq = part.indexOf('=');
                    String k = eq < 0 ? part : part.substring(0, eq);
                    query.put(decode(k), eq < 0 ? "" : decode(part.substring(eq + 1)));
                }
            }
            body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new LinkedHashMap<>();
            }
            try {
                Object o = GSON.fromJson(text, Object.class);
                if (o instanceof Map) {
                    return (Map<String, Object>) o;
                }
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Fail(400, "bad_json");
        }

        String region() {
            String r = header("x-region");
            return r == null || r.isEmpty() ? "cn" : r;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Ends a request with a status and {"error": code}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String code) {
            super(code);
            this.status = status;
        }
    }

    static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(byte[] data, String type) {
        return new Reply(200, type, data);
    }

    static Reply ok() {
        return json(200, map("ok", true));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (LOCK) {
                reply = route(req);
            }
        } catch (Fail f) {
            reply = json(f.status, map("error", f.getMessage()));
        } catch (RuntimeException e) {
            reply = json(500, map("error", "server_error", "detail", String.valueOf(e)));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (reply.body == null || reply.status == 204) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.getResponseHeaders().set("content-type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Reply route(Req r) {
        String[] seg = r.path.length() > 1 ? r.path.substring(1).split("/") : new String[]{""};
        for (int i = 0; i < seg.length; i++) {
            seg[i] = decode(seg[i]);
        }
        switch (seg[0]) {
            case "auth":
            case "me":
            case "pay":
                return Accounts.route(r, seg);
            case "sync":
                return SyncStore.route(r, seg);
            case "bundle":
            case "share":
            case "b":
            case "d":
            case "dashboard":
            case "board":
            case "ai":
                return Bundles.route(r, seg);
            case "tv":
                return tv(r, seg);
            case "oauth":
                return oauth(r, seg);
            case "echo":
                // What the request carried, as the server saw it.
                return json(200, map("method", r.method, "query", r.query, "headers", new LinkedHashMap<>(r.exchange.getRequestHeaders())));
            case "feedback":
            case "wishes":
            case "report":
                return wishes(r, seg);
            case "app-version":
                // The server's release record: the build this stand-in was started with.
                String version = System.getProperty("xb.server.appVersion", "0.1");
                return json(200, map("platform", r.query.getOrDefault("platform", "android"), "latest", version,
                        "minSupported", version, "url", baseUrl + "/app-version", "notes", ""));
            default:
                throw new Fail(404, "not_found");
        }
    }

    // ---- TV boxes: a TV registers, phones drop one sealed board into its box, the TV polls it ----

    private static Reply tv(Req r, String[] seg) {
        if (seg.length == 1 && r.method.equals("POST")) {
            Map<String, Object> body = r.json();
            String id = randomId(16);
            String poll = randomId(24);
            tvs.put(id, map("poll", poll, "tag", str(body, "tag"), "name", str(body, "name")));
            return json(200, map("tvId", id, "poll", poll));
        }
        Map<String, Object> tv = seg.length > 1 ? tvs.get(seg[1]) : null;
        if (tv == null) {
            throw new Fail(404, "tv_unknown");
        }
        boolean pollOk = String.valueOf(tv.get("poll")).equals(r.header("x-tv-poll"));
        if (seg.length == 2 && r.method.equals("DELETE")) {
            if (!pollOk) {
                throw new Fail(403, "forbidden");
            }
            tvs.remove(seg[1]);
            return ok();
        }
        if (seg.length == 3 && seg[2].equals("box") && r.method.equals("GET")) {
            if (!pollOk) {
                throw new Fail(403, "forbidden");
            }
            Object box = tv.remove("box");
            return box == null ? new Reply(204, null, null) : json(200, map("ct", box));
        }
        if (seg.length == 3 && seg[2].equals("box") && r.method.equals("POST")) {
            Map<String, Object> body = r.json();
            String blob = str(body, "blob");
            if (blob == null || blob.isEmpty()) {
                throw new Fail(400, "bad_blob");
            }
            if (tv.get("tag") != null && !tv.get("tag").equals(str(body, "tag"))) {
                throw new Fail(403, "bad_tag");
            }
            tv.put("box", blob);
            return ok();
        }
        throw new Fail(404, "not_found");
    }

    // ---- a third party's OAuth sign-in: authorization code with PKCE, and refresh ----

    private static Reply oauth(Req r, String[] seg) {
        String path = String.join("/", seg);
        String redirect = r.query.get("redirect_uri");
        if (path.equals("oauth/authorize") && r.method.equals("GET") && redirect != null) {
            // The user agrees at once: back to the client's redirect with a one-time code and the state.
            String code = randomId(16);
            oauthCodes.put(code, map("client", r.query.get("client_id"), "redirect", redirect, "challenge", r.query.get("code_challenge")));
            Reply reply = new Reply(302, null, null);
            reply.headers.put("location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + "&state=" + URLEncoder.encode(r.query.getOrDefault("state", ""), StandardCharsets.UTF_8));
            return reply;
        }
        if (!path.equals("oauth/token") || !r.method.equals("POST")) {
            throw new Fail(404, "not_found");
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String client = form.get("client_id");
        if ("authorization_code".equals(form.get("grant_type"))) {
            Map<String, Object> given = oauthCodes.remove(form.get("code"));
            String verifier = form.get("code_verifier");
            if (given == null || !Objects.equals(given.get("client"), client) || !given.get("redirect").equals(form.get("redirect_uri"))
                    || given.get("challenge") != null && (verifier == null || !given.get("challenge").equals(s256(verifier)))) {
                throw new Fail(400, "invalid_grant");
            }
        } else if (!"refresh_token".equals(form.get("grant_type")) || client == null || !client.equals(oauthRefresh.remove(form.get("refresh_token")))) {
            throw new Fail(400, "invalid_grant");
        }
        String refresh = randomId(24);
        oauthRefresh.put(refresh, client);
        return json(200, map("access_token", randomId(24), "token_type", "Bearer", "expires_in", 3600, "refresh_token", refresh));
    }

    // ---- feedback, wishes and reports ----

    private static Reply wishes(Req r, String[] seg) {
        String path = String.join("/", seg);
        if (path.equals("feedback") && r.method.equals("POST")) {
            Map<String, Object> body = r.json();
            String action = str(body, "action");
            String text = str(body, "body") == null ? "" : str(body, "body").trim();
            if (action == null || action.isEmpty()) {
                throw new Fail(400, "bad_action");
            }
            if (action.equals("wish") && text.isEmpty()) {
                throw new Fail(400, "empty");
            }
            Accounts.Session s = Accounts.optionalSession(r);
            long now = System.currentTimeMillis();
            Map<String, Object> entry = map("feedbackId", "fb_" + randomId(9), "createdAt", now, "said", text,
                    "action", action, "sub", s == null ? null : s.account.sub, "request", body);
            Map<String, Object> reply = map("id", entry.get("feedbackId"), "notify", false);
            if (action.equals("wish")) {
                List<Map<String, Object>> near = new ArrayList<>();
                int same = 0;
                for (Map<String, Object> other : feedback) {
                    if (other.get("wish") != null && text.equalsIgnoreCase(String.valueOf(other.get("said")))) {
                        same++;
                    }
                    if (other.get("wish") != null && sharesWord(text, String.valueOf(other.get("said"))) && near.size() < 5) {
                        near.add(publicWish(other));
                    }
                }
                List<Map<String, Object>> results = Bundles.matchWidgets(text, 5);
                String firstLine = text.split("\n", 2)[0];
                entry.put("wish", map("id", "w_" + randomId(9), "title", limit(firstLine, 40),
                        "status", results.isEmpty() ? "received" : "done", "done", results.isEmpty() ? null : "exists",
                        "updatedAt", now, "results", results));
                Map<String, Object> wish = new LinkedHashMap<>((Map<String, Object>) entry.get("wish"));
                wish.put("near", near);
                wish.put("repeat", same > 0);
                wish.put("count", same + 1);
                reply.put("wish", wish);
            }
            feedback.add(entry);
            return json(200, reply);
        }
        if (path.equals("report") && r.method.equals("POST")) {
            Accounts.Session s = Accounts.session(r);
            Map<String, Object> entry = map("feedbackId", "rp_" + randomId(9), "createdAt", System.currentTimeMillis(),
                    "action", "report", "sub", s.account.sub, "request", r.json());
            feedback.add(entry);
            return json(200, map("ok", true, "id", entry.get("feedbackId")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (path.equals("wishes/lookup") && r.method.equals("POST")) {
            List<?> ids = list(r.json(), "feedbackIds");
            for (Map<String, Object> e : feedback) {
                if (e.get("wish") != null && ids.contains(e.get("feedbackId"))) {
                    out.add(publicWish(e));
                }
            }
        } else if (path.equals("wishes/mine") && r.method.equals("GET")) {
            String sub = Accounts.session(r).account.sub;
            for (Map<String, Object> e : feedback) {
                if (e.get("wish") != null && sub.equals(e.get("sub"))) {
                    out.add(publicWish(e));
                }
            }
        } else if (path.equals("wishes/near") && r.method.equals("GET")) {
            return json(200, map("near", Bundles.matchWidgets(r.query.getOrDefault("q", ""), 3)));
        } else {
            throw new Fail(404, "not_found");
        }
        return json(200, map("wishes", out));
    }

    private static Map<String, Object> publicWish(Map<String, Object> e) {
        return map("feedbackId", e.get("feedbackId"), "createdAt", e.get("createdAt"), "said", e.get("said"), "wish", e.get("wish"));
    }

    // ---- small helpers ----

    /** Lower-cased words of a text: runs of two or more letters or digits. */
    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.codePointCount(0, w.length()) > 1) {
                out.add(w);
            }
        }
        return out;
    }

    /** Whether either text holds a word of the other. */
    static boolean sharesWord(String a, String b) {
        String la = a.toLowerCase(Locale.ROOT);
        String lb = b.toLowerCase(Locale.ROOT);
        for (String w : words(a)) {
            if (lb.contains(w)) {
                return true;
            }
        }
        for (String w : words(b)) {
            if (la.contains(w)) {
                return true;
            }
        }
        return false;
    }

    static String limit(String s, int codePoints) {
        return s.codePointCount(0, s.length()) <= codePoints ? s : s.substring(0, s.offsetByCodePoints(0, codePoints));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof String ? (String) v : null;
    }

    static List<?> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<?>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    static String randomId(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String sha256Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PKCE's S256: base64url of the text's SHA-256, no padding. */
    static String s256(String text) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-decodes (a '+' stays a '+'); text that is not well encoded is taken as it stands. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
