/*
 * Value type whose equals, hashCode and toString all use both the column count and the item list.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// Immutable grid snapshot: column count and items.
public final class GridSnapshot {
    public final int columns;
    public final List items;

    public GridSnapshot(List items, int columns) {
        this.columns = columns;
        this.items = items;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GridSnapshot)) {
            return false;
        }
        GridSnapshot other = (GridSnapshot) object;
        // Lists are compared with equals, so two snapshots holding different list objects with
        // equal items in the same order are equal.
        if (this.columns != other.columns || !Intrinsics.areEqual(this.items, other.items)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // items must be non-null here, or hashCode throws NullPointerException. For example, 3
        // columns add 93 to the list's hash.
        return this.items.hashCode() + (Integer.hashCode(this.columns) * 31);
    }

    public final String toString() {
        return "Snapshot(cols=" + this.columns + ", items=" + this.items + ")";
    }
}
