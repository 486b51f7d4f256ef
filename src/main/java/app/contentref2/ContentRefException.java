/*
 * IllegalArgumentException subtype for content reference errors, built from a message alone or
 * with a cause.
 */
package app.contentref2;

public class ContentRefException extends IllegalArgumentException {

    public ContentRefException(String reason, String message) {
        super(message, null);
    }

    public ContentRefException(String message) {
        super(message);
    }

    public ContentRefException(String message, Throwable cause) {
        super(message, cause);
    }
}
