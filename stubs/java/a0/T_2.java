// Stands in for androidx.fragment.app.FragmentManager under its shrunk name a0.T_2 (D = findFragmentById); hands on to the real manager.
package a0;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class T_2 {
    public final FragmentManager a;

    public T_2(FragmentManager manager) {
        this.a = manager;
    }

    public Fragment D(int id) {
        return a.findFragmentById(id);
    }
}
