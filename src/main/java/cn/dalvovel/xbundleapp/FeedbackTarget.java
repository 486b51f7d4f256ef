/*
 * Holds a validated feedback target. parseTarget returns null when the bundle is null or fails the
 * NAME_PATTERN check. Otherwise it builds a target in which a widget that is null or fails the
 * same check is stored as null, instead of the whole target being rejected.
 */
package cn.dalvovel.xbundleapp;

public final class FeedbackTarget {
    /**
     * Anchored at both ends: 1 to 100 characters taken only from ASCII letters, digits, dot,
     * underscore and hyphen, so spaces, slashes and the empty string fall outside it.
     */
    public static final U4.o_2 NAME_PATTERN = new U4.o_2("^[A-Za-z0-9._-]{1,100}$");
    public final String bundle;
    public final String widget;

    /** The target of a report about a bundle (and widget): null when the bundle name is not valid. */
    public static FeedbackTarget parseTarget(String bundle, String widget) {
        if (bundle == null || !NAME_PATTERN.e(bundle)) {
            return null;
        }
        // Only the bundle can make the result null. A rejected widget just becomes null in the
        // result.
        return new FeedbackTarget(bundle, widget != null && NAME_PATTERN.e(widget) ? widget : null);
    }

    public FeedbackTarget(String str, String str2) {
        M4.j_2.e(str, "bundle");
        this.bundle = str;
        this.widget = str2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeedbackTarget)) {
            return false;
        }
        FeedbackTarget feedbackTarget = (FeedbackTarget) obj;
        return M4.j_2.a(this.bundle, feedbackTarget.bundle) && M4.j_2.a(this.widget, feedbackTarget.widget);
    }

    public final int hashCode() {
        int i;
        // The widget may be null and then contributes 0. For example, a target with no widget
        // hashes to bundle.hashCode() * 31.
        int hashCode = this.bundle.hashCode() * 31;
        String str = this.widget;
        if (str == null) {
            i = 0;
        } else {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FeedbackTarget(bundle=");
        sb.append(this.bundle);
        sb.append(", widget=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.widget, ")");
    }
}
