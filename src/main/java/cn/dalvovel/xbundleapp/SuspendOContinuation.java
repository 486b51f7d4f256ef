/*
 * Coroutine continuation for a suspended ActionDispatcher.dispatch call: when resumed it stores
 * the result, flags the resumption and calls dispatch again with itself, so the call continues
 * from the state saved here.
 */
package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendOContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final ActionDispatcher owner;

    public SuspendOContinuation(ActionDispatcher actionDispatcher, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // High bit marks that the suspended call is being resumed.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.dispatch(null, null, this);
    }
}
