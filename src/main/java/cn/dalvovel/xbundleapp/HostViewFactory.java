package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Views handed out for a ComponentHostView. Kind 0 makes the loading placeholder its ContentSwitcher
 * shows while the node loads; kind 1 is the retry of a shown state, which loads the node again.
 */
public final class HostViewFactory implements L4.a_2 {
    public final ComponentHostView host;

    public final int kind;

    public HostViewFactory(ComponentHostView host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        if (kind == 0) {
            ShimmerView placeholder = new ShimmerView(host.getContext(), 0.0f);
            placeholder.setLayoutParams(new FrameLayout.LayoutParams((int) host.width, (int) host.height));
            host.placeholder = placeholder;
            return placeholder;
        }
        host.load(true);
        return x4.u_2.a;
    }
}
