// Stands in for androidx.webkit.internal.WebViewFeatureInternal under its shrunk name z0.k_2 (a = ALGORITHMIC_DARKENING).
package z0;

import androidx.webkit.internal.WebViewFeatureInternal;

public final class k_2 {
    public static final i a = new i(WebViewFeatureInternal.ALGORITHMIC_DARKENING);

    private k_2() {
    }
}
