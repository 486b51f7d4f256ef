// Stands in for androidx.webkit.internal.ApiFeature under its shrunk name z0.c_2 (a = public feature name, a() = supported by the framework,
// b() = supported by the WebView APK, c = every feature); wraps the real features.
package z0;

import androidx.webkit.internal.ApiFeature;

import java.util.LinkedHashSet;
import java.util.Set;

public class c_2 {
    public static final Set<c_2> c = new LinkedHashSet<>();

    static {
        for (ApiFeature feature : ApiFeature.values()) {
            c.add(new c_2(feature));
        }
    }

    public final String a;
    private final ApiFeature feature;

    public c_2(ApiFeature feature) {
        this.feature = feature;
        this.a = feature.getPublicFeatureName();
    }

    public final boolean a() {
        return feature.isSupportedByFramework();
    }

    public final boolean b() {
        return feature.isSupportedByWebView();
    }
}
