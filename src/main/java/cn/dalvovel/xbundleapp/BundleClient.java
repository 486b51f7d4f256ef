package cn.dalvovel.xbundleapp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The studio connection: a live session with a development server on the local network, at the
 * host, port and session token the user gives (typed in ConnectEditorActivity or scanned as an
 * xbdev URL). While the session is ready, keepAlive (a PeriodicTicker) runs every 1200 ms; the
 * dev server's answers hand on the bundle being developed (live reload, see get); the
 * session ends with GET &lt;baseUrl&gt;/dev/bye?s=&lt;sessionId&gt;. baseUrl is empty while no session stands.
 * DevSession and DevBridge were the same session under other names.
 */
public final class BundleClient {
    public static volatile boolean ready;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Runnable keepAlive = new PeriodicTicker();
    public static volatile String baseUrl = "";
    public static volatile String sessionId = "";
    /** The base URL of the connected dev server that pages load from, or null. */
    public static volatile String client;
    /** Run once the session is closed. */
    public static Function0 onClosed;

    private BundleClient() {
    }

    /**
     * Reads xbdev://host:port/token (or xbdev://host:port?s=token) into (host, port, token); any
     * other text gives null.
     */
    public static Triple<String, Integer, String> parseXbdevUrl(String text) {
        if (text == null) {
            return null;
        }
        Uri uri = Uri.parse(text.trim());
        if (!"xbdev".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String host = uri.getHost();
        int port = uri.getPort();
        String token = uri.getQueryParameter("s");
        if (token == null || token.isEmpty()) {
            String path = uri.getPath();
            token = path != null ? path.replace("/", "") : "";
        }
        if (host == null || host.isEmpty() || port <= 0 || port > 65535 || token.isEmpty()) {
            return null;
        }
        return new Triple<>(host, port, token);
    }

    /**
     * Opens a session on a background thread with GET http://host:port/dev/hello?s=session.
     * onDone gets null once connected, else the error text; it runs on the main thread.
     */
    public static void startSession(String host, int port, String session, Function1 onDone) {
        new Thread(() -> {
            String base = "http://" + host + ":" + port;
            String error = null;
            try {
                if (port <= 0 || port > 65535) {
                    throw new IOException("bad port " + port);
                }
                int code = get(base + "/dev/hello?s=" + Uri.encode(session));
                if (code != 200) {
                    error = "HTTP " + code;
                }
            } catch (Exception e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            String result = error;
            mainHandler.post(() -> {
                if (result == null) {
                    mainHandler.removeCallbacks(keepAlive);
                    baseUrl = base;
                    sessionId = session;
                    client = base;
                    ready = true;
                    mainHandler.postDelayed(keepAlive, 1200L);
                }
                onDone.invoke(result);
            });
        }, "xb-dev-session").start();
    }

    /**
     * One keep-alive: GET &lt;baseUrl&gt;/dev/ping?s=&lt;sessionId&gt; (off the main thread). A session the
     * server no longer answers for ends here.
     */
    public static void ping() {
        String base = baseUrl;
        if (!ready || base.isEmpty()) {
            return;
        }
        int code;
        try {
            code = get(base + "/dev/ping?s=" + Uri.encode(sessionId));
        } catch (IOException e) {
            code = -1;
        }
        if (code != 200 && base.equals(baseUrl)) {
            mainHandler.post(BundleClient::close);
        }
    }

    /** Ends the session locally (the server is gone): clears it and runs onClosed. */
    public static void close() {
        ready = false;
        mainHandler.removeCallbacks(keepAlive);
        baseUrl = "";
        client = null;
        Function0 closed = onClosed;
        if (closed != null) {
            closed.invoke();
        }
    }

    /**
     * A GET; gives the status code. A 200 answer that carries the bundle being developed (JSON:
     * "files", text by path, and "bins", base64 by path) is installed as the dev bundle on the main
     * thread (EventRunnable -> BundleRegistry.connectDev); any other body is dropped.
     */
    static int get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                String body = new String(kotlin.io.ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
                in.close();
                if (code == 200 && body.trim().startsWith("{")) {
                    try {
                        mainHandler.post(new EventRunnable(BundleRepo.gson.fromJson(body, Map.class), 1));
                    } catch (JsonParseException e) {
                        Log.w("XBDEV", "bad bundle from " + url + ": " + e);
                    }
                }
            }
            return code;
        } finally {
            conn.disconnect();
        }
    }
}
