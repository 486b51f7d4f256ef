/*
 * Mutable counters for one run: due, ran, fired, wrote, deferred, unknown and fetches, each
 * starting at zero. equals compares all seven counters in turn, and hashCode and toString read the
 * same seven fields in the same order.
 */
package cn.dalvovel.xbundleapp;

public final class RunStats {

    /**
     * All counters are public and mutable; a RunStats held in a hash set or used as a map key must
     * not change after insertion, because equals and hashCode read these fields.
     */
    public int due;
    public int ran;

    public int fired;

    public int wrote;

    public int deferred;

    public int unknown;

    public int fetches;

    public RunStats() {
        super();
        this.due = 0;
        this.ran = 0;
        this.fired = 0;
        this.wrote = 0;
        this.deferred = 0;
        this.unknown = 0;
        this.fetches = 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RunStats)) {
            return false;
        } else {
            RunStats stats = (RunStats) other;
            if (this.due != stats.due) {
                return false;
            } else if (this.ran != stats.ran) {
                return false;
            } else if (this.fired != stats.fired) {
                return false;
            } else if (this.wrote != stats.wrote) {
                return false;
            } else if (this.deferred != stats.deferred) {
                return false;
            } else if (this.unknown != stats.unknown) {
                return false;
            } else {
                return this.fetches == stats.fetches;
            }
        }
    }

    public int hashCode() {
        // Starts with due's hash times 31, then passes each later counter, the running hash and 31
        // to A0.t_2.g; the hash of fetches is added last with no further multiply.
        int hash = Integer.hashCode(this.due) * 31;
        hash = A0.t_2.g(this.ran, hash, 31);
        hash = A0.t_2.g(this.fired, hash, 31);
        hash = A0.t_2.g(this.wrote, hash, 31);
        hash = A0.t_2.g(this.deferred, hash, 31);
        hash = A0.t_2.g(this.unknown, hash, 31);
        return Integer.hashCode(this.fetches) + hash;
    }

    public String toString() {
        int due = this.due;
        int ran = this.ran;
        int fired = this.fired;
        int wrote = this.wrote;
        int deferred = this.deferred;
        int unknown = this.unknown;
        int fetches = this.fetches;
        // The label strings passed along run in the order due, ran, fired, wrote, deferred,
        // unknown, fetches, each followed by its count, and the text closes with ")".
        StringBuilder stringBuilder = ViewUtils.newBuilder("Stats(due=", due, ", ran=", ran, ", fired=");
        ViewUtils.appendInts(stringBuilder, fired, ", wrote=", wrote, ", deferred=");
        ViewUtils.appendInts(stringBuilder, deferred, ", unknown=", unknown, ", fetches=");
        return org.bouncycastle.jcajce.provider.digest.a_2.f(stringBuilder, fetches, ")");
    }

}
