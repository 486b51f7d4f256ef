package app.expression;

/**
 * Immutable pair of a path token's text and whether it stood in brackets (TemplateUtil.tokenizePath).
 */
public final class LabeledFlag {
    public final String text;
    public final boolean bracketed;

    public LabeledFlag(String text, boolean bracketed) {
        this.text = text;
        this.bracketed = bracketed;
    }
}
