/*
 * Value type for a labelled action with a danger flag and a tap handler; equality, hashing and the
 * text form use all three fields.
 */
package cn.dalvovel.xbundleapp;

public final class XBAction {

    public final String label;
    public final boolean danger;
    public final ApplyFilterAction onTap;

    public XBAction(String label, ApplyFilterAction onTap) {
        M4.j_2.e(label, "label");
        this.label = label;
        // This constructor always sets danger to false, so two actions built with it differ only
        // by label or onTap.
        this.danger = false;
        this.onTap = onTap;
    }

    public final boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XBAction)) {
            return false;
        }
        XBAction xBAction = (XBAction) obj;
        if (!M4.j_2.a(this.label, xBAction.label)) {
            return false;
        }
        if (!(this.danger == xBAction.danger)) {
            return false;
        }
        // onTap must not be null, because equals and hashCode call methods on it directly.
        if (!this.onTap.equals(xBAction.onTap)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.onTap.hashCode() + ViewUtils.hashFlagged(this.label.hashCode() * 31, 31, this.danger);
    }

    public final java.lang.String toString() {
        return "XBAction(label=" + this.label + ", danger=" + this.danger + ", onTap=" + this.onTap + ")";
    }
}
