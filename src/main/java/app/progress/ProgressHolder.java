package app.progress;

/**
 * Declares no fields or methods.
 */
public final class ProgressHolder {
}
