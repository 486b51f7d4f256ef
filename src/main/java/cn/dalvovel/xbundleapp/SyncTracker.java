/*
 * Keeps local changes waiting to upload as an ordered set of keys with no duplicates. dirtyKeys
 * parses the stored list under the shared lock. markDirty re-reads the list, adds one key and
 * rewrites the whole array. Java monitors are reentrant, so markDirty's nested dirtyKeys call
 * takes the same lock again, and two marks in this process never interleave their read and write.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * Keys of local changes that the next sync must upload ("boards", "board:<id>", "item:<key>"),
 * kept in files/sync/dirty.json as {"keys": [...]}.
 */
public final class SyncTracker {
    public static final Object lock = new Object();

    public static JsonStore store(Context ctx) {
        return new JsonStore(new File(new File(ctx.getFilesDir(), "sync"), "dirty.json"));
    }

    public static LinkedHashSet<String> dirtyKeys(Context ctx) {
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        synchronized (lock) {
            com.google.gson.JsonObject obj = store(ctx).read();
            com.google.gson.JsonElement arr = obj != null ? obj.get("keys") : null;
            // A missing file, a missing "keys" entry or a value that is not an array all give an
            // empty set; entries that are not primitives are skipped.
            if (arr != null && arr.isJsonArray()) {
                for (com.google.gson.JsonElement e : arr.getAsJsonArray()) {
                    if (e.isJsonPrimitive()) keys.add(e.getAsString());
                }
            }
        }
        return keys;
    }

    public static void markDirty(Context ctx, String key) {
        synchronized (lock) {
            LinkedHashSet<String> keys = dirtyKeys(ctx);
            // A key that is already present returns before any write.
            if (!keys.add(key)) return;
            com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
            // Insertion order is kept: marking boards, then item:a, then boards again writes
            // [boards, item:a].
            for (String k : keys) arr.add(k);
            com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
            obj.add("keys", arr);
            try {
                store(ctx).write(obj);
            } catch (Throwable th) {
                // a failed write leaves the key unmarked; the next change marks it again
            }
        }
    }
}
