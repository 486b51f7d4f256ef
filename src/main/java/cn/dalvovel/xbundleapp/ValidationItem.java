/*
 * One row of a validation list: a name and value, an ok flag that may be true, false or null, an
 * issue text, a counts flag and an optional open function. equals compares all six fields,
 * hashCode combines all six, and toString prints them under the label Item.
 */
package cn.dalvovel.xbundleapp;

public final class ValidationItem {

    public final String name;
    public final String value;

    /**
     * ok may be null as well as true or false; hashCode counts a null ok as 0.
     */
    public final Boolean ok;

    public final String issue;

    public final boolean counts;

    public final kotlin.jvm.functions.Function1 open;

    public ValidationItem(String name, String value, Boolean ok, String issue, boolean counts, kotlin.jvm.functions.Function1 open) {
        this.name = name;
        this.value = value;
        this.ok = ok;
        this.issue = issue;
        this.counts = counts;
        this.open = open;
    }

    public ValidationItem(String name, String value, Boolean ok, String issue, kotlin.jvm.functions.Function1 open) {
        // counts is not taken as an argument here; it is derived from ok and Boolean.FALSE through
        // M4.j_2.a.
        this(name, value, ok, issue, M4.j_2.a(ok, Boolean.FALSE), open);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ValidationItem)) {
            return false;
        } else {
            ValidationItem item = (ValidationItem) other;
            if (!M4.j_2.a(this.name, item.name)) {
                return false;
            } else if (!M4.j_2.a(this.value, item.value)) {
                return false;
            } else if (!M4.j_2.a(this.ok, item.ok)) {
                return false;
            } else if (!M4.j_2.a(this.issue, item.issue)) {
                return false;
            } else if (this.counts != item.counts) {
                return false;
            } else {
                return M4.j_2.a(this.open, item.open);
            }
        }
    }

    public int hashCode() {
        // name must be non-null, since its hashCode is called directly.
        int hash = j1.j_2.b(this.name.hashCode() * 31, 31, this.value);
        Boolean ok = this.ok;
        // Fields fold in the order name, value, ok, issue, counts, with open added last; a null ok
        // or open adds 0.
        int hash2 = LayoutUtils.hashWithBoolean(j1.j_2.b((hash + (ok == null ? 0 : ok.hashCode())) * 31, 31, this.issue), 31, this.counts);
        kotlin.jvm.functions.Function1 open = this.open;
        return hash2 + (open != null ? open.hashCode() : 0);
    }

    public String toString() {
        return "Item(name=" + this.name + ", value=" + this.value + ", ok=" + this.ok + ", issue=" + this.issue
                + ", counts=" + this.counts + ", open=" + this.open + ")";
    }

}
