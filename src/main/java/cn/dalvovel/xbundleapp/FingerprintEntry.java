/*
 * Value type pairing a fingerprint string with a files list; equals, hashCode and toString are all
 * built from both fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class FingerprintEntry {
    public final List files;
    public final String fingerprint;

    public FingerprintEntry(final String fingerprint, final List files) {
        this.files = files;
        this.fingerprint = fingerprint;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FingerprintEntry)) {
            return false;
        }
        FingerprintEntry other = (FingerprintEntry) object;
        if (!M4.j_2.a(this.files, other.files)) {
            return false;
        }
        if (!M4.j_2.a(this.fingerprint, other.fingerprint)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null here. For example, an empty files list (hash 1) with
        // fingerprint "a" (hash 97) gives 31 + 97 = 128.
        return this.files.hashCode() * 31 + this.fingerprint.hashCode();
    }

    @Override
    public final String toString() {
        return "FingerprintEntry(files=" + this.files + ", fingerprint=" + this.fingerprint + ')';
    }
}
