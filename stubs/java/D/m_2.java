// Stands in for androidx.core.content.res.ResourcesCompat's per-thread TypedValue under its shrunk name D.m_2 (a); callers only read it.
package D;

import android.util.TypedValue;

public final class m_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();

    private m_2() {
    }
}
