package app.progress;

/**
 * The determinate indicator whose text scale FormViews reads and sets.
 */
public interface ProgressIndicator {
}
