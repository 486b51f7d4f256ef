/*
 * Immutable value joining a grid position, another name and a second grid position, with equality,
 * hashing and text built over all three fields.
 */
package cn.dalvovel.xbundleapp;

import M4.Intrinsics;
import j1.j_2;

public final class PieceSwap extends WidgetHelpers {
    public final GridPos from;
    public final String otherName;
    public final GridPos to;

    /**
     * Parameters pos, other and otherPos land in the fields from, otherName and to.
     */
    public PieceSwap(GridPos pos, String other, GridPos otherPos) {
        Intrinsics.e(pos, "pos");
        Intrinsics.e(other, "other");
        Intrinsics.e(otherPos, "otherPos");
        this.from = pos;
        this.otherName = other;
        this.to = otherPos;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PieceSwap)) return false;
        PieceSwap s = (PieceSwap) other;
        return Intrinsics.a(this.from, s.from)
                && Intrinsics.a(this.otherName, s.otherName)
                && Intrinsics.a(this.to, s.to);
    }

    @Override
    public final int hashCode() {
        // Folds from's hash times 31 together with otherName through j_2.b, then adds to's hash,
        // so two swaps with equal fields hash alike.
        return this.to.hashCode() + j_2.b(this.from.hashCode() * 31, 31, this.otherName);
    }

    @Override
    public final String toString() {
        // Labels follow the constructor's parameter names rather than the field names, so log text
        // reads Swap(pos=..., other=..., otherPos=...).
        return "Swap(pos=" + this.from + ", other=" + this.otherName + ", otherPos=" + this.to + ")";
    }

}
