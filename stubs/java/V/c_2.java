// Stands in for emoji2's API 28 signature lookup under its shrunk name V.c_2: the provider's signatures from its signing info.
package V;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public final class c_2 extends h2.f_2 {
    public c_2(int kind) {
        super(kind);
    }

    @Override
    public Signature[] r(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        SigningInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
        if (info == null) {
            return super.r(packageManager, packageName);
        }
        return info.hasMultipleSigners() ? info.getApkContentsSigners() : info.getSigningCertificateHistory();
    }
}
