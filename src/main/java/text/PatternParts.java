package text;

/**
 * A number pattern split by DecimalPattern.parsePattern: prefix, digits and suffix text, and
 * scale, the decimal shift of a '%' (2) or '‰' (3) sign, 0 without either.
 */
public final class PatternParts {
    public final int kind;
    public final Object prefix = new StringBuilder();
    public final Object digits = new StringBuilder();
    public final Object suffix = new StringBuilder();
    public int scale;

    public PatternParts(int kind) {
        this.kind = kind;
    }
}
