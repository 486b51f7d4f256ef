package app.ui;

/**
 * How a preset swatch of the colour editor stands against the editor's value (see
 * ColorEditorHelper.resolveSwatchState): not chosen, picked but not yet committed, or committed.
 * The order is read by styleSwatch (thin border, tertiary stroke, primary stroke).
 */
public enum CommitState {
    NONE,
    PENDING,
    COMMITTED
}
