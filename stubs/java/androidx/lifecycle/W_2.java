// Stands in for the two steps of androidx.lifecycle.ViewTreeLifecycleOwner's lookup under their shrunk name W_2:
// c = a view's parent when it is a View (else null), d = the LifecycleOwner set for that part of the view tree (else null).
package androidx.lifecycle;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.functions.Function1;

public final class W_2 implements Function1<View, Object> {
    public static final W_2 c = new W_2(0);
    public static final W_2 d = new W_2(1);

    private final int kind;

    private W_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(View view) {
        if (kind == 0) {
            ViewParent parent = view.getParent();
            return parent instanceof View ? (View) parent : null;
        }
        return ViewTreeLifecycleOwner.get(view);
    }
}
