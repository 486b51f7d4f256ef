/*
 * Supplies a fresh object bound to the given PageSession on each invoke: a BundleNavigator for
 * action 0 and a ScopeHolder for any other action.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function0;

public final class ProviderFactory implements Function0 {

    public final int action;

    public final PageSession session;

    public ProviderFactory(PageSession session, int action) {
        this.action = action;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return new BundleNavigator(this.session);
            default:
                return new ScopeHolder(this.session);
        }
    }
}
