// Stands in for androidx.core.view.ViewCompat under its shrunk name N.F_2 (l = setOnApplyWindowInsetsListener); hands on to ViewCompat.
package N;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class F_2 {
    private F_2() {
    }

    public static void l(View view, p_2 listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener == null ? null
                : (v, insets) -> listener.e(v, new o0_2(insets)).a.a);
    }
}
