// Stands in for androidx.core.view.ViewCompat's static view map under its shrunk name N.N_2 (a); callers only read it.
package N;

import java.util.WeakHashMap;

public final class N_2 {
    public static final WeakHashMap a = new WeakHashMap();

    private N_2() {
    }
}
