/*
 * Continuation frame for BannerRenderer.fetchFlowData. Its fields carry that function's values
 * across a suspension, and j re-enters the function with this frame.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class FlowDataContinuation extends E4.c_2 {
    public List secondList;
    public List firstList;
    public String key;
    public long timestamp;
    public Object result;
    public int label;
    public final CollapsibleSection owner;

    public FlowDataContinuation(CollapsibleSection fontSection, E4.c_2 completion) {
        super(completion);
        this.owner = fontSection;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // OR-ing in Integer.MIN_VALUE sets bit 31 whatever step number the lower bits hold; label
        // 2, for example, becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return BannerRenderer.fetchFlowData(null, null, null, null, null, this);
    }
}
