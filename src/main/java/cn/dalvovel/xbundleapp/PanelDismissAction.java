/*
 * Dismisses a bottom panel by variant. Variant 0 delegates to WidgetHelpers.dismissPopupAnimated.
 * Variant 1 delegates to DialogViewsKt.dismissWithAnimation, with the completion wrapped in a
 * CallbackRunner. Any other variant dismisses inline, guarded by the shared done flag: it calls
 * the completion, slides the sheet down by its height and fades the overlay held in dismissed.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class PanelDismissAction implements L4.a_2 {
    public final int variant;
    public final L4.a_2 completion;

    public final M4.m_2 done;

    public final M4.r_2 dismissed;

    public final FrameLayout panel;

    public final LinearLayout sheet;

    /**
     * The five-argument constructor always selects the inline variant 2.
     */
    public PanelDismissAction(
            L4.a_2 callback,
            M4.m_2 boolRef,
            M4.r_2 objectRef,
            FrameLayout frameLayout,
            LinearLayout linearLayout) {
        this.variant = 2;
        this.done = boolRef;
        this.completion = callback;
        this.dismissed = objectRef;
        this.sheet = linearLayout;
        this.panel = frameLayout;
    }

    public PanelDismissAction(
            L4.a_2 callback,
            M4.m_2 boolRef,
            M4.r_2 objectRef,
            FrameLayout frameLayout,
            LinearLayout linearLayout,
            int variant) {
        this.variant = variant;
        this.completion = callback;
        this.done = boolRef;
        this.dismissed = objectRef;
        this.panel = frameLayout;
        this.sheet = linearLayout;
    }

    @Override
    public final Object a() {
        Object invoke;
        switch (this.variant) {
            case 0:
                WidgetHelpers.dismissPopupAnimated(
                        this.completion, this.done, this.dismissed, this.panel, this.sheet);
                invoke = x4.u_2.a;
                break;
            case 1:
                DialogViewsKt.dismissWithAnimation(
                        new CallbackRunner(this.completion, 5),
                        this.done,
                        this.dismissed,
                        this.panel,
                        this.sheet);
                invoke = x4.u_2.a;
                break;
            default:
                M4.m_2 boolRef = this.done;
                invoke = x4.u_2.a;
                // Because done is set before any other step, a second call during the 180 ms
                // animation does nothing.
                if (!boolRef.a) {
                    boolRef.a = true;
                    L4.a_2 callback = this.completion;
                    // A null completion is skipped, and the animation still runs.
                    if (callback != null) {
                        callback.a();
                    }
                    // dismissed may hold null, in which case only the sheet animates.
                    FrameLayout frameLayout = (FrameLayout) this.dismissed.a;
                    View linearLayout = this.sheet;
                    // Translating by the sheet's own height moves it fully below its resting spot;
                    // e.g. a 400 px sheet moves 400 px over 180 ms, accelerating.
                    linearLayout.animate()
                            .translationY((float) linearLayout.getHeight())
                            .setDuration(180L)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                    if (frameLayout != null) {
                        ViewPropertyAnimator alpha =
                                frameLayout.animate();
                        if (alpha != null) {
                            ViewPropertyAnimator duration =
                                    alpha.alpha(0.0f);
                            if (duration != null) {
                                ViewPropertyAnimator withEndAction = duration.setDuration(180L);
                                if (withEndAction != null) {
                                    // The RemoveViewTask built with the panel and the overlay runs
                                    // as the fade's end action, so only after the 180 ms fade
                                    // finishes.
                                    ViewPropertyAnimator started =
                                            withEndAction.withEndAction(
                                                    new RemoveViewTask(this.panel, frameLayout, 1));
                                    if (started != null) {
                                        started.start();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
        return invoke;
    }
}
