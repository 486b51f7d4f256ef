/*
 * Keeps one process-wide map of credential presets, loaded on first use from the baked.json asset.
 * getPresets uses double-checked locking on the volatile presetCache. loadPresets walks
 * credentialPresets.presets in the parsed JSON and hands each entry to
 * WidgetHelpers.parseOAuthProvider. A missing or malformed level, or any exception, gives the
 * fallback map y4.t_2.a.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public abstract class PresetRegistry {

    /**
     * Must be set before presets can load; while it is null, getPresets returns the fallback map
     * without caching it, so a later call can still load.
     */
    public static volatile Context appContext;
    public static volatile Map<String, CredentialPreset> presetCache;
    public static final Set<String> supportedAlgorithms = y4.j_2.k0(new String[]{"ES256", "RS256"});
    public static final Object lock = new Object();

    public static final Map<String, CredentialPreset> getPresets() {
        Map<String, CredentialPreset> map = presetCache;
        // Lock-free fast path; because presetCache is volatile, a map stored by another thread is
        // seen here.
        if (map != null) {
            return map;
        }
        Map<String, CredentialPreset> map2;
        synchronized (lock) {
            // Re-reading inside the lock means only one thread runs loadPresets.
            map2 = presetCache;
            if (map2 == null) {
                Context context = appContext;
                if (context == null) {
                    map2 = (Map) y4.t_2.a;
                } else {
                    // A failed load returns the fallback map, and that map is cached too, so later
                    // calls do not retry.
                    Map<String, CredentialPreset> loaded = loadPresets(context);
                    presetCache = loaded;
                    map2 = loaded;
                }
            }
        }
        return map2;
    }

    public static final Map<String, CredentialPreset> loadPresets(Context context) {
        java.lang.Object result;
        java.lang.Object empty = y4.t_2.a;
        try {
            InputStream open = context.getAssets().open("baked.json");
            M4.j_2.d(open, "open(...)");
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(open, U4.a_2.a), 8192);
            String json;
            try {
                json = com.bumptech.glide.c_2.R(bufferedReader);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    J5.c_2.g(bufferedReader, th);
                    throw th2;
                }
            }
            J5.c_2.g(bufferedReader, null);
            com.google.gson.Gson parser = new com.google.gson.Gson();
            // Parsing into a raw Map makes nested JSON objects Maps as well, which is why each
            // level is checked with instanceof.
            java.lang.Object docObj = parser.fromJson(json, Map.class);
            Map<?, ?> docMap = docObj instanceof Map ? (Map<?, ?>) docObj : null;
            if (docMap == null) {
                result = empty;
            } else {
                java.lang.Object rootObj = docMap.get("credentialPresets");
                Map<?, ?> root = rootObj instanceof Map ? (Map<?, ?>) rootObj : null;
                if (root == null) {
                    result = empty;
                } else {
                    java.lang.Object presetsObj = root.get("presets");
                    Map<?, ?> map2 = presetsObj instanceof Map ? (Map<?, ?>) presetsObj : null;
                    if (map2 == null) {
                        result = empty;
                    } else {
                        Set<? extends Map.Entry<?, ?>> entries = map2.entrySet();
                        ArrayList pairs = new ArrayList<>();
                        // An entry is dropped without notice if its key is not a String, its value
                        // is not an object, or the parser returns null.
                        for (Map.Entry<?, ?> entry : entries) {
                            java.lang.Object key = entry.getKey();
                            java.lang.Object value = entry.getValue();
                            x4.f_2 topLevelPair = null;
                            if (key instanceof String) {
                                Map<?, ?> valueMap = value instanceof Map ? (Map<?, ?>) value : null;
                                if (valueMap != null) {
                                    CredentialPreset parseOAuthProvider = WidgetHelpers.parseOAuthProvider((String) key, valueMap);
                                    if (parseOAuthProvider != null) {
                                        topLevelPair = new x4.f_2(key, parseOAuthProvider);
                                    }
                                }
                            }
                            if (topLevelPair != null)
                                pairs.add(topLevelPair);
                        }
                        result = y4.w_2.N0(pairs);
                    }
                }
            }
        } catch (Throwable th3) {
            // Any exception, from opening the asset through parsing, becomes a Result failure,
            // which is then replaced by the fallback map.
            result = x4.a_2.b(th3);
        }
        if (result instanceof kotlin.Result.Failure) {
            result = empty;
        }
        return (Map<String, CredentialPreset>) result;
    }

    public static final CredentialPreset getPreset(String str) {
        M4.j_2.e(str, "id");
        // Returns null for an id that is not in the map.
        return getPresets().get(str);
    }
}
