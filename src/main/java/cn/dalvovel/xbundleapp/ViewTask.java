/*
 * Runs one splash-screen step on a SplashView, picked by kind. Kinds 0 and 1 ask the splash to
 * dismiss when ready, 2 and 4 dismiss it at once, and 3 starts the logo and spinner intro a single
 * time. Any other kind detaches the view, marks the splash hidden and runs every pending callback.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public final class ViewTask implements java.lang.Runnable {
    public final int kind;
    public final SplashView flags;

    public ViewTask(SplashView flags, int kind) {
        this.kind = kind;
        this.flags = flags;
    }

    @Override
    public final void run() {
        boolean z;
        switch (kind) {
            case 0:
                SplashView splashView = flags;
                // Only kinds 0 and 1 tolerate a null SplashView; every other kind dereferences it
                // directly.
                if (splashView != null) {
                    splashView.dismissWhenReady();
                }
                return;
            case 1:
                SplashView splashView2 = flags;
                if (splashView2 != null) {
                    splashView2.dismissWhenReady();
                }
                return;
            case 2:
                flags.dismiss();
                return;
            case 3:
                SplashView splashView3 = flags;
                // The dismissing and attached flags make the intro one-shot: a second run, or a
                // run after dismissal has begun, does nothing.
                if (splashView3.dismissing) {
                    return;
                }
                if (splashView3.attached) {
                    return;
                }
                splashView3.attached = true;
                ProgressSparkView progressSparkView = splashView3.logoView;
                // getClass() dereferences logoView, so a null logoView throws here, after attached
                // has already been set to true.
                progressSparkView.getClass();
                ValueAnimator duration = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(600L);
                duration.setInterpolator(new DecelerateInterpolator());
                duration.addUpdateListener(new FloatAnimationListener(progressSparkView, 0));
                duration.start();
                // A 600 ms pulse from 1 to 1.12 and back runs beside the 600 ms 0-to-1 animation,
                // both on the logo.
                ValueAnimator duration2 = ValueAnimator.ofFloat(1.0f, 1.12f, 1.0f).setDuration(600L);
                duration2.setInterpolator(new AccelerateDecelerateInterpolator());
                duration2.addUpdateListener(new FloatAnimationListener(progressSparkView, 1));
                duration2.start();
                CircularProgressView circularProgressView = splashView3.spinner;
                circularProgressView.animate().alpha(1.0f).setDuration(200L).start();
                // Storing the 900 ms repeating animator in circularProgressView.animator keeps
                // later runs from starting a second one; a repeat count of -1 is
                // ValueAnimator.INFINITE.
                if (circularProgressView.animator != null) {
                    z = true;
                } else {
                    z = false;
                }
                if (!z) {
                    ValueAnimator duration3 = ValueAnimator.ofFloat(0.0f, 360.0f).setDuration(900L);
                    duration3.setRepeatCount(-1);
                    duration3.setInterpolator(new LinearInterpolator());
                    duration3.addUpdateListener(new ViewAnimationListener(2, circularProgressView));
                    duration3.start();
                    circularProgressView.animator = duration3;
                    return;
                }
                return;
            case 4:
                flags.dismiss();
                return;
            default:
                ViewGroup viewGroup;
                ViewParent parent = flags.getParent();
                if (parent instanceof ViewGroup) {
                    viewGroup = (ViewGroup) parent;
                } else {
                    viewGroup = null;
                }
                if (viewGroup != null) {
                    viewGroup.removeView(flags);
                }
                SplashView.visible = false;
                // The callbacks are copied and the shared list cleared before any of them runs, so
                // each runs once, and a callback registered during the loop lands in the emptied
                // list instead of this pass.
                ArrayList list = new ArrayList(SplashView.instances);
                SplashView.instances.clear();
                java.util.Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((L4.a_2) it.next()).a();
                }
                return;
        }
    }
}
