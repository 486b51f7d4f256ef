package cn.dalvovel.xbundleapp;

/**
 * Continuation frame for ActionDispatcher.dispatch. j stores the resumed result, sets the top bit
 * of label, and calls dispatch again with this frame.
 */
public final class ResultContinuation5 extends E4.c_2 {
    public Object result;
    public int label;
    public final ActionDispatcher owner;

    public ResultContinuation5(ActionDispatcher actionDispatcher, E4.c_2 continuation) {
        super(continuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.dispatch(null, null, this);
    }
}
