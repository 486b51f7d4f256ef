// Stands in for androidx.core.view.OnApplyWindowInsetsListener under its shrunk name N.p_2 (e = onApplyWindowInsets).
package N;

import android.view.View;

public interface p_2 {
    o0_2 e(View view, o0_2 insets);
}
