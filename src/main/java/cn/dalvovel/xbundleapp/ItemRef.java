/*
 * Value pair of a ref and its params, compared and hashed by both.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class ItemRef {
	public final String ref;
	public final Object params;

	public ItemRef(String str, Map map) {
		M4.j_2.e(str, "ref");
		this.ref = str;
		this.params = map;
	}

	public final String toString() {
		return "Item(ref=" + this.ref + ", params=" + this.params + ")";
	}

	public final int hashCode() {
		// hashCode and equals call methods on params with no null check, so a null map makes them
		// throw NullPointerException.
		return this.params.hashCode() + (this.ref.hashCode() * 31);
	}

	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ItemRef)) return false;
		ItemRef item = (ItemRef) obj;
		if (M4.j_2.a(this.ref, item.ref)) return this.params.equals(item.params);
		return false;
	}
}
