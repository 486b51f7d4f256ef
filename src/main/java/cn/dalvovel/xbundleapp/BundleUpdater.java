package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The app's server and the updating of installed store bundles. The server's base URL is a
 * setting: the system property "xb.server.url", else xb_settings/server_url, else this machine
 * (DEFAULT_BASE_URL).
 */
public final class BundleUpdater {
    public static final String DEFAULT_BASE_URL = "http://localhost:8787";
    public static final String PROPERTY = "xb.server.url";
    public static final Gson gson = new Gson();
    public static final Gson serializer = gson;
    /** Held while installed bundles are being updated. */
    public static final ReentrantLock updateLock = new ReentrantLock();
    /** The base URL as last read; getBaseUrl reads the setting again. */
    public static String baseUrl = getBaseUrl();
    /** Where the wish calls go: the same server. */
    public static String WISH_BASE = baseUrl;

    private BundleUpdater() {
    }

    /** The server's base URL, without a trailing slash. */
    public static String getBaseUrl() {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.isEmpty()) {
            Context ctx = XbApp.appContext;
            if (ctx != null) {
                SharedPreferences prefs = ctx.getSharedPreferences("xb_settings", 0);
                url = prefs.getString("server_url", null);
            }
        }
        if (url == null || url.isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        baseUrl = url;
        WISH_BASE = url;
        return url;
    }

    public static String baseUrl() {
        return getBaseUrl();
    }

    public static String apiBase() {
        return getBaseUrl();
    }

    private static Map<String, Object> getJson(String path) {
        try {
            kotlin.Pair<Integer, String> response = BundleInstaller.INSTANCE.fetchResponse(getBaseUrl() + path);
            if (response.getFirst() != 200 || response.getSecond() == null) {
                return null;
            }
            Object parsed = gson.fromJson(response.getSecond(), Map.class);
            return parsed instanceof Map ? castMap(parsed) : null;
        } catch (Exception e) {
            Log.w("XBUPDATE", "GET " + path + " failed: " + e);
            return null;
        }
    }

    /** The server's meta of a store bundle (version, bundleUrl, sha256...), or null. */
    public static Map<String, Object> fetchBundleMeta(String bundleId) {
        return getJson("/bundle/" + bundleId + "/meta");
    }

    /** The server's latest app version record for Android, or null when it cannot be read. */
    public static Map<String, Object> checkForUpdates() {
        return getJson("/app-version?platform=android");
    }

    /** syncBundles for the mode the user chose. */
    public static BatchResult switchMode(ChoiceMode mode) {
        return syncBundles(mode);
    }

    /** Whether automatic updates are on (xb_pending/xb_auto_update, on when unset). */
    public static boolean isActive() {
        Context ctx = XbApp.appContext;
        return ctx == null || ctx.getSharedPreferences("xb_pending", 0).getBoolean("xb_auto_update", true);
    }

    /**
     * Updates every installed store (downloaded) bundle whose server version is newer: the archive
     * is downloaded, checked against the meta's sha256 and installed. An update that would widen
     * the bundle's network or credential rules is not installed but left for review, and its id
     * joins the pending set. Returns the updated ids, the ids left for review, the failures, and
     * how many review ids are new. Runs one at a time under updateLock.
     */
    public static BatchResult syncBundles(ChoiceMode mode) {
        updateLock.lock();
        try {
            List<String> done = new ArrayList<>();
            List<String> review = new ArrayList<>();
            int failed = 0;
            int newReview = 0;
            Set known = PendingIdStore.INSTANCE.allIds();
            for (BundleInfo bundle : new ArrayList<>(BundleRegistry.INSTANCE.getBundles())) {
                if (bundle.origin != BundleOrigin.DOWNLOADED || BundleRegistry.INSTANCE.isSystemBundle(bundle.bundleId)) {
                    continue;
                }
                Map<String, Object> meta = fetchBundleMeta(bundle.bundleId);
                if (meta == null) {
                    failed++;
                    continue;
                }
                Object v = meta.get("version");
                int version = v instanceof Number ? ((Number) v).intValue() : 0;
                if (version <= bundle.version) {
                    continue;
                }
                Object url = meta.get("bundleUrl");
                Object sha = meta.get("sha256");
                byte[] bytes = url instanceof String ? BundleInstaller.INSTANCE.downloadBytes((String) url) : null;
                if (bytes == null || !("sha256:" + BundleInstaller.INSTANCE.sha256Hex(bytes)).equals(sha)) {
                    failed++;
                    continue;
                }
                ImportStatus status = BundleInstaller.INSTANCE.installBundle(bundle.bundleId, bytes, BundleOrigin.DOWNLOADED,
                        true, false, false, false);
                if (status == ImportStatus.OK) {
                    done.add(bundle.bundleId);
                    PendingIdStore.INSTANCE.removeId(bundle.bundleId);
                } else if (status == ImportStatus.NEEDS_REVIEW) {
                    review.add(bundle.bundleId);
                    if (!known.contains(bundle.bundleId)) {
                        newReview++;
                    }
                    PendingIdStore.pendingIds.add(bundle.bundleId);
                } else {
                    failed++;
                }
            }
            Log.i("XBUPDATE", "sync " + mode + ": updated=" + done + " review=" + review + " failed=" + failed);
            if (!review.isEmpty()) {
                PendingIdStore.requestSync();
            }
            return new BatchResult(done, review, failed, newReview);
        } finally {
            updateLock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
