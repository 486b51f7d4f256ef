/*
 * An immutable set of four integer edges with value equality: two instances are equal exactly when
 * left, top, right and bottom all match.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;

public final class Edges {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Edges(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Edges)) {
            return false;
        }
        Edges edges = (Edges) obj;
        if (this.left != edges.left) {
            return false;
        }
        if (this.top != edges.top) {
            return false;
        }
        if (this.right != edges.right) {
            return false;
        }
        return this.bottom == edges.bottom;
    }

    public int hashCode() {
        // All four fields feed the hash, left first and bottom last, through HashMix.combine with
        // 31, so equal Edges hash alike.
        return Integer.hashCode(this.bottom) + HashMix.combine(this.right, HashMix.combine(this.top, Integer.hashCode(this.left) * 31, 31), 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Edges(left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        // The closing bottom value and parenthesis are appended by a helper.
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sb, this.bottom, ")");
    }
}
