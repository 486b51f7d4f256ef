package results;

/**
 * Outcome of a server call: the data on success, else null data and a short error code
 * ("network", "unauthorized", "qr_taken", "http_500", ...).
 */
public final class ApiResult<T> {
    public final T data;
    public final String error;

    public ApiResult(T data, String error) {
        this.data = data;
        this.error = error;
    }
}
