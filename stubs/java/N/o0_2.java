// Stands in for androidx.core.view.WindowInsetsCompat under its shrunk name N.o0_2 (a = its implementation, read through l0_2); wraps the real insets.
package N;

import androidx.core.view.WindowInsetsCompat;

public final class o0_2 {
    public final l0_2 a;

    public o0_2(WindowInsetsCompat insets) {
        this.a = new l0_2(insets);
    }
}
