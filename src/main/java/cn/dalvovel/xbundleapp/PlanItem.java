/*
 * Immutable pair of a ref string and a parameter map, compared and hashed on both fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

public final class PlanItem {

    public final LinkedHashMap params;

    public final String ref;

    public PlanItem(String ref, LinkedHashMap params) {
        M4.j_2.e(ref, "ref");
        this.ref = ref;
        this.params = params;
    }

    public final boolean equals(Object of) {
        if (this == of) {
            return true;
        }
        if (!(of instanceof PlanItem)) {
            return false;
        }
        PlanItem teiSpan = (PlanItem) of;
        if (!M4.j_2.a(this.ref, teiSpan.ref)) {
            return false;
        }
        return this.params.equals(teiSpan.params);
    }

    public final int hashCode() {
        // The result is ref.hashCode()*31 plus params.hashCode(). params is not checked in the
        // constructor but must be non-null here.
        return this.params.hashCode() + ((this.ref.hashCode()) * 31);
    }

    public final String toString() {
        return "PlanItem(ref=" + this.ref + ", params=" + this.params + ")";
    }
}
