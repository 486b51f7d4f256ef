/*
 * Value type that pairs a required name with a list of items and a list of errors, with equality,
 * hashing and a text form built from all three.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ParseResult {

    public final List errors;
    public final List items;
    public final String name;

    /**
     * Only name is checked for null; the lists are stored as given, but hashCode calls hashCode on
     * both, so they must be non-null if the object is hashed.
     */
    public ParseResult(String name, List list, List list2) {
        Intrinsics.checkNotNullParameter(name, "name");

        this.name = name;
        this.items = list;
        this.errors = list2;
    }

    // Copy of the given result with its items replaced.
    public static ParseResult withItems(ParseResult parseResult, ArrayList list) {
        String name = parseResult.name;
        List errors = parseResult.errors;
        Intrinsics.checkNotNullParameter(name, "name");
        return new ParseResult(name, list, errors);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParseResult)) {
            return false;
        }
        ParseResult parseResult = (ParseResult) obj;
        return Intrinsics.areEqual(this.name, parseResult.name) && Intrinsics.areEqual(this.items, parseResult.items) && Intrinsics.areEqual(this.errors, parseResult.errors);
    }

    @Override
    public final int hashCode() {
        // Computed as (name*31 + items)*31 + errors over the parts' hashes; for example, hashes 1,
        // 2 and 3 give (31 + 2)*31 + 3 = 1026.
        return this.errors.hashCode() + (this.items.hashCode() + this.name.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        // The label reads "Parse", not the class name, so log searches should look for that
        // prefix.
        return "Parse(name=" + this.name + ", items=" + this.items + ", errors=" + this.errors + ")";
    }
}
