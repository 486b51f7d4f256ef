// The app server's stand-in: end-to-end cloud sync. It stores the sealed records, blobs, devices
// and pairing boxes it is sent, per account, and hands them back; it never sees their contents.
package xbserver;

import static xbserver.XbServer.Fail;
import static xbserver.XbServer.Reply;
import static xbserver.XbServer.Req;
import static xbserver.XbServer.json;
import static xbserver.XbServer.map;
import static xbserver.XbServer.obj;
import static xbserver.XbServer.ok;
import static xbserver.XbServer.str;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** /sync/...: state, enable, devices, push, changes, head, blobs, delete and pairing boxes. */
final class SyncStore {
    static final class Data {
        boolean enabled;
        long epoch = 1;
        String keyCheck;
        long seq;
        /** rid -> {rid, seq, dev, del, cipher, blob, size, refs}. */
        final Map<String, Map<String, Object>> records = new LinkedHashMap<>();
        final Map<String, byte[]> blobs = new HashMap<>();
        /** device id -> {id, platform, label, createdAt, lastSeen, revoked}. */
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final Map<String, String> deviceTokens = new HashMap<>();
    }

    /** Pairing boxes by pair id, left by one device for another. */
    static final Map<String, String> pairBoxes = new HashMap<>();

    private SyncStore() {
    }

    static void reset() {
        pairBoxes.clear();
    }

