package cn.dalvovel.xbundleapp;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for a suspended BannerRenderer.fetchBitmap call; result and stateFlags
 * hold what is needed to resume it.
 */
public final class SuspendXaContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final CollapsibleSection owner;

    public SuspendXaContinuation(CollapsibleSection collapsibleSection, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.owner = collapsibleSection;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // High bit marks that the suspended call is being resumed.
        this.stateFlags |= Integer.MIN_VALUE;
        // The null and false arguments are placeholders; the resumed call continues from the state
        // kept in this continuation.
        return BannerRenderer.fetchBitmap(null, null, null, false, this);
    }
}
