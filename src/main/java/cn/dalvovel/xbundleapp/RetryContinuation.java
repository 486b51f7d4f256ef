/*
 * Keeps the resume state for ActionDispatcher.dispatch. On resume it saves the result, sets the
 * sign bit of label and re-enters dispatch with null arguments and itself as the continuation.
 */
package cn.dalvovel.xbundleapp;

public final class RetryContinuation extends E4.c_2 {
    public final ActionDispatcher owner;
    public Object result;
    public int label;

    public RetryContinuation(ActionDispatcher actionDispatcher, E4.c_2 continuation) {
        super(continuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object invokeSuspend = this.owner.dispatch(null, null, this);
        return invokeSuspend;
    }
}
