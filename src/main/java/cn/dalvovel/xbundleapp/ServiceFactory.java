package cn.dalvovel.xbundleapp;

/**
 * Each call creates a new object: mode 0 gives a loader, 1 a navigator, and anything else a scope holder.
 */
public final class ServiceFactory implements L4.a_2 {

    public final int mode;

    public final XPage session;

    public ServiceFactory(XPage xPage, int mode) {
        this.mode = mode;
        this.session = xPage;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                return new PageNodeLoader(this.session.getBundle(), this.session);
            case 1:
                return new BundleNavigator(this.session);
            default:
                return new ScopeHolder(this.session);
        }
    }
}
