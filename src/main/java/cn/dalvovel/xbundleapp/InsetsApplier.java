package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.view.View;

/**
 * Adapts window insets for the target, whose type depends on kind: 0 needs a TemplateScrollView,
 * any other kind a TvLayoutActivity. Any other target fails the cast.
 */
public final class InsetsApplier implements N.p_2 {
    public final int kind;
    public final KeyEvent.Callback target;

    public InsetsApplier(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final N.o0_2 e(View v, N.o0_2 insets) {
        KeyEvent.Callback callback = this.target;
        // kind 0 follows the keyboard inset, any other kind pads the view for the system bars
        switch (this.kind) {
            case 0:
                M4.j_2.e(v, "<unused var>");
                int bottom = insets.a.f(8).d;
                TemplateScrollView templateScrollView = (TemplateScrollView) callback;
                // Acts only on a change, so repeated inset passes with the same bottom neither
                // re-pad nor re-post.
                if (bottom != templateScrollView.bottomInset) {
                    templateScrollView.bottomInset = bottom;
                    templateScrollView.updateBottomPadding();
                    // The deferred action is posted only while composing and only when a bottom
                    // inset is present.
                    if (templateScrollView.composing && bottom > 0) {
                        templateScrollView.post(new DeferredActionRunnable(templateScrollView, 0));
                    }
                }
                return insets;
            default:
                int defaultFlags = TvLayoutActivity.DEFAULT_FLAGS;
                M4.j_2.e(v, "v");
                E.c_2 systemInsets = insets.a.f(135);
                M4.j_2.d(systemInsets, "getInsets(...)");
                TvLayoutActivity tvLayoutActivity = (TvLayoutActivity) callback;
                // Padding never drops below 16dp at the sides and 8dp at the top and bottom. For
                // example, a top inset of 24px against an 8dp floor of 16px gives 24px.
                v.setPadding(Math.max(systemInsets.a, tvLayoutActivity.dpToPx(16)), Math.max(systemInsets.b, tvLayoutActivity.dpToPx(8)), Math.max(systemInsets.c, tvLayoutActivity.dpToPx(16)), Math.max(systemInsets.d, tvLayoutActivity.dpToPx(8)));
                return insets;
        }
    }
}
