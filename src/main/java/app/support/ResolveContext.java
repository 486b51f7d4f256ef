package app.support;

/**
 * A holder of one value, by kind: ContentInputConnection wraps a committed InputContentInfo as
 * kind 18 (the platform object) inside kind 19 (its compat wrapper) and reads it back through
 * value.
 */
public final class ResolveContext {
    public final int kind;
    public final Object value;

    public ResolveContext(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
