/*
 * An immutable record of scope, id, a parsed map and the raw bytes, with value-style equals,
 * hashCode and toString.
 */
package cn.dalvovel.xbundleapp;

import java.util.Arrays;
import java.util.Map;

public final class DataItem {
    public final String scope;
    public final String id;
    public final Map value;
    public final byte[] raw;

    public DataItem(String scope, String id, Map value, byte[] raw) {
        this.scope = scope;
        this.id = id;
        this.value = value;
        this.raw = raw;
    }

    @Override
    public String toString() {
        String scope = this.scope;
        String id = this.id;
        Map value = this.value;
        String arrays = Arrays.toString(this.raw);
        // The raw bytes are printed element by element, e.g. "[1, 2]", rather than as an array
        // reference.
        return "ParsedData(scope=" + scope + ", id=" + id + ", value=" + value + ", raw=" + arrays + ")";
    }

    @Override
    public int hashCode() {
        // scope is dereferenced directly, so a null scope makes hashCode throw
        // NullPointerException.
        int scopeHash = this.scope.hashCode();
        int idHash = j1.j_2.b(scopeHash * 31, 31, this.id);
        int mapHash = ViewUtils.hashMapMix(this.value, idHash, 31);
        // Arrays.hashCode uses the byte contents, so equal byte sequences hash the same.
        return Arrays.hashCode(this.raw) + mapHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DataItem)) return false;
        DataItem dataItem = (DataItem) obj;
        if (!M4.j_2.a(this.scope, dataItem.scope)) return false;
        if (!M4.j_2.a(this.id, dataItem.id)) return false;
        if (!M4.j_2.a(this.value, dataItem.value)) return false;
        if (!M4.j_2.a(this.raw, dataItem.raw)) return false;
        return true;
    }

}
