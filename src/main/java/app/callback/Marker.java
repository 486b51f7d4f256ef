package app.callback;

/**
 * Common type of the small values a form passes through its callbacks (TextHolder and the like).
 */
public interface Marker {
}
