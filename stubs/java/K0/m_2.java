// Stands in for androidx.work.impl.utils.PackageManagerHelper under its shrunk name K0.m_2 (a = setComponentEnabled).
package K0;

import android.content.Context;

import androidx.work.impl.utils.PackageManagerHelper;

public final class m_2 {
    private m_2() {
    }

    public static void a(Context context, Class<?> component, boolean enabled) {
        PackageManagerHelper.setComponentEnabled(context, component, enabled);
    }
}
