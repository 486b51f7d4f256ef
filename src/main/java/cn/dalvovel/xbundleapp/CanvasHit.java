/*
 * Immutable value describing one hit area: a node id, a rectangle given as x, y, w and h, the
 * node's click and events strings, and a z order. equals, hashCode and toString compare, hash and
 * print all eight fields, so instances behave as values in hash-based collections.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;


import kotlin.jvm.internal.Intrinsics;

public final class CanvasHit {
    public final String nodeId;
    public final double x;
    public final double y;
    public final double w;
    public final double h;
    public final String click;
    public final String events;
    public final int z;

    public CanvasHit(String nodeId, double x, double y, double w, double h, String click, String events, int z) {
        this.nodeId = nodeId;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.click = click;
        this.events = events;
        this.z = z;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CanvasHit)) {
            return false;
        }
        CanvasHit other = (CanvasHit) o;
        if (!Intrinsics.areEqual(this.nodeId, other.nodeId)) {
            return false;
        }
        // Double.compare is used instead of ==, so two NaN coordinates count as equal while 0.0
        // and -0.0 count as different, matching Double.equals.
        if (Double.compare(this.x, other.x) != 0) {
            return false;
        }
        if (Double.compare(this.y, other.y) != 0) {
            return false;
        }
        if (Double.compare(this.w, other.w) != 0) {
            return false;
        }
        if (Double.compare(this.h, other.h) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.click, other.click)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.events, other.events)) {
            return false;
        }
        return this.z == other.z;
    }

    @Override
    public final int hashCode() {
        // nodeId.hashCode() is called directly, so hashing needs a non-null nodeId, even though
        // equals compares nodeId with a null-tolerant check. Each following field is folded in
        // with multiplier 31, so the result depends on field order.
        int _h = this.nodeId.hashCode() * 31;
        int _h2 = HashMix.mixDouble(this.x, _h, 31);
        int _h3 = HashMix.mixDouble(this.y, _h2, 31);
        int _h4 = HashMix.mixDouble(this.w, _h3, 31);
        int _h5 = HashMix.mixDouble(this.h, _h4, 31);
        int _h6 = HashMix.mixString(HashMix.mixString(_h5, 31, this.click), 31, this.events);
        // z is added last without a further multiplication.
        return Integer.hashCode(this.z) + _h6;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CanvasHit(nodeId=");
        sb.append(this.nodeId);
        sb.append(", x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(", w=");
        sb.append(this.w);
        sb.append(", h=");
        sb.append(this.h);
        sb.append(", click=");
        sb.append(this.click);
        sb.append(", events=");
        sb.append(this.events);
        sb.append(", z=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(sb, this.z, ")");
    }
}
