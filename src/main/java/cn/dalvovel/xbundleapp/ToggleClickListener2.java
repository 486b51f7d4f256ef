/*
 * On each click flips the boolean in the a field of toggle, then redraws the icon with
 * AppHelper.updateToggleIcon and applies the new value to the three frames with
 * AppHelper.applyToggleState. The flag lives in the toggle object passed in, so any other holder
 * of that object sees each flip.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class ToggleClickListener2 implements View.OnClickListener {

    public final M4.m_2 toggle;
    public final ImageView icon;
    public final Activity activity;
    public final DpScaler dimens;
    public final boolean compact;
    public final FrameLayout expandedFrame;
    public final FrameLayout collapsedFrame;
    public final FrameLayout hiddenFrame;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Flipped first, so both helpers below get the new value.
        this.toggle.a = !this.toggle.a;
        AppHelper.updateToggleIcon(icon, toggle, activity, dimens, compact);
        AppHelper.applyToggleState(expandedFrame, collapsedFrame, hiddenFrame, this.toggle.a);
    }

    public ToggleClickListener2(M4.m_2 boolRef, ImageView imageView, Activity activity, DpScaler dpScaler, boolean z, FrameLayout frameLayout, FrameLayout frameLayout2, FrameLayout frameLayout3) {
        this.toggle = boolRef;
        this.icon = imageView;
        this.activity = activity;
        this.dimens = dpScaler;
        this.compact = z;
        this.expandedFrame = frameLayout;
        this.collapsedFrame = frameLayout2;
        this.hiddenFrame = frameLayout3;
    }
}
