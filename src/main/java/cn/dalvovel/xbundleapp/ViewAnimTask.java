/*
 * Runs one posted change on a LinearLayout, chosen by kind: hiding it, sliding it up into place,
 * or detaching it from its parent. Kind 5 and every higher kind also clear Toaster.overlay when it
 * still points at this view, so the toaster state does not keep a reference to a detached view.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public final class ViewAnimTask implements Runnable {
    public final int kind;
    public final LinearLayout view;

    public ViewAnimTask(LinearLayout linearLayout, int kind) {
        this.kind = kind;
        this.view = linearLayout;
    }

    @Override
    public final void run() {
        ViewGroup viewGroup = null;
        switch (this.kind) {
            case 0: {
                boolean z = MainActivity.watchActive;
                // INVISIBLE hides the view but keeps its space in the layout.
                this.view.setVisibility(View.INVISIBLE);
                return;
            }
            case 1: {
                boolean z2 = MainActivity.watchActive;
                this.view.setVisibility(View.INVISIBLE);
                return;
            }
            case 2: {
                WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
                LinearLayout animatedView = this.view;
                // The view starts shifted down by its own height, is made visible, and then slides
                // back to zero offset over 280 ms while decelerating. If the view has not been
                // laid out, its height is 0 and there is no visible slide.
                animatedView.setTranslationY(animatedView.getHeight());
                animatedView.setVisibility(View.VISIBLE);
                animatedView.animate().translationY(0.0f).setDuration(280L).setInterpolator(new DecelerateInterpolator(1.4f)).start();
                return;
            }
            case 3: {
                WeakReference weakReference2 = TemplateInstallActivity.hostActivityRef;
                ViewParent parent = this.view.getParent();
                // A view whose parent is not a ViewGroup is left in place.
                if (parent instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(this.view);
                    return;
                }
                return;
            }
            case 4: {
                LinearLayout animatedView2 = this.view;
                animatedView2.setTranslationY(animatedView2.getHeight());
                // Same slide as kind 2 but over 300 ms, and visibility is left unchanged.
                animatedView2.animate().translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator(1.4f)).start();
                return;
            }
            case 5: {
                LinearLayout linearLayout = this.view;
                ViewParent parent2 = linearLayout.getParent();
                if (parent2 instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent2;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(linearLayout);
                }
                // The shared overlay is cleared only when it is this view, so a newer overlay set
                // in the meantime is kept.
                if (Toaster.overlay == linearLayout) {
                    Toaster.overlay = null;
                    return;
                }
                return;
            }
            // Any kind above 5 gets the same removal and overlay clearing as kind 5.
            default: {
                LinearLayout linearLayout2 = this.view;
                ViewParent parent3 = linearLayout2.getParent();
                if (parent3 instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent3;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(linearLayout2);
                }
                if (Toaster.overlay == linearLayout2) {
                    Toaster.overlay = null;
                    return;
                }
                return;
            }
        }
    }
}
