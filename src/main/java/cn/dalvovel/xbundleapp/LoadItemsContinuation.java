/*
 * Holds the suspended state of BundleNavigator.pickBundleItems. Resuming stores the result, marks
 * label, and calls pickBundleItems again with null and this continuation.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class LoadItemsContinuation extends E4.c_2 {
    public BundleNavigator savedNavigator;
    public List items;
    public Object result;
    public int label;
    public final BundleNavigator navigator;

    public LoadItemsContinuation(BundleNavigator bundleActivity, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.navigator = bundleActivity;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so the lower bits of label keep
        // their values.
        this.label |= Integer.MIN_VALUE;
        BundleNavigator bundleActivity = this.navigator;
        return bundleActivity.pickBundleItems(null, this);
    }
}
