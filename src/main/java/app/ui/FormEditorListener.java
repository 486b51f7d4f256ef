package app.ui;

/**
 * An empty type. FormEditorView casts any listener it has to HostFeedback.
 */
public interface FormEditorListener {
}
