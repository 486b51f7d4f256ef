package cn.dalvovel.xbundleapp;

/**
 * Render step handed to a node menu's ContentSwitcher: puts the slot into the menu view at the
 * given size and returns the view that now shows it.
 */
public final class PreviewViewFactory implements L4.a_2 {
    public final NodeMenuView view;

    public final AbstractSlot slot;

    public final float width;

    public final float height;

    public PreviewViewFactory(NodeMenuView view, AbstractSlot slot, float width, float height) {
        this.view = view;
        this.slot = slot;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object a() {
        // The height is truncated to whole pixels, as on the direct path.
        NodeMenuView.replaceContent(view, slot, width, (int) height);
        return view.contentLayout;
    }
}
