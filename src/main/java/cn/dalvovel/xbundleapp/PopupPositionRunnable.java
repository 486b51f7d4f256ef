/*
 * Places an icon inside a container at a requested screen point while keeping it within the part
 * of the container not covered by window insets. run() converts the point to container-relative
 * offsets and measures how far the container overlaps the inset areas on each side. It then stores
 * the bounded offsets as left and top margins on the shared layout params and applies them to the
 * icon.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.WeakHashMap;

public final class PopupPositionRunnable implements Runnable {
    public final FrameLayout container;
    public final int[] anchorPosition;
    public final float density;
    public final int iconWidth;
    public final int iconHeight;
    public final FrameLayout.LayoutParams layoutParams;
    public final ImageView icon;

    public PopupPositionRunnable(FrameLayout container, int[] anchorPosition, float density, int iconWidth, int iconHeight, FrameLayout.LayoutParams layoutParams, ImageView icon) {
        this.container = container;
        this.anchorPosition = anchorPosition;
        this.density = density;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.layoutParams = layoutParams;
        this.icon = icon;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int[] screenLocation = new int[2];
        View anchor = this.container;
        anchor.getLocationOnScreen(screenLocation);
        E.c_2 insets = null;
        int[] anchoredAt = this.anchorPosition;
        int axisX;
        // A missing or short anchorPosition falls back, per axis, to 8 px past the container's
        // screen origin, giving an offset of 8 px. An array of length 1 supplies only x.
        if (anchoredAt != null && anchoredAt.length > 0) {
            axisX = anchoredAt[0];
        } else {
            axisX = screenLocation[0] + 8;
        }
        int offsetX = axisX - screenLocation[0];
        int axisY;
        if (anchoredAt != null && 1 < anchoredAt.length) {
            axisY = anchoredAt[1];
        } else {
            axisY = screenLocation[1] + 8;
        }
        int offsetY = axisY - screenLocation[1];
        // The 8 dp margin in pixels, truncated, e.g. 16 at density 2.
        int dp = (int) (8 * this.density);
        WeakHashMap weakHashMap = N.N_2.a;
        N.o0_2 windowInsets = N.G_2.a(anchor);
        if (windowInsets != null) {
            insets = windowInsets.a.f(7);
        }
        // Without insets every side counts as 0, so only the 8 dp margin limits the position.
        int insetLeft = insets != null ? insets.a : 0;
        int insetTop = insets != null ? insets.b : 0;
        int insetRight = insets != null ? insets.c : 0;
        int insetBottom = insets != null ? insets.d : 0;
        int[] windowLocation = new int[2];
        anchor.getLocationInWindow(windowLocation);
        int rootWidth = anchor.getRootView().getWidth();
        int rootHeight = anchor.getRootView().getHeight();
        // Parts of the container hidden behind the system bars
        int windowTop = windowLocation[1];
        // For example, a top inset of 80 px with the container at window y 0 hides 80 px, while a
        // container starting at y 100 gives -20, which is held at 0.
        int topOverlap = insetTop - windowTop;
        int hiddenTop = topOverlap < 0 ? 0 : topOverlap;
        int bottomOverlap = anchor.getHeight() + windowTop - (rootHeight - insetBottom);
        int hiddenBottom = bottomOverlap < 0 ? 0 : bottomOverlap;
        int windowLeft = windowLocation[0];
        int leftOverlap = insetLeft - windowLeft;
        int hiddenLeft = leftOverlap < 0 ? 0 : leftOverlap;
        int rightOverlap = anchor.getWidth() + windowLeft - (rootWidth - insetRight);
        int hiddenRight = rightOverlap >= 0 ? rightOverlap : 0;
        int minLeft = hiddenLeft + dp;
        // For example, with width 300, nothing hidden, an icon 48 wide and a margin of 16, the
        // left margin may range from 16 to 236.
        int maxLeft = anchor.getWidth() - hiddenRight - this.iconWidth - dp;
        int minTop = hiddenTop + dp;
        int maxTop = anchor.getHeight() - hiddenBottom - this.iconHeight - dp;
        // When the visible area is narrower than the icon plus margins, maxLeft falls below
        // minLeft. The upper bound is then raised to minLeft, so R never receives an upper bound
        // below its lower one.
        int leftMargin = m2.a_2.R(offsetX, minLeft, maxLeft < minLeft ? minLeft : maxLeft);
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = m2.a_2.R(offsetY, minTop, maxTop < minTop ? minTop : maxTop);
        this.icon.setLayoutParams(layoutParams);
    }
}
