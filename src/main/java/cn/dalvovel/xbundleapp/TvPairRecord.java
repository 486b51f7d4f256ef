/*
 * Record of a paired TV: its id, key bytes, an optional name and the time it was added, with
 * equals, hashCode and toString over all four.
 */
package cn.dalvovel.xbundleapp;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable pairing record.
 */
public final class TvPairRecord {
    /**
     * The constructor stores the caller's array without copying, so later changes to that array
     * show through here.
     */
    public final byte[] key;
    public final String name;
    public final long addedAt;
    public final String tvId;

    public TvPairRecord(String tvId, byte[] key, String name, long addedAt) {
        this.tvId = tvId;
        this.key = key;
        this.name = name;
        this.addedAt = addedAt;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TvPairRecord)) {
            return false;
        }
        TvPairRecord other = (TvPairRecord) object;
        String tvId = other.tvId;
        // key is compared by reference. Records holding separate arrays with equal bytes are
        // unequal, though their hash codes match.
        if (Intrinsics.areEqual(this.tvId, tvId) && Intrinsics.areEqual(this.key, other.key) && Intrinsics.areEqual(this.name, other.name) && this.addedAt == other.addedAt) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Hash is ((31 × tvId hash + key contents hash) × 31 + name hash) × 31 + addedAt hash,
        // with 0 for a null name. tvId must be non-null, or this throws NullPointerException.
        int hashCode = (Arrays.hashCode(this.key) + (this.tvId.hashCode() * 31)) * 31;
        String str = this.name;
        return Long.hashCode(this.addedAt) + ((hashCode + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        // Key bytes print as a bracketed list of signed values, such as [1, -2].
        String arrays = Arrays.toString(this.key);
        StringBuilder builder = new StringBuilder("Pair(tvId=");
        ViewUtils.appendFour(builder, this.tvId, ", k=", arrays, ", name=");
        builder.append(this.name);
        builder.append(", addedAt=");
        builder.append(this.addedAt);
        builder.append(")");
        return builder.toString();
    }
}
