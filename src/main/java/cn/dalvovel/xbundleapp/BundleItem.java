/*
 * Holds a bundle's metadata, a sha256 string and its raw bytes, with equality, hashing and a text
 * form built from all three fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.Arrays;

public final class BundleItem {

    public final BundleMeta meta;

    public final String sha256;
    public final byte[] bytes;

    public BundleItem(BundleMeta bundleMeta, String str, byte[] bArr) {
        meta = bundleMeta;
        sha256 = str;
        bytes = bArr;
    }

    public final boolean equals(java.lang.Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BundleItem)) return false;
        BundleItem other = (BundleItem) obj;
        if (!M4.j_2.a(meta, other.meta)) return false;
        if (!M4.j_2.a(sha256, other.sha256)) return false;
        if (!M4.j_2.a(bytes, other.bytes)) return false;
        return true;
    }

    public final int hashCode() {
        // The hash adds the content hash of the byte array to a value derived from meta and
        // sha256; a null meta makes this throw NullPointerException.
        return Arrays.hashCode(bytes) + j1.j_2.b(meta.hashCode() * 31, 31, sha256);
    }

    public final java.lang.String toString() {
        java.lang.String bytesText = Arrays.toString(bytes);
        // Every byte is printed, so the text grows with the bundle size.
        return "ParsedBundle(meta=" + meta + ", sha256=" + sha256 + ", bytes=" + bytesText + ")";
    }
}
