/*
 * Carries one synced record: type, key, version, an hlc string, optional per-field hashes, a
 * deleted flag and an optional JSON body. copy builds a variant with the hlc, field hashes or body
 * replaced, and toPayload turns an envelope into a JSON object with the short keys t, k, v, hlc,
 * fh, del and body.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SyncEnvelope {
    public final String type;
    public final String key;
    public final int version;
    public final String hlc;
    public final Map fieldHashes;
    public final boolean deleted;
    public final com.google.gson.JsonElement body;

    /**
     * Only the key goes through M4.Intrinsics.e; type, hlc, map and body are stored as given.
     */
    public SyncEnvelope(String type, String key, int version, String hlc, Map map, boolean deleted, com.google.gson.JsonElement body) {
        M4.Intrinsics.e(key, "k");
        this.type = type;
        this.key = key;
        this.version = version;
        this.hlc = hlc;
        this.fieldHashes = map;
        this.deleted = deleted;
        this.body = body;
    }

    /**
     * Bits of i pick which fields keep the old value: 8 keeps hlc, 16 keeps fieldHashes, 64 keeps
     * body, and a clear bit takes the passed argument instead. type, key, version and deleted
     * always come from envelope. For example, i = 72 (64 + 8) keeps hlc and body and takes
     * linkedHashMap as fieldHashes.
     */
    public static SyncEnvelope copy(SyncEnvelope envelope, String str, LinkedHashMap linkedHashMap, com.google.gson.JsonObject jsonObject, int i) {
        String type = envelope.type;
        String key = envelope.key;
        int version = envelope.version;
        String hlc = (i & 8) != 0 ? envelope.hlc : str;
        Map map = (i & 16) != 0 ? envelope.fieldHashes : linkedHashMap;
        boolean z = envelope.deleted;
        com.google.gson.JsonElement jsonElement = (i & 64) != 0 ? envelope.body : jsonObject;
        envelope.getClass();
        M4.Intrinsics.e(key, "k");
        M4.Intrinsics.e(hlc, "hlc");
        return new SyncEnvelope(type, key, version, hlc, map, z, jsonElement);
    }

    public final com.google.gson.JsonObject toPayload() {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("t", this.type);
        json.addProperty("k", this.key);
        json.addProperty("v", this.version);
        json.addProperty("hlc", this.hlc);
        Map map = this.fieldHashes;
        // fh is written only for a non-null, non-empty map, walking the key list from y4.k_2.B0;
        // each value is cast to String, so a non-String value throws ClassCastException.
        if (map != null && !map.isEmpty()) {
            com.google.gson.JsonObject fh = new com.google.gson.JsonObject();
            for (String k : (List<String>) y4.k_2.B0(map.keySet())) {
                fh.addProperty(k, (String) map.get(k));
            }
            json.add("fh", fh);
        }
        boolean deleted = this.deleted;
        // del is always written, but body only when not deleted and non-null, so a deleted
        // envelope never sends its body even if one is set.
        json.addProperty("del", deleted);
        if (!deleted) {
            com.google.gson.JsonElement body = this.body;
            if (body != null) {
                json.add("body", body);
            }
        }
        return json;
    }
    /**
     * Checks all seven fields in declaration order; version is compared with != and deleted with
     * !=.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncEnvelope)) {
            return false;
        }
        SyncEnvelope that = (SyncEnvelope) other;
        if (!M4.Intrinsics.a(this.type, that.type)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.key, that.key)) {
            return false;
        }
        if (this.version != that.version) {
            return false;
        }
        if (!M4.Intrinsics.a(this.hlc, that.hlc)) {
            return false;
        }
        if (!M4.Intrinsics.a(this.fieldHashes, that.fieldHashes)) {
            return false;
        }
        if (this.deleted != that.deleted) {
            return false;
        }
        if (!M4.Intrinsics.a(this.body, that.body)) {
            return false;
        }
        return true;
    }
    /**
     * Hashes in the same field order as equals, folding with 31; a null fieldHashes or body adds
     * 0.
     */
    @Override
    public final int hashCode() {
        int iB0 = j1.j_2.b(this.type.hashCode() * 31, 31, this.key);
        int iB = j1.j_2.b(A0.t_2.g(this.version, iB0, 31), 31, this.hlc);
        Map map = this.fieldHashes;
        int iF = LayoutUtils.mixFlag((iB + (map == null ? 0 : map.hashCode())) * 31, 31, this.deleted);
        com.google.gson.JsonElement jsonNullable = this.body;
        return iF + (jsonNullable != null ? jsonNullable.hashCode() : 0);
    }

    /**
     * Uses the same short names as the payload keys.
     */
    @Override
    public final String toString() {
        return "SyncEnvelope(t=" + this.type + ", k=" + this.key + ", v=" + this.version + ", hlc=" + this.hlc + ", fh=" + this.fieldHashes + ", del=" + this.deleted + ", body=" + this.body + ")";
    }
}
