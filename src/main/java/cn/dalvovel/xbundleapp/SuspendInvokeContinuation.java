/*
 * Resume point for ActionDispatcher.dispatch: j stores the resumed value in result, sets label's
 * top bit and re-enters dispatch with null arguments and itself.
 */
package cn.dalvovel.xbundleapp;

public final class SuspendInvokeContinuation extends E4.c_2 {
    public int label;
    public Object result;
    public final ActionDispatcher owner;

    public SuspendInvokeContinuation(ActionDispatcher actionDispatcher, E4.c_2 continuation) {
        super(continuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object j(Object object) {
        this.result = object;
        this.label |= 0x80000000;
        return this.owner.dispatch(null, null, this);
    }
}
