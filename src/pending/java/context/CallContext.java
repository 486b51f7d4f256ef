package context;

/**
 * What a formula function gets beside its arguments: the evaluation context of the running
 * expression (a formconfig.view.EvalContext, or null), used for "@name" lookups.
 */
public final class CallContext {
    /** The number of fields the function may read; Evaluator passes 7. */
    public final int capacity;
    public Object evalContext;

    public CallContext(int capacity) {
        this.capacity = capacity;
    }
}
