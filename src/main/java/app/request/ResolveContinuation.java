package app.request;

/**
 * Something held for the length of an image request and let go when the request ends.
 */
public interface ResolveContinuation {
    void release();
}
