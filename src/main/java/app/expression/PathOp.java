package app.expression;

/**
 * One step of a key path (TemplateUtil.toPathOps): kind 0 is a map key, 1 a list index, 2 the last
 * list element.
 */
public final class PathOp {
    public final int kind;
    public final int index;
    public final String key;

    public PathOp(int kind, int index, String key) {
        this.kind = kind;
        this.index = index;
        this.key = key;
    }
}
