package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * The WebViewClient of an XBridgeWebHost page: requests to the bundle's own host are answered
 * from the bundle's page/html files, the theme script runs again at every page start, and a main
 * frame navigation away from the page is handed to the app's router (DispatchTask 21) instead.
 */
public final class ResultPageClient extends WebViewClient {
    public final String themeJs;
    public final XBridgeWebHost host;

    public ResultPageClient(String themeJs, XBridgeWebHost host) {
        this.themeJs = themeJs;
        this.host = host;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view != null) {
            view.evaluateJavascript(themeJs, null);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request != null ? request.getUrl() : null;
        if (url == null || !host.baseHost.equals(url.getHost())) {
            return null;
        }
        String path = url.getPath() != null ? url.getPath() : "/";
        BundleInfo bundle = BundleRepo.findBundle(host.bundleName);
        if (path.contains("..") || bundle == null) {
            return XBridgeWebHost.notFoundResponse();
        }
        byte[] data;
        try {
            data = FilesKt.readBytes(new File(bundle.dir, "page/html" + path));
        } catch (Exception e) {
            return XBridgeWebHost.notFoundResponse();
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime;
        switch (ext) {
            case "html": mime = "text/html"; break;
            case "js": mime = "text/javascript"; break;
            case "css": mime = "text/css"; break;
            case "json": mime = "application/json"; break;
            case "svg": mime = "image/svg+xml"; break;
            case "png": mime = "image/png"; break;
            case "jpg":
            case "jpeg": mime = "image/jpeg"; break;
            case "webp": mime = "image/webp"; break;
            default: mime = "application/octet-stream"; break;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "no-store");
        // Every frame gets window.xbridge_native, so only the bundle's own pages may be framed.
        headers.put("Content-Security-Policy", "frame-src 'self'; object-src 'self'");
        return new WebResourceResponse(mime, "utf-8", 200, "OK", headers, new ByteArrayInputStream(data));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request != null ? request.getUrl() : null;
        if (url == null || !request.isForMainFrame() || host.baseHost.equals(url.getHost())) {
            return false;
        }
        // A tapped link is the page's user activation, which an external app's open asks for.
        if (request.hasGesture() && host.bridge.getValue() instanceof Playback) {
            ((Playback) host.bridge.getValue()).seekTo(SystemClock.elapsedRealtime());
        }
        host.activity.runOnUiThread(new app.tasks.DispatchTask(21, url.toString(), host));
        return true;
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The page is gone with its renderer; closing it returns an empty result to the caller.
        host.activity.finish();
        return true;
    }
}
