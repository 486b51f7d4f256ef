package fetch;

/** A fetch whose request failed, with its message. */
public final class FetchFailed {
    public final String message;

    public FetchFailed(String message) {
        this.message = message;
    }
}
