/*
 * Holds the working state of JobEvaluator.evaluateInstance between resumptions. The many fields
 * keep its locals and progress, and owner is the evaluator to re-enter. When resumed, j records
 * the result, marks labelState and calls evaluateInstance again with only this object, so the
 * evaluator rebuilds its state from these fields.
 */
package cn.dalvovel.xbundleapp;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JobStoreContinuation extends E4.c_2 {
    public JobEvaluator delegate;
    public JobStore.JobInstance jobInstance;
    public Map params;
    public String jobId;
    public ActionInvoker store;
    public Object value;
    public Object entry;
    public Serializable serialized;
    public String key;
    public Object item;
    public LinkedHashMap results;
    public Iterator iterator;
    public String name;
    public boolean flag;
    public long startTime;
    public int index;
    public Object result;
    public int labelState;
    public final JobEvaluator owner;

    public JobStoreContinuation(JobEvaluator owner, E4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // Sets bit 31 of labelState and leaves the lower bits, which hold the progress value,
        // unchanged.
        this.labelState |= 0x80000000;
        return this.owner.evaluateInstance(null, null, null, null, null, null, this);
    }
}
