/*
 * Value object pairing a ref string with params and merged maps and an optional note, compared and
 * hashed by all four fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

public final class CheckedResult {
    public final String ref;
    public final LinkedHashMap params;
    public final String note;
    public final LinkedHashMap merged;

    public CheckedResult(String ref, LinkedHashMap params, String note, LinkedHashMap merged) {
        M4.j_2.e(ref, "ref");
        this.ref = ref;
        this.params = params;
        this.note = note;
        this.merged = merged;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.ref.hashCode() * 31;
        int hashCode2 = (this.params.hashCode() + hashCode) * 31;
        String str = this.note;
        // Only note may be null and then adds 0; params and merged are dereferenced directly here
        // and in equals, so both need to be non-null.
        return this.merged.hashCode() + ((hashCode2 + (str != null ? str.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        // The printed label is Checked, not the class name.
        return "Checked(ref=" + this.ref + ", params=" + this.params + ", note=" + this.note + ", merged=" + this.merged + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckedResult)) {
            return false;
        }
        CheckedResult checkedResult = (CheckedResult) obj;
        return M4.j_2.a(this.ref, checkedResult.ref) && this.params.equals(checkedResult.params) && M4.j_2.a(this.note, checkedResult.note) && this.merged.equals(checkedResult.merged);
    }
}
