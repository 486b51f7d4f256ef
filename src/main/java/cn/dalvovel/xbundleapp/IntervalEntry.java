/*
 * An immutable value holding a from–to pair, a seconds count and a window flag, with equality,
 * hashing and text all built from these four fields.
 */
package cn.dalvovel.xbundleapp;

import app.widget.HashMix;

public final class IntervalEntry {
    public final boolean window;
    public final int from;
    public final int to;
    public final int seconds;

    public IntervalEntry(int from, int to, int seconds, boolean window) {
        this.window = window;
        this.from = from;
        this.to = to;
        this.seconds = seconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntervalEntry)) {
            return false;
        }
        IntervalEntry it = (IntervalEntry) obj;
        if (this.window != it.window) {
            return false;
        }
        if (this.from != it.from) {
            return false;
        }
        if (this.to != it.to) {
            return false;
        }
        return this.seconds == it.seconds;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31, passing each int through HashMix.mixInt, in the
        // same order equals compares them; entries that are equal therefore hash alike.
        int hash = Boolean.hashCode(this.window) * 31;
        hash = HashMix.mixInt(this.from, hash, 31);
        hash = HashMix.mixInt(this.to, hash, 31);
        return Integer.hashCode(this.seconds) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The seconds field is printed under the label secs.
        sb.append("IntervalEntry(window=").append(window).append(", from=").append(from).append(", to=").append(to).append(", secs=").append(seconds).append(")");
        return sb.toString();
    }
}
