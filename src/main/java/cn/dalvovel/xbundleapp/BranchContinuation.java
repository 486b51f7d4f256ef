/*
 * A resumption step for ActionDispatcher.dispatch: j stores the incoming result, sets the top bit
 * of resultFlags and re-enters dispatch with itself as the only non-null argument.
 */
package cn.dalvovel.xbundleapp;

public final class BranchContinuation extends E4.c_2 {

    public Object result;
    public int resultFlags;
    public final ActionDispatcher owner;

    public BranchContinuation(ActionDispatcher owner, E4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        this.resultFlags |= Integer.MIN_VALUE;
        return owner.dispatch(null, null, this);
    }

}
