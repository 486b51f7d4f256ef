// Stands in for androidx.webkit.WebViewCompat under its shrunk name y0.b_2 (a = addDocumentStartJavaScript); hands on to WebViewCompat.
package y0;

import android.webkit.WebView;

import androidx.webkit.ScriptHandler;
import androidx.webkit.WebViewCompat;

import java.util.Set;

public final class b_2 {
    private b_2() {
    }

    public static ScriptHandler a(WebView webView, String script, Set<String> allowedOriginRules) {
        return WebViewCompat.addDocumentStartJavaScript(webView, script, allowedOriginRules);
    }
}
