package cn.dalvovel.xbundleapp;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view a rounded-rectangle outline starting at (0,0), with its right edge from
 * ViewUtils.checkedWidth and, in most kinds, its bottom at the view's height. The corner radius
 * comes from the stored radius. Kinds 0, 1, 2, 11 and 13 use it as is, kinds 3 to 10 and the
 * default multiply it by a fixed factor, and kind 12 also pushes the bottom edge down by the
 * radius. The outline is rebuilt from the view's current size each time Android asks for it.
 */
public final class RoundOutlineProvider2 extends ViewOutlineProvider {
    /**
     * Base corner value. For example, radius 2.0 with kind 4 gives corners of 36.0, and with kind
     * 6 gives 10.0.
     */
    public final float radius;
    public final int kind;

    /**
     * Parameters come radius first, then kind.
     */
    public RoundOutlineProvider2(float radius, int kind) {
        this.kind = kind;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        float radius = this.radius;
        switch (this.kind) {
            case 0:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "view", outline, "outline"), view.getHeight(), radius);
                return;
            case 1:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius);
                return;
            case 2:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "view", outline, "outline"), view.getHeight(), radius);
                return;
            case 3:
                // Several kinds share a factor: 3 and 5 use 14, 4 and 8 use 18, and 7 and 10 use
                // 10.
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 14);
                return;
            case 4:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 18);
                return;
            case 5:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 14);
                return;
            case 6:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 5);
                return;
            case 7:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 10);
                return;
            case 8:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 18);
                return;
            case 9:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 6);
                return;
            case 10:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 10);
                return;
            case 11:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius);
                return;
            case 12:
                // Height plus radius is cast to int, which truncates. Height 100 with radius 12.5
                // gives a bottom of 112. This places the bottom corners below the view's edge, so
                // inside the view only the top corners are curved.
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), (int) (view.getHeight() + radius), radius);
                return;
            case 13:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius);
                return;
            default:
                // Any kind outside 0 to 13, negatives included, gets radius times 12.
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "v", outline, "o"), view.getHeight(), radius * 12);
                return;
        }
    }
}
