/*
 * Click listener that calls WidgetHelpers.dismissOverlay with the flag, the value reference and
 * the views captured at construction.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;

public final class ClickHandler3 implements View.OnClickListener {
    public final int variant;
    public final M4.m_2 flagRef;
    public final M4.r_2 valueRef;
    public final View view;
    public final FrameLayout overlay;
    public final FrameLayout panel;
    public final FrameLayout host;

    public ClickHandler3(M4.m_2 flagRef, M4.r_2 valueRef, View view, FrameLayout overlay, FrameLayout panel, FrameLayout host, int variant) {
        this.variant = variant;
        this.flagRef = flagRef;
        this.valueRef = valueRef;
        this.view = view;
        this.overlay = overlay;
        this.panel = panel;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches make the same call with null as the last argument. The view handed to
        // onClick is not used; the captured view is passed instead.
        switch (this.variant) {
            case 0:
                WidgetHelpers.dismissOverlay(this.flagRef, this.valueRef, this.view, this.overlay, this.panel, this.host, null);
                return;
            default:
                WidgetHelpers.dismissOverlay(this.flagRef, this.valueRef, this.view, this.overlay, this.panel, this.host, null);
                return;
        }
    }
}
