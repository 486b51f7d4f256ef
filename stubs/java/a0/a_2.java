// Stands in for androidx.fragment.app.BackStackRecord (a FragmentTransaction) under its shrunk name a0.a_2:
// i = replace, f = commit, e(allowStateLoss, ...) = commit allowing state loss or not; hands on to a real transaction.
package a0;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public final class a_2 {
    public final FragmentTransaction a;

    public a_2(T_2 manager) {
        this.a = manager.a.beginTransaction();
    }

    public final void i(int containerViewId, Fragment fragment) {
        a.replace(containerViewId, fragment);
    }

    public final int f() {
        return a.commit();
    }

    public final int e(boolean allowStateLoss, boolean unused) {
        return allowStateLoss ? a.commitAllowingStateLoss() : a.commit();
    }
}
