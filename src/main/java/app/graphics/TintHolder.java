package app.graphics;

/**
 * Tint a DrawableHelper keeps for the drawable it serves.
 */
public interface TintHolder {
}
