/*
 * Immutable value holding a string key with x, y, w and h doubles, compared and hashed over all
 * five fields.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;
import kotlin.jvm.internal.Intrinsics;

public final class KeyedRect {

    public final String key;

    public final double x;

    public final double y;

    public final double w;

    public final double h;

    public KeyedRect(String key, double x, double y, double w, double h) {
        this.key = key;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyedRect)) {
            return false;
        }
        KeyedRect other = (KeyedRect) obj;
        // Doubles go through Double.compare, so two NaN values count as equal while 0.0 and -0.0
        // do not; keys compare with null on both sides counting as equal.
        if (!Intrinsics.areEqual(this.key, other.key) || Double.compare(this.x, other.x) != 0 || Double.compare(this.y, other.y) != 0 || Double.compare(this.w, other.w) != 0 || Double.compare(this.h, other.h) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the key hash times 31, folds x, y and w in turn through HashMix.mix with 31,
        // then adds the hash of h.
        return Double.hashCode(this.h) + HashMix.mix(this.w, HashMix.mix(this.y, HashMix.mix(this.x, this.key.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "KeyedRect(key=" + this.key + ", x=" + this.x + ", y=" + this.y + ", w=" + this.w + ", h=" + this.h + ")";
    }
}
