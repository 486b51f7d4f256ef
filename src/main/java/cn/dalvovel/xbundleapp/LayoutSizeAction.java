/*
 * Callback taking a new height as a Float: it resizes the host view to the fixed width and that
 * height, rebuilds the container's node list from the view, then posts a follow-up to the
 * container.
 */
package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LayoutSizeAction implements L4.l_2 {
    public final ComponentHostView view;
    public final float width;
    public final XbPageScrollView container;

    public LayoutSizeAction(ComponentHostView v, float f, XbPageScrollView boardFrameLayout) {
        this.view = v;
        this.width = f;
        this.container = boardFrameLayout;
    }

    @Override
    public final Object g(final Object o) {
        final float floatValue = (Float) o;
        final ComponentHostView v = this.view;
        // Both sizes are truncated toward zero, so 360.7 by 120.9 gives 360 by 120 pixels.
        v.setLayoutParams(new FrameLayout.LayoutParams((int) this.width, (int) floatValue));
        final XbPageScrollView boardFrameLayout = this.container;
        final ArrayList nodes = new ArrayList();
        XbPageScrollView.collectFireable(nodes, v);
        boardFrameLayout.nodes = nodes;
        boardFrameLayout.post(new ScrollViewRunnable(boardFrameLayout, 1));
        return Unit.INSTANCE;
    }
}
