/*
 * Immutable value holding a ref string, a map of given values and a needsCredential flag.
 * Equality, hashing and text are all derived from these three fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

public final class CredentialEntry2 {
    public final LinkedHashMap given;
    public final boolean needsCredential;
    public final String ref;

    public CredentialEntry2(String ref, LinkedHashMap given, boolean needsCredential) {
        // Only ref is checked here. given is stored unchecked, yet equals and hashCode call
        // methods on it, so it must be non-null.
        M4.j_2.e(ref, "ref");
        this.ref = ref;
        this.given = given;
        this.needsCredential = needsCredential;
    }

    public final boolean equals(Object of) {
        if (this == of) {
            return true;
        }
        if (!(of instanceof CredentialEntry2)) {
            return false;
        }
        CredentialEntry2 entry = (CredentialEntry2) of;
        if (!M4.j_2.a(this.ref, entry.ref)) {
            return false;
        }
        if (!this.given.equals(entry.given)) {
            return false;
        }
        return this.needsCredential == entry.needsCredential;
    }

    public final int hashCode() {
        // Fields are folded with multiplier 31 in the order ref, given, flag. For ref hash r and
        // given hash g the result is (r*31 + g)*31 + 1231 when the flag is true, or + 1237 when it
        // is false.
        return Boolean.hashCode(this.needsCredential) + ((this.given.hashCode() + ((this.ref.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Entry(ref=");
        sb.append(this.ref);
        sb.append(", given=");
        sb.append(this.given);
        sb.append(", needsCredential=");
        return LayoutUtils.appendFlagAndText(")", sb, this.needsCredential);
    }
}
