// Stand-in for kotlin.SynchronizedLazyImpl under its shrunk name x4.j_2; hands on to LazyKt.lazy.
package x4;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class j_2 implements Lazy {
    private final Lazy lazy;

    public j_2(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
