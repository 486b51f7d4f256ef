// Stands in for androidx.webkit.internal.ApiFeature.T (a feature the framework gained in API 33) under its shrunk name z0.i.
package z0;

import androidx.webkit.internal.ApiFeature;

public final class i extends c_2 {
    public i(ApiFeature feature) {
        super(feature);
    }
}
