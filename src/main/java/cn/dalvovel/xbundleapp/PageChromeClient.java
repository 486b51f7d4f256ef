/*
 * Chrome client for a PageActivity with two jobs. onCreateWindow answers popup requests with a new
 * WebView driven by PageWebViewClient and hands it back through the request message.
 * onReceivedTitle chooses a title override. It uses the title only on the activity's host, only
 * when it is non-empty, is not the URL, passes the three U4.z_2.x0 checks against the host, and
 * differs from the pendingCallbacks entry for the page. Otherwise the override becomes null. The
 * title bar is refreshed only when the override changes.
 */
package cn.dalvovel.xbundleapp;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens {@code window.open} requests in a new WebView and takes the page title as an override
 * when it is more than the URL or host.
 */
public final class PageChromeClient extends WebChromeClient {

    public final PageActivity activity;

    public PageChromeClient(PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView future = new WebView(activity);
        future.setWebViewClient(new PageWebViewClient(isUserGesture, activity));
        Object transport = resultMsg == null ? null : resultMsg.obj;
        if (transport instanceof WebView.WebViewTransport) {
            ((WebView.WebViewTransport) transport).setWebView(future);
        }
        // Sending the message delivers the transport's WebView to the opener; returning true tells
        // WebView that a window is being created.
        if (resultMsg != null) resultMsg.sendToTarget();
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // Nothing happens before the title bar exists or while the activity is finishing, so the
        // override is left as it is.
        if (activity.titleBar == null || activity.isFinishing()) return;
        Uri current = Uri.parse(activity.webView.getUrl() == null ? "" : activity.webView.getUrl());
        String candidate = null;
        // On any other host candidate stays null, which clears an earlier override.
        if (Intrinsics.areEqual(current.getHost(), activity.host)) {
            String trimmed = (title != null ? U4.r_2.e1(title).toString() : null);
            String value = trimmed == null ? "" : trimmed;
            String url = activity.webView.getUrl() == null ? "" : activity.webView.getUrl();
            boolean usable = value.length() != 0
                    && !value.equals(url)
                    && !U4.z_2.x0(value, "https://" + activity.host, true)
                    && !U4.z_2.x0(value, "http://" + activity.host, true)
                    && !U4.z_2.x0(value, activity.host, true);
            if (usable) {
                // A URL without a path is looked up as "/".
                String path = current.getPath() == null ? "/" : current.getPath();
                ConcurrentHashMap map = activity.pendingCallbacks;
                String callback = (String) map.get(path);
                // When the path has no entry, the current titleText is tried as a key, and an
                // absent entry counts as "".
                if (callback == null) {
                    String current2 = activity.titleText;
                    String fallback = current2 == null ? null : (String) map.get(current2);
                    callback = fallback == null ? "" : fallback;
                }
                // A title that equals the stored entry after normalizeSpaces is not used as an
                // override.
                if (!Intrinsics.areEqual(PageActivity.normalizeSpaces(value), callback)) {
                    candidate = value;
                }
            }
        }
        // Skipping unchanged values avoids a setTitle call for every repeated title event.
        if (!Intrinsics.areEqual(candidate, activity.titleOverride)) {
            activity.titleOverride = candidate;
            if (activity.titleBar != null) activity.titleBar.setTitle(activity.resolveTitle());
        }
    }
}
