/*
 * Deferred installer whose a() passes the stored id and bytes to BundleInstaller.installBundle. It
 * picks the BundleOrigin from originKind and passes false for the four remaining flags.
 */
package cn.dalvovel.xbundleapp;

public final class BundleSourceSupplier implements L4.a_2 {
    public final String bundleId;
    public final int originKind;
    public final byte[] bundleBytes;

    public BundleSourceSupplier(String bundleId, int originKind, byte[] bundleBytes) {
        this.originKind = originKind;
        this.bundleId = bundleId;
        this.bundleBytes = bundleBytes;
    }

    @Override
    public final Object a() {
        // 0 maps to AUTHORED_LOCAL and 1 to DOWNLOADED; any other value, including negative ones,
        // maps to SHARED.
        switch (this.originKind) {
            case 0:
                com.google.gson.Gson json = BundleInstaller.json;
                return BundleInstaller.installBundle(this.bundleId, this.bundleBytes, BundleOrigin.AUTHORED_LOCAL, false, false, false, false);
            case 1:
                com.google.gson.Gson json2 = BundleInstaller.json;
                return BundleInstaller.installBundle(this.bundleId, this.bundleBytes, BundleOrigin.DOWNLOADED, false, false, false, false);
            default:
                com.google.gson.Gson json3 = BundleInstaller.json;
                return BundleInstaller.installBundle(this.bundleId, this.bundleBytes, BundleOrigin.SHARED, false, false, false, false);
        }
    }
}
