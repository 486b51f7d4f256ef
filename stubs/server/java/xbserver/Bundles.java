// The app server's stand-in: the bundle store and what is built from it. It signs with its own
// Ed25519 keys (stubs/server/keys, whose public halves the app's pubkeys.json and sharekeys.json
// hold); the AI board is not rebuilt: it answers a plain board built from the request.
package xbserver;

import static xbserver.XbServer.Fail;
import static xbserver.XbServer.GSON;
import static xbserver.XbServer.Reply;
import static xbserver.XbServer.Req;
import static xbserver.XbServer.json;
import static xbserver.XbServer.map;
import static xbserver.XbServer.obj;
import static xbserver.XbServer.ok;
import static xbserver.XbServer.randomId;
import static xbserver.XbServer.str;

import com.google.gson.Gson;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Store bundles (meta, archive, ownership), bundle shares, dashboard shares, board resolve, board templates and the AI board. */
final class Bundles {
    static final String STORE_KEY_ID = "standin-store-1";
    static final String SHARE_KEY_ID = "standin-share-1";
    static final Pattern WIDGET_FILE = Pattern.compile("xWidget/widgets/([^/]+)\\.json");
    /** The app's canonical JSON writes keys and strings as a default Gson does. */
    private static final Gson PLAIN = new Gson();

    static final class Bundle {
        String id;
        int version;
        Map<String, Object> manifest;
        byte[] zip;
        String owner;
        long publishedAt;
        Map<String, byte[]> files;
        final Map<String, Map<String, Object>> widgets = new LinkedHashMap<>();
    }

    static final Map<String, Bundle> bundles = new LinkedHashMap<>();
    /** sid -> {sid, ref, owner, bundleId, zip, revokeToken, revoked, createdAt}. */
    static final Map<String, Map<String, Object>> shares = new LinkedHashMap<>();
    /** id -> {id, snapshot, digest, resolved, createdAt, expiresAt, revokeToken, revoked}. */
    static final Map<String, Map<String, Object>> dashShares = new LinkedHashMap<>();
    /** AI board session -> rounds used. */
    static final Map<String, Integer> aiSessions = new HashMap<>();
    static final int AI_ROUNDS = 3;
    /** The AI board's widget limit for a free and a pro account. */
    static final int AI_FREE = 1;
    static final int AI_PRO = 20;
    private static PrivateKey storeKey;
    private static PrivateKey shareKey;

    private Bundles() {
    }

