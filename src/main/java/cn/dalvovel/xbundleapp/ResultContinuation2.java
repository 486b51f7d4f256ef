/*
 * Stores the last resumed result and a label. j saves the value, sets the sign bit of label and
 * calls dispatch again with two null arguments and this object.
 */
package cn.dalvovel.xbundleapp;

// Continuation state for ActionDispatcher.dispatch.

public final class ResultContinuation2 extends E4.c_2 {

    public Object result;
    public int label;
    public final ActionDispatcher dispatcher;

    public ResultContinuation2(ActionDispatcher actionDispatcher, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.dispatcher = actionDispatcher;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        ActionDispatcher actionDispatcher = this.dispatcher;
        return actionDispatcher.dispatch(null, null, this);
    }
}
