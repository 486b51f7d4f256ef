package fetch;

/** A fetch that failed, with its message. */
public final class Failed {
    public final String message;

    public Failed(String message) {
        this.message = message;
    }
}
