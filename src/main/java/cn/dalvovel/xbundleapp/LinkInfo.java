/*
 * Value type for a link to a TV: id, key bytes and an optional name, with equality by content.
 */
package cn.dalvovel.xbundleapp;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/** Link to a TV: its id, key bytes and optional name. */
public final class LinkInfo {
    public final String tvId;
    public final byte[] key;
    public final String name;

    public LinkInfo(byte[] key, String tvId, String name) {
        this.tvId = tvId;
        this.key = key;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LinkInfo)) return false;
        LinkInfo other = (LinkInfo) obj;
        String tvId = this.tvId;
        String otherTvId = other.tvId;
        if (!Intrinsics.areEqual(tvId, otherTvId)) return false;
        // Arrays.equals compares the bytes, so two links whose keys sit in different arrays with
        // the same content are equal.
        if (!Arrays.equals(this.key, other.key)) return false;
        if (!Intrinsics.areEqual(this.name, other.name)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int tvIdHash = this.tvId.hashCode();
        // Combines as ((tvId hash × 31) + key hash) × 31 + name hash, with a null name adding 0,
        // in step with equals.
        int keyHash = (Arrays.hashCode(this.key) + (tvIdHash * 31)) * 31;
        String name = this.name;
        return keyHash + (name == null ? 0 : name.hashCode());
    }

    @Override
    public final String toString() {
        // The key is printed element by element, not as the array's identity.
        String keyText = Arrays.toString(this.key);
        StringBuilder sb = new StringBuilder("Link(tvId=");
        LayoutUtils.appendFour(sb, this.tvId, ", k=", keyText, ", name=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.name, ")");
    }

}
