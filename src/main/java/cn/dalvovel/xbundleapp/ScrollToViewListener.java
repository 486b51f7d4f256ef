/*
 * A one-shot layout hook between XBProActivity and its row container. It reads the activity's
 * selectedRow and scrollView fields and hands the computed offset to a TaskRunnable2 posted on the
 * scroll view, so the scroll itself runs after this layout pass.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Once the container has been laid out, sums the selected row's top offsets up to it and posts the result to the scroll view. */
public final class ScrollToViewListener implements View.OnLayoutChangeListener {

    public final LinearLayout layout;

    public final XBProActivity activity;

    public ScrollToViewListener(LinearLayout container, XBProActivity activity) {
        this.layout = container;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(v, "v");
        LinearLayout linearLayout = this.layout;
        // Unregisters first, so later layouts of the container do not repeat the work. This
        // happens even when no row is selected.
        linearLayout.removeOnLayoutChangeListener(this);
        XBProActivity xBProActivity = this.activity;
        View view = xBProActivity.selectedRow;
        // A missing row, or one not attached to a window, means nothing is posted.
        if (view == null || !view.isAttachedToWindow()) {
            view = null;
        }
        if (view != null) {
            Ref.IntRef n = new Ref.IntRef();
            // getTop is relative to the direct parent, so adding it up the chain gives the row's
            // top within the container. If the chain reaches a non-View parent without meeting the
            // container, the sum is taken up to that point instead.
            while (view != null && view != linearLayout) {
                n.element = n.element + view.getTop();
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }

            View view2 = xBProActivity.scrollView;
            // An unset scrollView throws the same error as an uninitialized Kotlin lateinit
            // property named scroll.
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scroll");
                throw null;
            }
            view2.post(new TaskRunnable2(22, xBProActivity, n));
        }
    }
}
