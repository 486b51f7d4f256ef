// Stands in for androidx.core.view.OneShotPreDrawListener under its shrunk name N.r_2 (a = add); hands on to the real class.
package N;

import android.view.View;

import androidx.core.view.OneShotPreDrawListener;

public final class r_2 {
    private r_2() {
    }

    public static OneShotPreDrawListener a(View view, Runnable runnable) {
        return OneShotPreDrawListener.add(view, runnable);
    }
}
