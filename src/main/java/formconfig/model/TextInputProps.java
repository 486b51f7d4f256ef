/*
 * Holds the optional settings of a text input: placeholder, validation pattern, error text, and
 * length and line limits, all kept as strings. TextInputPropsSerializer builds instances through
 * the bit-mask constructor, where each absent field becomes null. equals and hashCode treat all
 * five fields as values, nulls included.
 */
package formconfig.model;

public final class TextInputProps {
    public static final TextInputPropsCompanion Companion = new TextInputPropsCompanion();

    public final String placeholder;

    public final String pattern;

    public final String errorMessage;

    /**
     * Kept as text like maxLines; the class does no numeric parsing or range check.
     */
    public final String maxLength;

    public final String maxLines;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextInputProps)) {
            return false;
        }
        TextInputProps that = (TextInputProps) other;
        return M4.j_2.a(placeholder, that.placeholder) && M4.j_2.a(pattern, that.pattern) && M4.j_2.a(errorMessage, that.errorMessage) && M4.j_2.a(maxLength, that.maxLength) && M4.j_2.a(maxLines, that.maxLines);
    }

    @Override
    public final String toString() {
        return "TextInputProps(placeholder=" + placeholder + ", pattern=" + pattern + ", errorMessage=" + errorMessage + ", maxLength=" + maxLength + ", maxLines=" + maxLines + ")";
    }

    @Override
    public final int hashCode() {
        int placeholderHash;
        int patternHash;
        int errorMessageHash;
        int maxLengthHash;
        // Starts at 0, so the last field needs only the non-null branch, while the other hashes
        // are set in both branches.
        int maxLinesHash = 0;
        if (placeholder == null) {
            placeholderHash = 0;
        } else {
            placeholderHash = placeholder.hashCode();
        }
        // Example: with only placeholder "a" set, the result is 97 * 31^4 = 97 * 923521 =
        // 89581537, since each later null field adds 0 before the next multiply by 31.
        int i = placeholderHash * 31;
        if (pattern == null) {
            patternHash = 0;
        } else {
            patternHash = pattern.hashCode();
        }
        int i2 = (i + patternHash) * 31;
        if (errorMessage == null) {
            errorMessageHash = 0;
        } else {
            errorMessageHash = errorMessage.hashCode();
        }
        int i3 = (i2 + errorMessageHash) * 31;
        if (maxLength == null) {
            maxLengthHash = 0;
        } else {
            maxLengthHash = maxLength.hashCode();
        }
        int i4 = (i3 + maxLengthHash) * 31;
        if (maxLines != null) {
            maxLinesHash = maxLines.hashCode();
        }
        return i4 + maxLinesHash;
    }

    /** Deserialization constructor: each bit of {@code seen} marks a field present in the input. */
    public TextInputProps(int seen, String str, String str2, String str3, String str4, String str5) {
        // Example: seen = 5 (bits 1 and 4) keeps placeholder and errorMessage and leaves pattern,
        // maxLength and maxLines null, whatever strings are passed for them.
        if ((seen & 1) == 0) {
            this.placeholder = null;
        } else {
            this.placeholder = str;
        }
        if ((seen & 2) == 0) {
            this.pattern = null;
        } else {
            this.pattern = str2;
        }
        if ((seen & 4) == 0) {
            this.errorMessage = null;
        } else {
            this.errorMessage = str3;
        }
        if ((seen & 8) == 0) {
            this.maxLength = null;
        } else {
            this.maxLength = str4;
        }
        if ((seen & 16) == 0) {
            this.maxLines = null;
        } else {
            this.maxLines = str5;
        }
    }
}
