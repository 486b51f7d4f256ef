/*
 * Holds one parsed @[...] content reference, which ContentRefRenderer builds when it parses
 * reference text: a kind, the target value and its query parameters. Equality, hashing and
 * toString all cover these three fields.
 */
package app.contentref2;

import M4.j_2;

import java.util.Map;

public final class ContentRef {
    public final String kind;
    public final String value;
    /**
     * Declared as Object but set only from the constructor's Map argument; ContentRefRenderer
     * casts it back to Map before reading parameters.
     */
    public final Object params;

    public ContentRef(String kind, String value, Map params) {
        super();
        this.kind = kind;
        this.value = value;
        this.params = params;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentRef)) {
            return false;
        } else {
            ContentRef contentRef = (ContentRef) other;
            if (!j_2.a(kind, contentRef.kind)) {
                return false;
            } else {
                // value and params are compared with their own equals, so a null in this object's
                // value or params throws NullPointerException here.
                if (!value.equals(contentRef.value)) {
                    return false;
                } else {
                    if (!params.equals(contentRef.params)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // Combines the three field hashes with multiplier 31, calling hashCode on each field
        // directly, so every field must be non-null to hash.
        return (kind.hashCode() * 31 + this.value.hashCode()) * 31 + params.hashCode();
    }

    @Override
    public final String toString() {
        return "ContentRef(kind=" + kind + ", value=" + this.value + ", params=" + params + ")";
    }
}
