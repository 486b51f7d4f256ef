/*
 * Immutable rectangle tagged by a bid string, with integer edges, midpoint helpers and value
 * equality over all five fields.
 */
package cn.dalvovel.xbundleapp;

import A0.t_2;
import M4.Intrinsics;

public final class Target {
    public final String bid;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Target(String bid, int left, int top, int right, int bottom) {
        Intrinsics.e(bid, "bid");
        this.bid = bid;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Dividing by 2.0 keeps the half: left 3 and right 8 give 5.5, where integer division would
     * give 5.
     */
    public final double centerX() {
        return (this.left + this.right) / 2.0d;
    }

    /**
     * Same midpoint rule vertically: top 10 and bottom 15 give 12.5.
     */
    public final double centerY() {
        return (this.top + this.bottom) / 2.0d;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Target)) return false;
        Target t = (Target) other;
        return Intrinsics.a(this.bid, t.bid) && this.left == t.left && this.top == t.top
                && this.right == t.right && this.bottom == t.bottom;
    }

    @Override
    public final int hashCode() {
        // Starts from bid, folds in left, top and right through t_2.g, then adds bottom's hash,
        // covering the same five fields equals compares.
        int hash = this.bid.hashCode() * 31;
        return Integer.hashCode(this.bottom) + t_2.g(this.right,
                t_2.g(this.top, t_2.g(this.left, hash, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Text lists the fields in order bid, left, top, right, bottom.
        StringBuilder sb = new StringBuilder("Target(bid=");
        sb.append(this.bid);
        sb.append(", left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sb, this.bottom, ")");
    }

}
