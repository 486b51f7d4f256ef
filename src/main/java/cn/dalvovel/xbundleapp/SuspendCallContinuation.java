/*
 * Continuation state for ActionDispatcher.dispatch; the public fields keep values across
 * suspension.
 */
package cn.dalvovel.xbundleapp;

public final class SuspendCallContinuation extends E4.c_2 {

    public Object result;

    public UIStringParams params;

    public String text;

    public DataStore store;

    public int label;

    public final ActionDispatcher delegate;

    public SuspendCallContinuation(ActionDispatcher dispatcher, E4.c_2 continuation) {
        super(continuation);
        this.delegate = dispatcher;
    }

    @Override
    public final Object j(Object value) {
        // Saves the resumed value, sets the top bit of label, and calls dispatch again with null
        // arguments and this object so it resumes from its stored state.
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.dispatch(null, null, this);
    }

}
