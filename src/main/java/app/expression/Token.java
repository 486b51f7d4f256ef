package app.expression;

/** Text collected for a delimiter character and a numeric kind. */
public final class Token {
    public final char delimiter;
    public final int kind;
    public final StringBuilder buffer = new StringBuilder();

    /**
     * The buffer starts empty and is filled by the caller.
     */
    public Token(char delimiter, int kind) {
        this.delimiter = delimiter;
        this.kind = kind;
    }
}
