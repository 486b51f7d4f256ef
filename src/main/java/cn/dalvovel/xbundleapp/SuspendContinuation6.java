package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation6 extends ContinuationImpl {
    public long savedLong;
    public Object result;
    public int labelBits;
    public final ActionDispatcher owner;

    public SuspendContinuation6(ActionDispatcher actionDispatcher, ContinuationImpl continuation) {
        super(continuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        this.result = arg;
        // Sets the high bit of labelBits, the Kotlin coroutine convention for a resumed call, then
        // re-enters dispatch with this continuation.
        this.labelBits |= 0x80000000;
        return this.owner.dispatch(null, null, this);
    }
}
