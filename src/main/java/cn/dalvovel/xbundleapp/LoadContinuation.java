/*
 * Continuation for BundleNavigator.routePage: on resume, j stores the result in value, sets the
 * top bit of flags and calls routePage again with three null arguments and this object.
 */
package cn.dalvovel.xbundleapp;

public final class LoadContinuation extends E4.c_2 {
    public BundleNavigator state;
    public int flags;
    public final BundleNavigator owner;
    public Object origin;
    public Object queue;
    public Object tail;
    public Object value;

    public LoadContinuation(BundleNavigator bundleNavigator, E4.c_2 completion) {
        super(completion);
        this.owner = bundleNavigator;
    }

    @Override
    public final Object j(Object it) {
        this.value = it;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.routePage(null, null, null, this);
    }
}
