/*
 * Holds optional display text and an optional image source for a value, compared and hashed field
 * by field with nulls allowed.
 */
package app.form;

public final class ValueDisplayMeta {
    public final String imageSource;
    public final String text;

    /**
     * The parameter order is text then imageSource, while the fields are declared in the reverse
     * order.
     */
    public ValueDisplayMeta(String text, String imageSource) {
        this.text = text;
        this.imageSource = imageSource;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueDisplayMeta)) {
            return false;
        }
        ValueDisplayMeta other = (ValueDisplayMeta) obj;
        if (!M4.j_2.a(this.text, other.text) || !M4.j_2.a(this.imageSource, other.imageSource)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        String text = this.text;
        // For a text hash of 3 and a null imageSource the result is 3 * 31 + 0 = 93; both null
        // gives 0.
        int result = (text == null ? 0 : text.hashCode()) * 31;
        String imageSource = this.imageSource;
        return result + (imageSource != null ? imageSource.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ValueDisplayMeta(text=");
        sb.append(this.text);
        sb.append(", imageSource=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.imageSource, ")");
    }
}
