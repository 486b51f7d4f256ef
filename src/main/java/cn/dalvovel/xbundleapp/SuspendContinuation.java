package cn.dalvovel.xbundleapp;

public final class SuspendContinuation extends E4.c_2 {
    public String text;
    public Object result;
    public int resumeIndex;

    public SuspendContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }

    /**
     * Stores the resumed result, flags the call as a resumption, then re-enters BundleLoader.loadDataFile
     * with this continuation.
     */
    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption
        this.resumeIndex |= Integer.MIN_VALUE;
        return BundleLoader.INSTANCE.loadDataFile(null, null, null, null, this);
    }
}
