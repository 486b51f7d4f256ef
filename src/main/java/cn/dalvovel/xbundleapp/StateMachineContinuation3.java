package cn.dalvovel.xbundleapp;

public final class StateMachineContinuation3 extends E4.c_2 {
    public Object result;
    public int label;
    public final ActionDispatcher dispatcher;

    public StateMachineContinuation3(ActionDispatcher dispatcher, E4.c_2 continuation) {
        super(continuation);
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // The top bit of label marks a resumed call, so dispatch continues its state
        // machine instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.dispatch(null, null, this);
    }
}
