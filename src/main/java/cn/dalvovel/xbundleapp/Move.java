/*
 * Wraps one GridPos as a value object: two Move instances are equal exactly when their positions
 * are equal, and hashing and printing both go through that position.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.internal.Intrinsics;

public final class Move extends WidgetHelpers {
    public final GridPos pos;

    public Move(GridPos pos) {
        // A null position fails here, so equals, hashCode and toString can use pos without null
        // checks.
        Intrinsics.checkNotNullParameter(pos, "pos");
        this.pos = pos;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Move)) {
            return false;
        }
        Move that = (Move) other;
        if (Intrinsics.areEqual(this.pos, that.pos)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.pos.hashCode();
    }

    @Override
    public final String toString() {
        return "Move(pos=" + this.pos + ")";
    }
}
