/*
 * Handles navigation and render-process crashes for a page WebView. Every navigation request is
 * consumed: http and https links, and any scheme when allowUnknownSchemes is set, are handed to
 * PageActivity.openUrl, while other schemes are only logged.
 */
package cn.dalvovel.xbundleapp;

import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class PageWebViewClient extends WebViewClient {
    public final boolean allowUnknownSchemes;
    public final PageActivity page;

    public PageWebViewClient(boolean allowUnknownSchemes, PageActivity pageActivity) {
        this.allowUnknownSchemes = allowUnknownSchemes;
        this.page = pageActivity;
    }

    @Override
    public final boolean onRenderProcessGone(WebView wv, RenderProcessGoneDetail detail) {
        // Returning true tells the system the crash was handled, so the app process is not killed;
        // the dead WebView is destroyed and any error from that is discarded.
        if (wv != null) {
            try {
                wv.destroy();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A request with no URL is consumed and nothing is opened.
        if (request == null) {
            return true;
        }
        Uri uri = request.getUrl();
        if (uri == null) {
            return true;
        }
        String scheme = uri.getScheme();
        String str = null;
        if (scheme != null) {
            // Lowercasing with Locale.ROOT lets HTTPS or Http match. A URI with no scheme stays
            // null, matches neither value, and opens only when allowUnknownSchemes is true.
            str = scheme.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(str, "toLowerCase(...)");
        }
        boolean passLoop = Intrinsics.areEqual(str, "http") || Intrinsics.areEqual(str, "https");
        if (passLoop || this.allowUnknownSchemes) {
            String str2 = uri.toString();
            Intrinsics.checkNotNullExpressionValue(str2, "toString(...)");
            PageActivity.openUrl(this.page, str2);
        } else {
            Log.w("renvinia", Intrinsics.stringPlus("\u65e0\u7528\u6237\u624b\u52bf\u7684 window.open \u975e http(s) \u8df3\u8f6c,\u9759\u9ed8\u62d2: ", uri));
        }
        // Always true, so the WebView never loads the URL itself and opening is left to openUrl.
        return true;
    }
}
