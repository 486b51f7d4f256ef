// Stands in for androidx.activity.OnBackPressedDispatcher under its shrunk name b.u_2 (a = addCallback(owner, callback), b = addCallback(callback)).
package b;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public final class u_2 {
    public final OnBackPressedDispatcher a;

    public u_2(OnBackPressedDispatcher dispatcher) {
        this.a = dispatcher;
    }

    public final void a(LifecycleOwner owner, OnBackPressedCallback callback) {
        a.addCallback(owner, callback);
    }

    public final void b(OnBackPressedCallback callback) {
        a.addCallback(callback);
    }
}
