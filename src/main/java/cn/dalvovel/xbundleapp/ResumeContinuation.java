/*
 * j stores the resumed value in result, sets the sign bit of state and calls host.runCycle with
 * null and this object, so runCycle can read state and result when it is entered again.
 */
package cn.dalvovel.xbundleapp;

// Continuation state for SyncManager.runCycle.
public final class ResumeContinuation extends E4.c_2 {
    public int state;
    public Object result;
    public SyncManager caller;
    public String tag;
    public kotlinx.coroutines.sync.Mutex scope;
    public final SyncManager host;

    public ResumeContinuation(SyncManager manager, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.host = manager;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return host.runCycle(null, this);
    }
}
