package fetch;

/** A fetch that failed for an unknown reason. */
public final class UnexpectedError {
    public static final UnexpectedError INSTANCE = new UnexpectedError();

    private UnexpectedError() {
    }
}
