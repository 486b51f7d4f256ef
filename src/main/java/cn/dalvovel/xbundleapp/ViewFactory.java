/*
 * Supplier that makes a new object for the host on every call: kind 0 gives a BundleNavigator and
 * any other kind a ScopeHolder.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function0;

public final class ViewFactory implements Function0 {
    public final int kind;
    public final ActivityHost owner;

    public ViewFactory(ActivityHost host, int i) {
        this.kind = i;
        this.owner = host;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new BundleNavigator(this.owner);
            default:
                return new ScopeHolder(this.owner);
        }
    }
}
