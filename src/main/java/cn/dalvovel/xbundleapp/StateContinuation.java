/*
 * Resumption frame for JobEvaluator.executeActions. j stores the resumed result, sets the top bit
 * of label and re-enters executeActions with this frame.
 */
package cn.dalvovel.xbundleapp;

public final class StateContinuation extends E4.c_2 {
    public Object result;
    public int label;

    public StateContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        JobEvaluator jobEvaluator = JobEvaluator.Companion.getInstance();
        return JobEvaluator.executeActions(null, null, null, null, this);
    }
}
