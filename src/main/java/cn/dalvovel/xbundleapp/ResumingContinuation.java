package cn.dalvovel.xbundleapp;

/**
 * Continuation for owner.fetchAndApply: each resume stores the result and calls fetchAndApply again with
 * this same object.
 */
public final class ResumingContinuation extends E4.c_2 {
    public XPage page;
    public x4.k_2 resultHolder;
    public Object pendingResult;
    public int label;
    public final XPage owner;

    public ResumingContinuation(XPage xPage, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.owner = xPage;
    }

    @Override
    public final Object j(Object obj) {
        this.pendingResult = obj;
        // Marks the continuation as resumed before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchAndApply(this);
    }
}
