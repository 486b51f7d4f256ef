/*
 * Continuation state for ActionDispatcher.dispatch. On resume, j stores the result, sets the sign
 * bit of label while keeping its low bits, and re-enters dispatch with itself as the continuation.
 */
package cn.dalvovel.xbundleapp;

public final class ServiceContinuation extends E4.c_2 {
    public Object result;
    public int label;
    public final ActionDispatcher service;

    public ServiceContinuation(ActionDispatcher actionDispatcher, E4.c_2 completion) {
        super(completion);
        this.service = actionDispatcher;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.service.dispatch(null, null, this);
    }
}
