package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.style.UiTaskRunnable;

/**
 * The board templates of each service region (the dashboard's empty state, the AI board's
 * limits): the region's template config cached in files/templates-&lt;region&gt;.json, its load
 * state, and the listeners told (on the main thread, E3.a_2) when a load ends. Dashboards that
 * show the empty state register as owners (setOwnerActive); while any is active, an offline
 * load is retried when the network may be back (UiTaskRunnable kind 2).
 * A load gets the config from the server: GET /board/templates?region=&lt;region&gt;.
 */
public final class TemplateRepository {
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Function1&lt;Boolean, ?&gt; callbacks, told whether the load succeeded; main thread only. */
    public static final List<Object> listeners = new ArrayList<>();
    /** The load state by region. */
    public static final Map<String, LoadState> loadStates = new ConcurrentHashMap<>();
    /** The owners (dashboards) waiting for templates. */
    public static final Set<Object> queue = new LinkedHashSet<>();
    /** The posted offline retry, null when none is pending. */
    public static Runnable pendingRetry;
    /** How many offline retries have fired. */
    public static int retryCount;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TemplateRepository() {
    }

    /** The service region whose templates are shown. */
    public static String getRegion(Context ctx) {
        return RegionSettings.getRegion(ctx);
    }

    /** The region key a template or board opened now belongs to. */
    public static String currentKey(Context ctx) {
        return getRegion(ctx);
    }

    public static LoadState getLoadState(Context ctx) {
        LoadState state = loadStates.get(getRegion(ctx));
        return state != null ? state : LoadState.IDLE;
    }

    /** A validated active network; true when it can't be asked. */
    public static boolean isOnline(Context ctx) {
        try {
            ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * Loads the current region's templates in the background (XbTplTask), unless a load is
     * running. Offline, the load waits for a retry instead: at most five, 30 s apart and more.
     */
    public static void refresh(Context ctx) {
        Context app = ctx.getApplicationContext();
        String region = getRegion(app);
        if (loadStates.get(region) == LoadState.LOADING) {
            return;
        }
        if (!isOnline(app)) {
            if (pendingRetry == null && retryCount < 5) {
                pendingRetry = new UiTaskRunnable(app, retryCount, 2);
                mainHandler.postDelayed(pendingRetry, 30_000L * (retryCount + 1));
            }
            return;
        }
        loadStates.put(region, LoadState.LOADING);
        executor.execute(new XbTplTask(app, region));
    }

    /** An owner shows (true) or stops showing (false) the templates; showing one loads them once. */
    public static void setOwnerActive(Context ctx, Object owner, boolean active) {
        if (!active) {
            queue.remove(owner);
            return;
        }
        queue.add(owner);
        if (getLoadState(ctx) != LoadState.OK) {
            refresh(ctx);
        }
    }

    private static File cacheFile(Context ctx, String region) {
        return new File(ctx.getFilesDir(), "templates-" + region + ".json");
    }

    /** The cached config of region ({region, updatedAt, templates[]}), null before the first load. */
    public static Map loadCachedTemplates(Context ctx, String region) {
        try {
            byte[] bytes = new AtomicFile(cacheFile(ctx, region)).readFully();
            Object parsed = gson.fromJson(new String(bytes, StandardCharsets.UTF_8), Map.class);
            return parsed instanceof Map ? (Map) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The current region's cached templates as ViewInfo (the empty board's grid), none before the first load. */
    public static List<ViewInfo> templates(Context ctx) {
        List<ViewInfo> out = new ArrayList<>();
        Map cfg = loadCachedTemplates(ctx, getRegion(ctx));
        Object list = cfg != null ? cfg.get("templates") : null;
        for (Object o : list instanceof List ? (List) list : new ArrayList()) {
            Map t = (Map) o;
            List<BoardItem> items = new ArrayList<>();
            List<String> bundles = new ArrayList<>();
            for (Object i : (List) t.get("items")) {
                String ref = String.valueOf(((Map) i).get("ref"));
                String bundle = ref.substring(0, ref.indexOf('/'));
                WidgetRecord widget = BundleRepo.findWidget(ref);
                items.add(new BoardItem(bundle, ref.substring(bundle.length() + 1), ((Number) ((Map) i).get("layout")).intValue(),
                        widget != null && widget.title != null ? widget.title : ref, new LinkedHashMap()));
                if (!bundles.contains(bundle)) {
                    bundles.add(bundle);
                }
            }
            out.add(new ViewInfo(String.valueOf(t.get("id")), 1, String.valueOf(t.get("title")), String.valueOf(t.get("description")), items, bundles));
        }
        return out;
    }

    /** Fetches and caches region's config (XbTplTask, off the main thread); true when written. */
    public static boolean fetch(Context ctx, String region) throws java.io.IOException {
        kotlin.Pair<Integer, String> response = BundleInstaller.fetchResponse(BundleUpdater.getBaseUrl() + "/board/templates?region=" + region);
        Object config = response.getSecond() != null ? gson.fromJson(response.getSecond(), Object.class) : null;
        if (response.getFirst() != 200 || !(config instanceof Map)) {
            Log.i("XBTPL", "GET /board/templates " + region + " → " + response.getFirst());
            return false;
        }
        Object templates = ((Map) config).get("templates");
        AtomicFile file = new AtomicFile(cacheFile(ctx, region));
        FileOutputStream out = file.startWrite();
        try {
            out.write(response.getSecond().getBytes(StandardCharsets.UTF_8));
            file.finishWrite(out);
        } catch (java.io.IOException e) {
            file.failWrite(out);
            throw e;
        }
        Log.i("XBTPL", "templates " + region + ": " + (templates instanceof List ? ((List) templates).size() : 0));
        return true;
    }
}
