package cn.dalvovel.xbundleapp;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    /** Kind 2: a fixed corner radius in pixels. */
    public final float radius;

    public RoundOutlineProvider(int i) {
        this.kind = i;
        this.radius = 0f;
    }

    /** Rounded corners of radiusDp, as WidgetConfigActivity's thumbnails use (kind 2). */
    public RoundOutlineProvider(float density, int radiusDp) {
        this.kind = 2;
        this.radius = density * radiusDp;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        float f;
        int widthChecked;
        // Kind 1 uses half the height as the radius, giving fully rounded ends; kind 2 its fixed
        // radius. The other kinds use 22.37% of the width, so a 100 px view gets radius 22.37.
        switch (this.kind) {
            case 0:
                widthChecked = ViewUtils.checkedWidth(view, "v", outline, "o");
                f = view.getWidth() * 0.2237f;
                break;
            case 1:
                widthChecked = ViewUtils.checkedWidth(view, "v", outline, "o");
                f = view.getHeight() / 2.0f;
                break;
            case 2:
                widthChecked = ViewUtils.checkedWidth(view, "v", outline, "o");
                f = this.radius;
                break;
            default:
                widthChecked = ViewUtils.checkedWidth(view, "v", outline, "o");
                f = view.getWidth() * 0.2237f;
                break;
        }
        // The outline's width comes from checkedWidth, while its height comes from getHeight
        // directly.
        outline.setRoundRect(0, 0, widthChecked, view.getHeight(), f);
    }
}
