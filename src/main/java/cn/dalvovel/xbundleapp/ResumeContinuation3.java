/*
 * Continuation that re-enters ActionDispatcher.dispatch with itself as the continuation argument;
 * j records the resumed value in lastResult and sets the top bit of labelBits first.
 */
package cn.dalvovel.xbundleapp;

public final class ResumeContinuation3 extends E4.c_2 {
    public BundleNavigator sink;
    public Object lastResult;
    public int labelBits;
    public final ActionDispatcher owner;

    public ResumeContinuation3(ActionDispatcher actionDispatcher, E4.c_2 continuation) {
        super(continuation);
        this.owner = actionDispatcher;
    }

    @Override
    public final Object j(Object obj) {
        this.lastResult = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.dispatch(null, null, this);
    }
}
