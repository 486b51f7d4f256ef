/*
 * Click handler that flips state.a, mirrors the new value into WidgetHelpers.dismissing and
 * redraws the status background; when the value becomes true it also clears otherState.a and hides
 * the label.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ToggleClickListener implements View.OnClickListener {
    public final M4.m_2 state;
    public final M4.m_2 otherState;
    public final TextView label;
    public final FrameLayout container;
    public final ImageView icon;
    public final float size;
    public final boolean animate;

    public ToggleClickListener(M4.m_2 state, M4.m_2 otherState, TextView label, FrameLayout container, ImageView icon, float size, boolean animate) {
        this.state = state;
        this.otherState = otherState;
        this.label = label;
        this.container = container;
        this.icon = icon;
        this.size = size;
        this.animate = animate;
    }

    @Override
    public final void onClick(View view) {
        M4.m_2 boolRef = this.state;
        M4.m_2 boolRef2 = this.otherState;
        TextView textView = this.label;
        FrameLayout frameLayout = this.container;
        ImageView imageView = this.icon;
        float f = this.size;
        boolean z = this.animate;
        // Both state.a and dismissing are updated before applyStatusBackground, which receives the
        // already flipped state.
        boolRef.a = !boolRef.a;
        WidgetHelpers.dismissing = boolRef.a;
        WidgetHelpers.applyStatusBackground(frameLayout, imageView, boolRef, f, z);
        // Turning on makes the two states exclusive by forcing otherState.a false and hiding the
        // label; turning off leaves both as they are, and this handler never shows the label
        // again.
        if (boolRef.a) {
            boolRef2.a = false;
            textView.setVisibility(View.GONE);
        }
    }
}
