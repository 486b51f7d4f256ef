/*
 * Value type holding a placed count and an optional Long fastestMs. equals and hashCode cover both
 * fields, and toString prints the type under the name Stat.
 */
package cn.dalvovel.xbundleapp;

public final class PlacementStat {
    public final int placed;
    public final Long fastestMs;

    public PlacementStat(final int placed, final Long fastestMs) {
        this.placed = placed;
        this.fastestMs = fastestMs;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PlacementStat)) {
            return false;
        }
        PlacementStat other = (PlacementStat) object;
        if (this.placed != other.placed) {
            return false;
        }
        if (!M4.j_2.a(this.fastestMs, other.fastestMs)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(this.placed) * 31;
        Long fastestMs = this.fastestMs;
        // A null fastestMs adds 0, so placed 3 with no time hashes to 3 * 31 = 93.
        return hash + (fastestMs == null ? 0 : fastestMs.hashCode());
    }

    @Override
    public final String toString() {
        return "Stat(placed=" + this.placed + ", fastestMs=" + this.fastestMs + ')';
    }
}
