/*
 * Value type that pairs a status string with a tries count; two rows are equal when both fields
 * match.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.internal.Intrinsics;

public final class StatusRow {

    public final String status;
    public final int tries;

    public StatusRow(String str, int i2) {
        this.status = str;
        this.tries = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatusRow)) {
            return false;
        }
        StatusRow other = (StatusRow) obj;
        return Intrinsics.areEqual(this.status, other.status) && this.tries == other.tries;
    }

    @Override
    public final int hashCode() {
        // Status must be non-null here, and equals accepts nulls. For status hash h and tries 3
        // the result is h*31 + 3, because Integer.hashCode returns the value itself.
        return Integer.hashCode(this.tries) + this.status.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Row(status=" + this.status + ", tries=" + this.tries + ")";
    }
}
