// Stands in for emoji2's signature lookup for a font provider package under its shrunk name h2.f_2 (r = signing signatures);
// androidx.emoji2 keeps that helper package-private, so it asks PackageManager itself.
package h2;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class f_2 {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("deprecation")
    public Signature[] r(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
