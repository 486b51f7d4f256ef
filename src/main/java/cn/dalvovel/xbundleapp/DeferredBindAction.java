/*
 * Deferred render request for an XbPageScrollView that carries the renderCount value current when
 * it was created, plus the node, loader, page and callback to render with.
 */
package cn.dalvovel.xbundleapp;

public final class DeferredBindAction implements L4.a_2 {

    /**
     * Compared with target.renderCount when run; for example, slot 3 renders only if renderCount
     * is still 3, and does nothing if it has since become 4.
     */
    public final int slot;

    public final XbPageScrollView target;

    public final ResourceNode source;

    public final PageNodeLoader first;

    public final XPage second;

    public final formconfig.view.ArchiveFile callback;

    public DeferredBindAction(int i, XbPageScrollView xbPageScrollView, ResourceNode resourceNode, PageNodeLoader pageNodeLoader, XPage xPage, formconfig.view.ArchiveFile callback) {
        this.slot = i;
        this.target = xbPageScrollView;
        this.source = resourceNode;
        this.first = pageNodeLoader;
        this.second = xPage;
        this.callback = callback;
    }

    // Renders only if no newer render was requested since this one was scheduled.
    @Override
    public final Object a() {
        XbPageScrollView xbPageScrollView = this.target;
        if (this.slot == xbPageScrollView.renderCount) {
            xbPageScrollView.render(this.source, this.first, this.second, this.callback);
        }
        return x4.u_2.a;
    }
}
