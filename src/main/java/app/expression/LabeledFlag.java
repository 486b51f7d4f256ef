package app.expression;

/**
 * Immutable pair of a label and its on/off state.
 */
public final class LabeledFlag {
    public final String label;
    public final boolean active;

    public LabeledFlag(String label, boolean active) {
        this.label = label;
        this.active = active;
    }
}
