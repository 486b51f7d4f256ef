// Stands in for androidx.core.view.ViewCompat under its shrunk name N.G_2 (a = getRootWindowInsets, null when the view has none).
package N;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class G_2 {
    private G_2() {
    }

    public static o0_2 a(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets == null ? null : new o0_2(insets);
    }
}