    static void reset() {
        bundles.clear();
        shares.clear();
        dashShares.clear();
        aiSessions.clear();
        File keys = new File(System.getProperty("xb.server.keys", "stubs/server/keys"));
        storeKey = readKey(new File(keys, "store.pem"));
        shareKey = readKey(new File(keys, "share.pem"));
        // The catalogue: the app's built-in bundles, and whatever a test adds later.
        File[] dirs = new File(System.getProperty("xb.server.bundles", "src/main/assets/bundles")).listFiles(File::isDirectory);
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (File dir : dirs) {
                add(readDir(dir), null);
            }
        }
    }

    // ---- signing ----

    private static PrivateKey readKey(File pem) {
        try {
            String text = Files.readString(pem.toPath()).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("Ed25519").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("server stand-in key " + pem + ": " + e, e);
        }
    }

    /** Lists the files' hashes in the manifest, names the key and signs its canonical form. */
    private static Map<String, Object> sign(Map<String, Object> manifest, Map<String, byte[]> files, String keyId, PrivateKey key) {
        Map<String, Object> m = new LinkedHashMap<>(manifest);
        m.remove("signature");
        Map<String, Object> hashes = new TreeMap<>();
        files.forEach((rel, data) -> hashes.put(rel, "sha256:" + XbServer.sha256Hex(data)));
        m.put("keyId", keyId);
        m.put("files", hashes);
        try {
            Signature s = Signature.getInstance("Ed25519");
            s.initSign(key);
            s.update(canonical(m).getBytes(StandardCharsets.UTF_8));
            m.put("signature", "ed25519:" + Base64.getEncoder().encodeToString(s.sign()));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** Canonical JSON as the app checks it: keys in code-point order, no spaces, whole numbers without a fraction. */
    static String canonical(Object v) {
        if (v == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            TreeMap<String, Object> sorted = new TreeMap<>(Bundles::compareCodePoints);
            ((Map<?, ?>) v).forEach((k, x) -> sorted.put(String.valueOf(k), x));
            sb.append('{');
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(PLAIN.toJson(e.getKey())).append(':').append(canonical(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof Collection) {
            sb.append('[');
            for (Object o : (Collection<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(canonical(o));
            }
            return sb.append(']').toString();
        }
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return "null";
            }
            return d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (v instanceof Boolean) {
            return v.toString();
        }
        return PLAIN.toJson(String.valueOf(v));
    }

    private static int compareCodePoints(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            int ca = a.codePointAt(i);
            int cb = b.codePointAt(j);
            if (ca != cb) {
                return Integer.compare(ca, cb);
            }
            i += Character.charCount(ca);
            j += Character.charCount(cb);
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    private static byte[] zip(Map<String, Object> manifest, Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("manifest.json"));
            z.write(GSON.newBuilder().setPrettyPrinting().create().toJson(manifest).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            for (Map.Entry<String, byte[]> e : new TreeMap<>(files).entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A folder's files by relative path (dot-files left out). */
    static Map<String, byte[]> readDir(File dir) {
        Map<String, byte[]> files = new TreeMap<>();
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk::iterator) {
                String rel = dir.toPath().relativize(p).toString().replace(File.separatorChar, '/');
                if (Files.isRegularFile(p) && !rel.startsWith(".") && !rel.contains("/.")) {
                    files.put(rel, Files.readAllBytes(p));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }

    private static Map<String, byte[]> unzip(byte[] data) {
        Map<String, byte[]> files = new TreeMap<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
                String name = e.getName();
                if (name.startsWith("/") || name.contains("..") || name.contains("\\")) {
                    throw new Fail(400, "bad_archive");
                }
                if (!e.isDirectory()) {
                    files.put(name, z.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new Fail(400, "bad_archive");
        }
        if (files.isEmpty()) {
            throw new Fail(400, "bad_archive");
        }
        return files;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> manifestOf(Map<String, byte[]> files) {
        byte[] raw = files.remove("manifest.json");
        Object m = null;
        try {
            m = raw == null ? null : GSON.fromJson(new String(raw, StandardCharsets.UTF_8), Object.class);
        } catch (RuntimeException ignored) {
            // answered below
        }
        if (!(m instanceof Map) || !(((Map<?, ?>) m).get("id") instanceof String)) {
            throw new Fail(400, "bad_manifest");
        }
        Map<String, Object> manifest = new LinkedHashMap<>((Map<String, Object>) m);
        manifest.remove("keyId");
        manifest.remove("files");
        manifest.remove("signature");
        return manifest;
    }

    /** Adds (or replaces) a store bundle from its files, signed with the store key. */
    static Bundle add(Map<String, byte[]> files, String owner) {
        files = new TreeMap<>(files);
        Map<String, Object> manifest = manifestOf(files);
        manifest.putIfAbsent("version", 1L);
        Bundle b = new Bundle();
        b.id = (String) manifest.get("id");
        b.version = ((Number) manifest.get("version")).intValue();
        b.manifest = sign(manifest, files, STORE_KEY_ID, storeKey);
        b.files = files;
        b.zip = zip(b.manifest, files);
        b.owner = owner;
        b.publishedAt = System.currentTimeMillis();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            Matcher mt = WIDGET_FILE.matcher(e.getKey());
            if (mt.matches()) {
                try {
                    Map<String, Object> w = new LinkedHashMap<>(obj(GSON.fromJson(new String(e.getValue(), StandardCharsets.UTF_8), Object.class)));
                    w.putIfAbsent("id", mt.group(1));
                    b.widgets.put(String.valueOf(w.get("id")), w);
                } catch (RuntimeException ignored) {
                    // a widget file that is not JSON is not offered
                }
            }
        }
        bundles.put(b.id, b);
        return b;
    }

    // ---- views ----

    static Map<String, Object> meta(Bundle b) {
        Map<String, Object> m = new LinkedHashMap<>(b.manifest);
        m.remove("files");
        m.remove("keyId");
        m.remove("signature");
        m.remove("share");
        m.put("version", b.version);
        m.putIfAbsent("tier", "community");
        m.putIfAbsent("minEngine", 0);
        m.put("bundleUrl", XbServer.baseUrl + "/bundle/" + b.id + "/archive?v=" + b.version);
        m.put("sha256", "sha256:" + XbServer.sha256Hex(b.zip));
        m.put("archiveSize", b.zip.length);
        m.put("publishedAt", b.publishedAt);
        if (b.files.containsKey("logo.png")) {
            m.put("logoUrl", XbServer.baseUrl + "/bundle/" + b.id + "/logo.png");
        }
        if (b.owner != null) {
            Accounts.Account a = Accounts.accounts.get(b.owner);
            m.put("publisher", map("handle", b.owner, "displayName", a == null ? null : Accounts.displayName(a), "deleted", a == null));
        }
        return m;
    }

    /** A widget of the catalogue by "bundle/widget" (or a bare widget id), with its bundle, version and layout. */
    static Map<String, Object> widgetInfo(String ref) {
        int slash = ref.indexOf('/');
        for (Bundle b : bundles.values()) {
            if (slash >= 0 && !b.id.equals(ref.substring(0, slash))) {
                continue;
            }
            Map<String, Object> w = b.widgets.get(slash >= 0 ? ref.substring(slash + 1) : ref);
            if (w != null) {
                Map<String, Object> info = new LinkedHashMap<>(w);
                info.put("bundle", b.id);
                info.put("widget", w.get("id"));
                info.put("ref", b.id + "/" + w.get("id"));
                info.put("version", b.version);
                info.putIfAbsent("layout", 22);
                info.putIfAbsent("tier", b.manifest.getOrDefault("tier", "community"));
                return info;
            }
        }
        return null;
    }

    /** Catalogue widgets whose words meet the text's, best first, as wish results. */
    static List<Map<String, Object>> matchWidgets(String text, int max) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : search(text, max)) {
            out.add(map("bundle", w.get("bundle"), "widget", w.get("widget"), "title", w.get("title") == null ? w.get("widget") : w.get("title"),
                    "sub", w.get("sub"), "tier", w.get("tier"), "layout", w.get("layout"), "tool", bundles.get(w.get("bundle")).manifest.get("title")));
        }
        return out;
    }

    private static List<Map<String, Object>> search(String text, int max) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (max <= 0) {
            return found;
        }
        for (Bundle b : bundles.values()) {
            for (String wid : b.widgets.keySet()) {
                Map<String, Object> info = widgetInfo(b.id + "/" + wid);
                String hay = (info.get("title") + " " + info.get("sub") + " " + wid + " " + b.manifest.get("title")).toLowerCase(Locale.ROOT);
                if (XbServer.sharesWord(text, hay) && found.size() < max) {
                    found.add(info);
                }
            }
        }
        return found;
    }

    private static List<String> refs(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : (joined == null ? "" : joined).split(",")) {
            if (!s.trim().isEmpty() && !out.contains(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** The widgets the refs name and the meta of their bundles. */
    private static Map<String, Object> resolve(List<String> refs, String region) {
        Map<String, Object> widgets = new LinkedHashMap<>();
        Map<String, Object> metas = new LinkedHashMap<>();
        for (String ref : refs) {
            Map<String, Object> info = widgetInfo(ref);
            if (info != null) {
                widgets.put(ref, info);
                metas.put((String) info.get("bundle"), meta(bundles.get(info.get("bundle"))));
            } else if (bundles.containsKey(ref)) {
                metas.put(ref, meta(bundles.get(ref)));
            }
        }
        return map("widgets", widgets, "bundles", metas, "region", region);
    }

    /** A region's template config: one template per catalogue bundle with widgets, those widgets as its items, and the AI board's limits. */
    private static Map<String, Object> templates(String region) {
        List<Object> templates = new ArrayList<>();
        for (Bundle b : bundles.values()) {
            List<Object> items = new ArrayList<>();
            for (String wid : b.widgets.keySet()) {
                Map<String, Object> info = widgetInfo(b.id + "/" + wid);
                items.add(map("ref", info.get("ref"), "layout", info.get("layout")));
            }
            if (!items.isEmpty()) {
                templates.add(map("id", b.id, "title", b.manifest.getOrDefault("title", b.id),
                        "description", b.manifest.getOrDefault("description", ""), "items", items));
            }
        }
        return map("region", region, "updatedAt", System.currentTimeMillis(), "templates", templates,
                "ai", map("limits", map("free", AI_FREE, "pro", AI_PRO)));
    }

    // ---- routes ----

    static Reply route(Req r, String[] seg) {
        String m = r.method;
        if (seg[0].equals("bundle") && seg.length == 3) {
            Bundle b = bundles.get(seg[1]);
            if (b == null) {
                throw new Fail(404, "not_found");
            }
            switch (seg[2]) {
                case "meta":
                    return json(200, meta(b));
                case "mine":
                    return json(200, map("mine", Accounts.session(r).account.sub.equals(b.owner)));
                case "archive":
                    return XbServer.bytes(b.zip, "application/zip");
                default:
                    if (b.files.containsKey(seg[2])) {
                        return XbServer.bytes(b.files.get(seg[2]), "application/octet-stream");
                    }
                    throw new Fail(404, "not_found");
            }
        }
        if (seg[0].equals("share")) {
            return share(r, seg);
        }
        if (seg[0].equals("b") && seg.length == 2 && m.equals("GET")) {
            Map<String, Object> s = shares.get(seg[1]);
            if (s == null) {
                throw new Fail(404, "not_found");
            }
            if (Boolean.TRUE.equals(s.get("revoked"))) {
                throw new Fail(410, "revoked");
            }
            return XbServer.bytes((byte[]) s.get("zip"), "application/zip");
        }
        if (seg[0].equals("board") && seg.length == 2 && seg[1].equals("resolve") && m.equals("GET")) {
            Map<String, Object> out = resolve(refs(r.query.get("refs")), r.region());
            Map<String, Object> alerts = new LinkedHashMap<>();
            for (String ref : refs(r.query.get("alerts"))) {
                Map<String, Object> info = widgetInfo(ref);
                if (info != null) {
                    alerts.put(ref, info);
                }
            }
            out.put("alerts", alerts);
            return json(200, out);
        }
        if (seg[0].equals("board") && seg.length == 2 && seg[1].equals("templates") && m.equals("GET")) {
            return json(200, templates(r.query.getOrDefault("region", r.region())));
        }
        if (seg[0].equals("ai") && seg.length == 2 && seg[1].equals("board") && m.equals("POST")) {
            return aiBoard(r);
        }
        if (seg[0].equals("d") && seg.length == 2 && m.equals("GET")) {
            return json(200, dashShare(seg[1]));
        }
        if (seg[0].equals("dashboard") && seg.length >= 2 && seg[1].equals("share")) {
            if (seg.length == 2 && m.equals("POST")) {
                return createDashShare(r);
            }
            if (seg.length == 3 && seg[2].equals("catalog") && m.equals("GET")) {
                return json(200, map("widgets", resolve(refs(r.query.get("refs")), r.region()).get("widgets")));
            }
            if (seg.length == 3 && m.equals("GET")) {
                return json(200, dashShare(seg[2]));
            }
            if (seg.length == 3 && m.equals("DELETE")) {
                Map<String, Object> s = dashShares.get(seg[2]);
                if (s == null) {
                    throw new Fail(404, "not_found");
                }
                if (!s.get("revokeToken").equals(r.header("x-share-revoke"))) {
                    throw new Fail(403, "forbidden");
                }
                s.put("revoked", true);
                return ok();
            }
        }
        throw new Fail(404, "not_found");
    }

    // ---- bundle shares: the stand-in signs an uploaded bundle with its share key ----

    private static Reply share(Req r, String[] seg) {
        if (seg.length == 1 && r.method.equals("POST")) {
            Accounts.Session s = Accounts.session(r);
            Map<String, byte[]> files = unzip(r.body);
            Map<String, Object> manifest = manifestOf(files);
            manifest.remove("share");
            String id = (String) manifest.get("id");
            String sid = randomId(16);
            String ref = "r" + XbServer.sha256Hex((s.account.sub + "/" + id).getBytes(StandardCharsets.UTF_8)).substring(0, 24);
            manifest.put("share", map("sid", sid, "ref", ref, "by", Accounts.displayName(s.account), "at", System.currentTimeMillis()));
            Map<String, Object> signed = sign(manifest, files, SHARE_KEY_ID, shareKey);
            String revokeToken = randomId(24);
            shares.put(sid, map("sid", sid, "ref", ref, "owner", s.account.sub, "bundleId", id, "zip", zip(signed, files),
                    "revokeToken", revokeToken, "revoked", false, "createdAt", System.currentTimeMillis()));
            return json(200, map("sid", sid, "ref", ref, "url", XbServer.baseUrl + "/b/" + sid, "revokeToken", revokeToken));
        }
        if (seg.length == 2 && seg[1].equals("status") && r.method.equals("POST")) {
            List<?> sids = XbServer.list(r.json(), "sids");
            if (sids.size() > 200) {
                throw new Fail(400, "too_many");
            }
            List<Object> revoked = new ArrayList<>();
            for (Object sid : sids) {
                Map<String, Object> s = shares.get(String.valueOf(sid));
                if (s != null && Boolean.TRUE.equals(s.get("revoked"))) {
                    revoked.add(sid);
                }
            }
            return json(200, map("revoked", revoked));
        }
        if (seg.length == 3 && seg[2].equals("revoke") && r.method.equals("POST")) {
            Map<String, Object> s = shares.get(seg[1]);
            if (s == null) {
                throw new Fail(404, "not_found");
            }
            Accounts.Session who = Accounts.optionalSession(r);
            if (!s.get("revokeToken").equals(r.header("x-share-revoke")) && (who == null || !who.account.sub.equals(s.get("owner")))) {
                throw new Fail(403, "forbidden");
            }
            s.put("revoked", true);
            return ok();
        }
        throw new Fail(404, "not_found");
    }

    // ---- dashboard shares ----

    private static Reply createDashShare(Req r) {
        Map<String, Object> body = r.json();
        Map<String, Object> snapshot = body.containsKey("snapshot") ? obj(body.get("snapshot")) : body;
        List<?> items = XbServer.list(snapshot, "items");
        if (!(snapshot.get("board") instanceof Map) || items.isEmpty() || items.size() > 128) {
            throw new Fail(400, "bad_dashboard");
        }
        List<String> refs = new ArrayList<>();
        Map<String, Object> unavailable = new LinkedHashMap<>();
        for (Object o : items) {
            Map<String, Object> item = obj(o);
            String ref = item.get("bundle") + "/" + item.get("widget");
            refs.add(ref);
            if (!bundles.containsKey(String.valueOf(item.get("bundle")))) {
                unavailable.put(String.valueOf(item.get("key")), "bundle_unavailable");
            } else if (widgetInfo(ref) == null) {
                unavailable.put(String.valueOf(item.get("key")), "widget_unavailable");
            }
        }
        Map<String, Object> resolved = resolve(refs, r.region());
        resolved.put("unavailable", unavailable);
        long now = System.currentTimeMillis();
        Object days = body.get("ttlDays");
        long ttl = (days instanceof Number ? ((Number) days).longValue() : 7L) * 24 * 60 * 60 * 1000L;
        String id = randomId(24);
        Map<String, Object> share = map("id", id, "snapshot", snapshot,
                "digest", "sha256:" + XbServer.sha256Hex(canonical(snapshot).getBytes(StandardCharsets.UTF_8)),
                "resolved", resolved, "createdAt", now, "expiresAt", now + ttl, "revokeToken", randomId(24), "revoked", false);
        dashShares.put(id, share);
        return json(200, map("id", id, "url", "https://get.replica.example/d/" + id, "digest", share.get("digest"),
                "createdAt", now, "expiresAt", share.get("expiresAt"), "revokeToken", share.get("revokeToken")));
    }

    private static Map<String, Object> dashShare(String id) {
        Map<String, Object> s = dashShares.get(id);
        if (s == null) {
            throw new Fail(404, "not_found");
        }
        if (Boolean.TRUE.equals(s.get("revoked"))) {
            throw new Fail(410, "revoked");
        }
        if ((long) s.get("expiresAt") <= System.currentTimeMillis()) {
            throw new Fail(410, "expired");
        }
        return map("id", id, "snapshot", s.get("snapshot"), "digest", s.get("digest"), "resolved", s.get("resolved"),
                "createdAt", s.get("createdAt"), "expiresAt", s.get("expiresAt"));
    }

    // ---- the AI board, not rebuilt: a plain board of the catalogue widgets whose words meet the text ----

    private static Reply aiBoard(Req r) {
        Map<String, Object> body = r.json();
        String text = str(body, "text") == null ? "" : XbServer.decode(str(body, "text")).trim();
        if (text.isEmpty()) {
            throw new Fail(400, "bad_text");
        }
        Accounts.Session who = Accounts.optionalSession(r);
        int limit = who != null && Accounts.proActive(who.account) ? AI_PRO : AI_FREE;
        Map<String, Object> quota = obj(body.get("quota"));
        int cap = Math.min(limit, quota.get("maxItems") instanceof Number ? ((Number) quota.get("maxItems")).intValue() : 16);
        if (quota.get("widgetsLeft") instanceof Number) {
            cap = Math.min(cap, ((Number) quota.get("widgetsLeft")).intValue());
        }
        if (cap <= 0) {
            return json(429, map("error", "quota_exhausted", "limit", limit));
        }
        String session = str(body, "session");
        int round = session != null && aiSessions.containsKey(session) ? aiSessions.get(session) + 1 : 1;
        if (round > AI_ROUNDS) {
            return json(409, map("error", "rounds_exhausted", "limit", limit));
        }
        if (session == null || !aiSessions.containsKey(session)) {
            session = randomId(16);
        }
        aiSessions.put(session, round);
        Map<String, Object> prev = obj(body.get("prev"));
        List<Object> items = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Object o : XbServer.list(prev, "items")) {
            String ref = str(obj(o), "ref");
            if (ref != null && items.size() < cap) {
                items.add(o);
                seen.add(ref);
            }
        }
        boolean met = false;
        for (Map<String, Object> w : search(text, Integer.MAX_VALUE)) {
            met = true;
            String ref = (String) w.get("ref");
            if (!seen.contains(ref) && items.size() < cap) {
                items.add(map("ref", ref, "params", new LinkedHashMap<>()));
                seen.add(ref);
            }
        }
        String name = str(prev, "name") != null && !str(prev, "name").isEmpty() ? str(prev, "name") : XbServer.limit(text, 12);
        List<Object> unmet = new ArrayList<>();
        if (!met) {
            unmet.add(map("text", text, "refs", new ArrayList<>()));
        }
        return json(200, map("session", session, "round", round, "roundsLeft", AI_ROUNDS - round, "name", name,
                "target", str(body, "target"), "items", items, "unmet", unmet, "skipped", new ArrayList<>(),
                "alerts", new ArrayList<>(), "skippedAlerts", new ArrayList<>(), "usageLeft", cap - items.size(),
                "usageLimit", limit));
    }
}
