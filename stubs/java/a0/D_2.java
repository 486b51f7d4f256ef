// Stands in for androidx.fragment.app.FragmentActivity under its shrunk name a0.D_2 (o = getSupportFragmentManager, j = getOnBackPressedDispatcher).
package a0;

import androidx.fragment.app.FragmentActivity;

public class D_2 extends FragmentActivity {
    public final T_2 o() {
        return new T_2(getSupportFragmentManager());
    }

    public final b.u_2 j() {
        return new b.u_2(getOnBackPressedDispatcher());
    }
}
