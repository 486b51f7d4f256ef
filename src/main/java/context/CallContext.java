package context;

/**
 * What a formula function gets beside its arguments: the evaluation context of the running
 * expression (a formconfig.view.EvalContext, or null), used for "@name" lookups.
 */
public final class CallContext {
    public final int kind;
    public Object evalContext;

    public CallContext(int kind) {
        this.kind = kind;
    }
}
