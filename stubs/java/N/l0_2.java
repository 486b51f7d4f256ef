// Stands in for the implementation inside androidx.core.view.WindowInsetsCompat under its shrunk name N.l0_2 (f = getInsets(typeMask)).
package N;

import androidx.core.view.WindowInsetsCompat;

public final class l0_2 {
    public final WindowInsetsCompat a;

    public l0_2(WindowInsetsCompat insets) {
        this.a = insets;
    }

    public final E.c_2 f(int typeMask) {
        return new E.c_2(a.getInsets(typeMask));
    }
}
