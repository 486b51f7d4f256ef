// Stands in for static helpers that the shrinker merged under J0.f_2: androidx.core.content.ContextCompat (l = getString,
// s = getDrawable) and androidx.webkit.WebViewFeature (w = isFeatureSupported); each hands on to the real class.
package J0;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewFeature;

public class f_2 {
    public static String l(Context context, int resId) {
        return ContextCompat.getString(context, resId);
    }

    public static Drawable s(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static boolean w(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
