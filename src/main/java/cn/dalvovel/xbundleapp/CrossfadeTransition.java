/*
 * A transition value that carries only a wait time in milliseconds; equals, hashCode and toString
 * depend on waitMs alone, so two instances with the same wait compare equal.
 */
package cn.dalvovel.xbundleapp;

public final class CrossfadeTransition extends ExpiryBase {
    public final long waitMs;

    public CrossfadeTransition(long waitMs) {
        this.waitMs = waitMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CrossfadeTransition)) return false;
        CrossfadeTransition that = (CrossfadeTransition) o;
        return waitMs == that.waitMs;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(waitMs);
    }

    @Override
    public String toString() {
        return "Crossfade(waitMs=" + waitMs + ")";
    }

}
