package cn.dalvovel.xbundleapp;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int kind;

    public RoundOutlineProvider(int i) {
        this.kind = i;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        float f;
        int widthChecked;
        // Kind 1 uses half the height as the radius, giving fully rounded ends. The other kinds
        // use 22.37% of the width, so a 100 px view gets radius 22.37.
        switch (this.kind) {
            case 0:
                widthChecked = ViewUtils.checkedWidth(view, "v", outline, "o");
                f = view.getWidth() * 0.2237f;
                break;
            case 1:
                widthChecked = ViewUtils.checkedWidth(view, "v", outline, "o");
                f = view.getHeight() / 2.0f;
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
