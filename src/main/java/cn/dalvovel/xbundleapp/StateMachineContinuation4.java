/*
 * Continuation passed to BundleLoader.loadCached. On resumption, j records the result and calls
 * loadCached again, passing nulls and zero for every other argument and this object last.
 */
package cn.dalvovel.xbundleapp;

import java.io.Serializable;
import java.util.Map;

public final class StateMachineContinuation4 extends E4.c_2 {
    public Object invokeResult;
    public int resumeState;
    public Object savedArg1;
    public Object savedArg2;
    public Object savedArg3;
    public Map savedMap;
    public long savedId;
    public kotlinx.coroutines.sync.Mutex savedFlow;
    public String savedKey;
    public String savedName;
    public Serializable savedSerializable;
    public Object savedResult;

    public StateMachineContinuation4(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object j(Object result) {
        this.invokeResult = result;
        // Sets the sign bit of resumeState while keeping its lower bits, before re-entering
        // loadCached.
        this.resumeState |= Integer.MIN_VALUE;
        return BundleLoader.INSTANCE.loadCached(null, null, 0L, null, null, null, null, null, null, this);
    }
}
