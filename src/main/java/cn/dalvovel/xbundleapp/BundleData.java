package cn.dalvovel.xbundleapp;

public final class BundleData {
    // Holds a bundle's meta and its raw bytes.

    public final BundleMeta meta;

    public final byte[] bytes;

    /**
     * bytes keeps the caller's array itself, so later writes show here.
     */
    public BundleData(BundleMeta bundleMeta, byte[] bArr) {
        M4.j_2.e(bundleMeta, "meta");
        this.meta = bundleMeta;
        this.bytes = bArr;
    }
}
