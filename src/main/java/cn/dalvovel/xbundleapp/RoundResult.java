/*
 * Records one round's outcome in a session: the round number, the rounds left, a name, lists of
 * items, unmet entries, skipped entries and alerts, and two usage amounts. Equality, hashing and
 * the text form cover all ten fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;

public final class RoundResult {
    public final String session;
    public final int round;
    public final int roundsLeft;
    public final String name;
    public final Object items;
    public final Object unmet;
    public final ArrayList skipped;
    public final double usageLeft;
    public final double usageLimit;
    public final Object alerts;

    /**
     * Only session goes through M4.Intrinsics.e here; round and roundsLeft are stored with no
     * range check.
     */
    public RoundResult(String session, int round, int roundsLeft, String name, List items, List unmet, ArrayList skipped, double usageLeft, double usageLimit, List alerts) {
        M4.Intrinsics.e(session, "session");
        this.session = session;
        this.round = round;
        this.roundsLeft = roundsLeft;
        this.name = name;
        this.items = items;
        this.unmet = unmet;
        this.skipped = skipped;
        this.usageLeft = usageLeft;
        this.usageLimit = usageLimit;
        this.alerts = alerts;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RoundResult)) {
            return false;
        }
        RoundResult that = (RoundResult) other;
        if (!M4.Intrinsics.a(this.session, that.session)) {
            return false;
        }
        if (this.round != that.round) {
            return false;
        }
        if (this.roundsLeft != that.roundsLeft) {
            return false;
        }
        // name, items, unmet, skipped and alerts are called on directly in equals and hashCode, so
        // a null in any of them throws there.
        if (!this.name.equals(that.name)) {
            return false;
        }
        if (!this.items.equals(that.items)) {
            return false;
        }
        if (!this.unmet.equals(that.unmet)) {
            return false;
        }
        if (!this.skipped.equals(that.skipped)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, unlike ==.
        if (Double.compare(this.usageLeft, that.usageLeft) != 0) {
            return false;
        }
        if (Double.compare(this.usageLimit, that.usageLimit) != 0) {
            return false;
        }
        if (!this.alerts.equals(that.alerts)) {
            return false;
        }
        return true;
    }
    /**
     * Mixes the fields in equals order, multiplying the running value by 31 between steps; items,
     * unmet and skipped are added to it before each multiply, and alerts is added last with no
     * multiply.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.session.hashCode() * 31;
        int roundHash = A0.t_2.g(this.round, hashCode, 31);
        int nameHash = j1.j_2.b(A0.t_2.g(this.roundsLeft, roundHash, 31), 31, this.name);
        int itemsHash = (this.items.hashCode() + nameHash) * 31;
        int unmetHash = (this.unmet.hashCode() + itemsHash) * 31;
        int skippedHash = (this.skipped.hashCode() + unmetHash) * 31;
        int usageLeftHash = A0.t_2.f(this.usageLeft, skippedHash, 31);
        int usageLimitHash = A0.t_2.f(this.usageLimit, usageLeftHash, 31);
        return this.alerts.hashCode() + usageLimitHash;
    }

    /**
     * The label reads Result rather than the class name.
     */
    @Override
    public final String toString() {
        return "Result(session=" + this.session + ", round=" + this.round + ", roundsLeft=" + this.roundsLeft
                + ", name=" + this.name + ", items=" + this.items + ", unmet=" + this.unmet + ", skipped="
                + this.skipped + ", usageLeft=" + this.usageLeft + ", usageLimit=" + this.usageLimit
                + ", alerts=" + this.alerts + ")";
    }
}
