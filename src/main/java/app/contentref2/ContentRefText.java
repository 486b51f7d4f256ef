/*
 * Plain-text chunk that ContentRefRenderer appends unchanged between @[...] references. Equality
 * and hashing depend only on its text.
 */
package app.contentref2;

import M4.j_2;

/** Plain text inside a `render` template. */
public final class ContentRefText extends ContentRefBase {
    public final String value;

    public ContentRefText(String value) {
        super();
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentRefText)) {
            return false;
        } else if (!j_2.a(value, ((ContentRefText) other).value)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Dereferences value, so hashing a chunk that holds null throws NullPointerException.
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return "Text(value=" + value + ")";
    }
}
