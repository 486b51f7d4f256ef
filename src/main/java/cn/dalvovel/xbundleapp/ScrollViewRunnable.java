package cn.dalvovel.xbundleapp;

/**
 * Posted to an XbPageScrollView once its fireable nodes were gathered again: kind 0 after a render,
 * kind 1 after a node changed its height. Either way the nodes now in range are fired.
 */
public final class ScrollViewRunnable implements Runnable {
    public final XbPageScrollView view;

    public final int kind;

    public ScrollViewRunnable(XbPageScrollView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        view.fireVisibleNodes();
    }
}
