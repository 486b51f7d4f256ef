/*
 * Holds the raw characters between @[ and ] as ContentRefRenderer cuts them from rendered text,
 * before parseContentReference turns them into a ContentRef. Equality and hashing depend only on
 * that text.
 */
package app.contentref2;

import M4.j_2;

/** Unresolved `@[...]` content reference, parsed from template text. */
public final class ContentRefLiteral extends ContentRefBase {
    public final String value;

    public ContentRefLiteral(String value) {
        super();
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentRefLiteral)) {
            return false;
        } else if (!j_2.a(value, ((ContentRefLiteral) other).value)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Dereferences value, so hashing a literal that holds null throws NullPointerException.
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return "ContentRefLiteral(value=" + value + ")";
    }
}
