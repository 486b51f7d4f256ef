package A3;

/**
 * A template or key that cannot be used: a missing template field, an unsupported signing
 * algorithm, a malformed key. The code is the number the thrower attaches, 0 when it gives none.
 */
public final class r_2 extends IllegalArgumentException {
    public final int code;

    public r_2(String message) {
        this(message, 0);
    }

    public r_2(String message, int code) {
        super(message);
        this.code = code;
    }
}
