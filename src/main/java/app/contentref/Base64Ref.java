/*
 * A ContentRef holding an inline payload string, with equality and hash taken from that string
 * alone, so equal payloads act as the same map key.
 */
package app.contentref;

import kotlin.jvm.internal.Intrinsics;

public final class Base64Ref extends ContentRef {
    public final String payload;

    public Base64Ref(String payload) {
        this.payload = payload;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Base64Ref)) return false;

        if (!Intrinsics.areEqual(this.payload, ((Base64Ref) other).payload)) return false;

        return true;
    }

    public int hashCode() {
        // Matches equals: two refs with equal payload strings always produce the same hash.
        return this.payload.hashCode();
    }

    public String toString() {
        return "Base64Ref(payload=" + this.payload + ")";
    }
}
