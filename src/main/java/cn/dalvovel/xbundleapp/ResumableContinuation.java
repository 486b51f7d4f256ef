/*
 * Lets a suspended BundleCache.getOrLoad call resume. When a result arrives, it is kept in
 * pending, the sign bit of state is set, and getOrLoad is re-entered with this object as its
 * continuation.
 */
package cn.dalvovel.xbundleapp;

public final class ResumableContinuation extends E4.c_2 {
    public BundleCache savedCache;
    public String label;
    public Object pending;
    public int state;
    public final BundleCache this$0;

    public ResumableContinuation(BundleCache bundleCache, E4.c_2 continuation) {
        super(continuation);
        this.this$0 = bundleCache;
    }

    @Override
    public final Object j(Object result) {
        this.pending = result;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of state.
        this.state |= Integer.MIN_VALUE;
        return this.this$0.getOrLoad(null, null, this);
    }
}
