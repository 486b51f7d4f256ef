/*
 * Holds the lists of missing and expired credentials, a paused flag and a bid. EMPTY starts with a
 * null bid, the y4.s_2.a list in both slots and paused set to false. toEffect maps a snapshot to a
 * widget state, and copy derives a new snapshot with a different paused flag or bid.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class CredSnapshot {
    public static final CredSnapshot EMPTY;
    public final List expired;
    public final List missing;
    public final boolean paused;
    public final String bid;

    static {
        java.util.List list = y4.s_2.a;
        EMPTY = new CredSnapshot((String) null, list, list, false);
    }

    /**
     * Parameters come in the order bid, missing, expired, paused, unlike the field order. Callers
     * such as EMPTY and copy depend on this.
     */
    public CredSnapshot(String str, List list, List list2, boolean z) {
        this.missing = list;
        this.expired = list2;
        this.paused = z;
        this.bid = str;
    }

    // Copies with the given paused flag; bit 8 of the mask keeps the source's bid.
    public static CredSnapshot copy(CredSnapshot credSnapshot, boolean z, String str, int i) {
        // The new snapshot receives the same list references as the source.
        List missing = credSnapshot.missing;
        List expired = credSnapshot.expired;
        // For example, with i = 8 the source's bid is kept. With i = 0 the str argument is used,
        // even when it is null.
        String bid = (i & 8) != 0 ? credSnapshot.bid : str;
        credSnapshot.getClass();
        M4.j_2.e(missing, "missing");
        M4.j_2.e(expired, "expired");
        return new CredSnapshot(bid, missing, expired, z);
    }

    public final TextProvider toEffect() {
        WidgetPill retrying = WidgetStates.retryingState;
        // Passes the two lists and the paused flag, with fixed flags and 832, to
        // stateFromCredentials. Only a PausedState or NeedsCredential result is returned; every
        // other state gives null.
        TextProvider widgetPillStateFromCredentials = WidgetStates.stateFromCredentials(this.missing, this.expired, false,
                false, true, false, this.paused, 832);
        if (widgetPillStateFromCredentials instanceof PausedState
                || widgetPillStateFromCredentials instanceof NeedsCredential) {
            return widgetPillStateFromCredentials;
        }
        return null;
    }

    /**
     * Compares missing, expired, paused and bid in that order.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredSnapshot)) {
            return false;
        }
        CredSnapshot credSnapshot = (CredSnapshot) obj;
        if (!M4.j_2.a(this.missing, credSnapshot.missing)) {
            return false;
        }
        if (!M4.j_2.a(this.expired, credSnapshot.expired)) {
            return false;
        }
        if (this.paused != credSnapshot.paused) {
            return false;
        }
        if (!M4.j_2.a(this.bid, credSnapshot.bid)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two list hashes and the paused flag. The bid's hash is added only when bid
        // is non-null, so a null bid adds nothing.
        int iF = LayoutUtils.f(j1.j_2.c(this.expired, this.missing.hashCode() * 31, 31), 31, this.paused);
        String str = this.bid;
        if (str == null) {
            return iF;
        }
        return str.hashCode() + iF;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CredSnapshot(missing=");
        sb.append(this.missing);
        sb.append(", expired=");
        sb.append(this.expired);
        sb.append(", paused=");
        sb.append(this.paused);
        sb.append(", bid=");
        sb.append(this.bid);
        sb.append(")");
        return sb.toString();
    }
}
