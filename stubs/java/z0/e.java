// Stands in for androidx.webkit's API 28 helper under its shrunk name z0.e (b = WebView.getWebViewClassLoader()).
package z0;

import android.webkit.WebView;

public final class e {
    private e() {
    }

    public static ClassLoader b() {
        return WebView.getWebViewClassLoader();
    }
}