    static Reply route(Req r, String[] seg) {
        String m = r.method;
        if (seg.length == 3 && seg[1].equals("pair")) {
            if (m.equals("GET")) {
                String box = pairBoxes.get(seg[2]);
                // 425 (Too Early) while the other device hasn't left its box: the app keeps polling.
                if (box == null) {
                    throw new Fail(425, "pair_pending");
                }
                return json(200, map("box", box));
            }
            String box = str(r.json(), "box");
            if (box == null || box.isEmpty()) {
                throw new Fail(400, "bad_box");
            }
            pairBoxes.put(seg[2], box);
            return ok();
        }
        Accounts.Account account = Accounts.session(r).account;
        Data d = account.sync;
        String device = r.header("x-sync-device");
        Map<String, Object> dev = device == null ? null : d.devices.get(device);
        String what = seg.length > 1 ? seg[1] : "";
        // a removed device may still read the account's state and register anew (register clears "revoked")
        boolean joins = seg.length == 2 && (what.equals("state") || what.equals("enable") || what.equals("devices"));
        if (dev != null && Boolean.TRUE.equals(dev.get("revoked")) && !joins) {
            throw new Fail(401, "sync_device_revoked");
        }
        if (dev != null) {
            dev.put("lastSeen", System.currentTimeMillis());
        }
        if (what.equals("state") && m.equals("GET")) {
            long bytes = 0;
            int live = 0;
            for (Map<String, Object> rec : d.records.values()) {
                bytes += rec.get("cipher") instanceof String ? ((String) rec.get("cipher")).length() : 0;
                live += Boolean.TRUE.equals(rec.get("del")) ? 0 : 1;
            }
            for (byte[] b : d.blobs.values()) {
                bytes += b.length;
            }
            return json(200, map("enabled", d.enabled, "epoch", d.epoch, "keyCheck", d.keyCheck, "seq", d.seq, "compactSeq", 0,
                    "tier", Accounts.proActive(account) ? "pro" : "free", "usage", map("bytes", bytes, "records", live),
                    "devices", new ArrayList<>(d.devices.values())));
        }
        if (what.equals("head") && m.equals("GET")) {
            return json(200, map("seq", d.seq, "epoch", d.epoch, "compactSeq", 0));
        }
        if (what.equals("enable") && m.equals("POST")) {
            Map<String, Object> body = r.json();
            String keyCheck = str(body, "keyCheck");
            if (keyCheck == null || keyCheck.isEmpty()) {
                throw new Fail(400, "bad_key_check");
            }
            d.enabled = true;
            d.keyCheck = keyCheck;
            d.epoch = body.get("epoch") instanceof Number ? ((Number) body.get("epoch")).longValue() : 1;
            return json(200, map("deviceToken", register(d, obj(body.get("device")))));
        }
        if (what.equals("delete") && seg.length == 2 && m.equals("POST")) {
            account.sync = new Data();
            return ok();
        }
        if (!d.enabled) {
            throw new Fail(409, "sync_not_enabled");
        }
        if (what.equals("devices") && seg.length == 2 && m.equals("POST")) {
            return json(200, map("deviceToken", register(d, obj(r.json().get("device")))));
        }
        if (what.equals("devices") && seg.length == 4 && seg[3].equals("delete") && m.equals("POST")) {
            Map<String, Object> gone = d.devices.get(seg[2]);
            if (gone == null) {
                throw new Fail(404, "device_not_found");
            }
            gone.put("revoked", true);
            d.deviceTokens.remove(seg[2]);
            return ok();
        }
        if (what.equals("push") && m.equals("POST")) {
            List<Object> results = new ArrayList<>();
            for (Object o : XbServer.list(r.json(), "records")) {
                Map<String, Object> in = obj(o);
                String rid = str(in, "rid");
                if (rid == null) {
                    continue;
                }
                Map<String, Object> cur = d.records.get(rid);
                long curSeq = cur == null ? 0 : (long) cur.get("seq");
                long base = in.get("baseSeq") instanceof Number ? ((Number) in.get("baseSeq")).longValue() : 0;
                if (base != curSeq) {
                    results.add(map("rid", rid, "ok", false, "seq", curSeq));
                    continue;
                }
                String blob = str(in, "blob");
                Map<String, Object> rec = map("rid", rid, "seq", ++d.seq, "dev", device, "del", Boolean.TRUE.equals(in.get("del")),
                        "cipher", str(in, "cipher"), "blob", blob, "size", blob != null && d.blobs.containsKey(blob) ? d.blobs.get(blob).length : null,
                        "refs", in.get("refs"));
                d.records.remove(rid);
                d.records.put(rid, rec);
                results.add(map("rid", rid, "ok", true, "seq", d.seq));
            }
            return json(200, map("results", results, "seq", d.seq));
        }
        if (what.equals("changes") && m.equals("GET")) {
            long since = parseLong(r.query.get("since"), 0);
            int limit = (int) Math.max(1, Math.min(500, parseLong(r.query.get("limit"), 200)));
            List<Map<String, Object>> after = new ArrayList<>();
            for (Map<String, Object> rec : d.records.values()) {
                if ((long) rec.get("seq") > since) {
                    after.add(rec);
                }
            }
            // records are kept in the order of their seq (a rewritten record moves to the end)
            List<Map<String, Object>> page = after.subList(0, Math.min(limit, after.size()));
            Map<String, Object> out = map("records", new ArrayList<>(page), "seq", d.seq);
            if (page.size() < after.size()) {
                out.put("next", page.get(page.size() - 1).get("seq"));
            }
            return json(200, out);
        }
        if (what.equals("blob") && seg.length == 3) {
            if (m.equals("GET")) {
                byte[] b = d.blobs.get(seg[2]);
                if (b == null) {
                    throw new Fail(404, "blob_not_found");
                }
                return XbServer.bytes(b, "application/octet-stream");
            }
            if (m.equals("PUT") || m.equals("POST")) {
                d.blobs.put(seg[2], r.body);
                return json(200, map("ok", true, "size", r.body.length));
            }
        }
        throw new Fail(404, "not_found");
    }

    private static String register(Data d, Map<String, Object> device) {
        String id = str(device, "id");
        if (id == null || id.isEmpty()) {
            throw new Fail(400, "bad_device");
        }
        long now = System.currentTimeMillis();
        d.devices.put(id, map("id", id, "platform", str(device, "platform"), "label", str(device, "label"),
                "createdAt", now, "lastSeen", now, "revoked", false));
        String token = XbServer.randomId(24);
        d.deviceTokens.put(id, token);
        return token;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
