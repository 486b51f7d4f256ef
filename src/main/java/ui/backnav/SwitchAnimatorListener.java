/*
 * One AnimatorListenerAdapter whose behaviour depends on kind, with context cast to the type that
 * kind expects; a context of the wrong type throws ClassCastException. On end, the kinds variously
 * finish a scale transition, hide a side or bottom sheet, reset and restart an AnimatedProgress,
 * swap a strip's chips, run a callback, settle refresh-layout states, trigger a refresh or update
 * progress listeners. Kind 1 relays start, cancel and end to an AnimationTarget, and kind 10 also
 * acts on start.
 */
package ui.backnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import cn.dalvovel.xbundleapp.DashboardBoardStrip;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import animator.AnimationTarget;

import app.progress.DrawableHelper;

import kotlin.jvm.functions.Function0;

import indicator.AnimatedProgress;

import loadstate.LoadState;

import notifier.ProgressNotifier;

import refresh.RefreshLayout;
import refresh.RefreshOwner;

import tasks.RefreshTask;

import updates.Refreshable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SwitchAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object context;

    public SwitchAnimatorListener(int i, Object obj) {
        this.kind = i;
        this.context = obj;
    }

    /**
     * Always builds a kind 1 listener around the given AnimationTarget.
     */
    public SwitchAnimatorListener(AnimationTarget animationTarget, View view) {
        this.kind = 1;
        this.context = animationTarget;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only kind 1 acts on cancel; every kind except 8 falls back to the adapter's empty
        // handler.
        switch(this.kind) {
            case 1:
                ((AnimationTarget) this.context).cancel();
                break;
            case 8:
                ActionBarOverlayLayout actionBar = (ActionBarOverlayLayout) this.context;
                // The layout's top animator and fling flag are package-private: its own listener
                // forgets them when the animation stops.
                break;
            default:
                super.onAnimationCancel(animator);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // Clears the translation, then applyProgress(0) resets the scale for zero
                // progress; it does so only if the view has a size.
                ScaleTransition scaleTransition = (ScaleTransition) this.context;
                scaleTransition.view.setTranslationY(0);
                scaleTransition.applyProgress(0);
                break;
            case 1:
                ((AnimationTarget) this.context).end();
                break;
            case 2:
                SideSheetBehavior sideSheet = (SideSheetBehavior) this.context;
                // Hidden (5) once the back animation ends; the state setter and the sheet's view are
                // private to the behaviour: its public setState hides it, and the animated view
                // (the animator's target) is laid out again.
                sideSheet.setState(5);
                // Only an ObjectAnimator supplies a target; for any other animator the reference
                // holds null and no layout is requested.
                Reference reference = new WeakReference(animator instanceof ObjectAnimator ? ((ObjectAnimator) animator).getTarget() : null);
                if (reference != null && reference.get() instanceof View) {
                    ((View) reference.get()).requestLayout();
                    break;
                }
                break;
            case 3:
                AnimatedProgress animatedProgress = (AnimatedProgress) this.context;
                // Each time the watched animation ends, the progress is reset and its animator
                // started again.
                animatedProgress.reset();
                animatedProgress.animator.start();
                break;
            case 4:
                DashboardBoardStrip boardStrip = (DashboardBoardStrip) this.context;
                // Acts only if this is still the strip's current chip animator, so a superseded
                // animation ending late does not swap a second time. The old back chip becomes the
                // visible front (alpha 1), and the old front becomes a hidden, emptied back.
                if (boardStrip.chipAnimator == animator) {
                    boardStrip.chipAnimator = null;
                    TextView textview = boardStrip.chipFront;
                    TextView textview2 = boardStrip.chipBack;
                    boardStrip.chipFront = textview2;
                    boardStrip.chipBack = textview;
                    textview2.setAlpha(1);
                    View view2 = boardStrip.chipBack;
                    view2.setAlpha(0);
                    TextView textview3 = boardStrip.chipBack;
                    textview3.setText("");
                }
                break;
            case 5:
                ((Function0) this.context).invoke();
                break;
            case 6:
                // Kinds 6 and 7 ignore ends of zero-duration animators, while a null animator
                // still counts.
                if (animator == null || animator.getDuration() != 0) {
                    RefreshLayout layout = (RefreshLayout) this.context;
                    layout.pendingAction = null;
                    // Resets to None only when refreshState is 0 and the load state is set, not
                    // pinned and not busy. Otherwise it pushes loadState to setViceState, but only
                    // if it differs from lastState.
                    if (layout.refreshState != 0 || layout.loadState == LoadState.None || layout.loadState.pinned || layout.loadState.busy) {
                        if (layout.loadState != layout.lastState) {
                            layout.setViceState(layout.loadState);
                        }
                    } else {
                        layout.setState(LoadState.None);
                    }
                }
                break;
            case 7:
                if (animator == null || animator.getDuration() != 0) {
                    // Clears ignoreNext, turns refreshing back on if the owner was forced, and
                    // moves a LoadFinish state back to None.
                    RefreshTask refreshTask = (RefreshTask) this.context;
                    RefreshLayout refreshLayout = ((RefreshOwner)refreshTask.owner).refreshLayout;
                    refreshLayout.ignoreNext = false;
                    if (((RefreshOwner)refreshTask.owner).forced) {
                        refreshLayout.setRefreshing(true);
                    }
                    if (((RefreshOwner)refreshTask.owner).refreshLayout.loadState == LoadState.LoadFinish) {
                        ((RefreshOwner)refreshTask.owner).refreshLayout.setState(LoadState.None);
                    }
                }
                break;
            case 8:
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) this.context;
                // Package-private there too: the layout's own listener forgets them.
                break;
            case 9:
                ((Refreshable) this.context).refresh();
                // Removes itself after the first end, so the refresh runs once for this animator.
                animator.removeListener(this);
                break;
            case 10:
                ProgressNotifier progressNotifier = (ProgressNotifier) this.context;
                // The loop iterates over a copy, so a listener that adds or removes listeners
                // during its callback does not disturb the iteration.
                ArrayList listeners = new ArrayList(progressNotifier.listeners);

                int i = 0;

                for(int size = listeners.size(); i < size; ++i) {
                    DrawableHelper helper = (DrawableHelper)listeners.get(i);
                    helper.applyDrawable(progressNotifier);
                }
                break;
            case 11:
                // The behaviour forgets its finished animator itself (private there).
                HideBottomViewOnScrollBehavior hideBehavior = (HideBottomViewOnScrollBehavior) this.context;
                break;
            default:
                BottomSheetBehavior behavior = (BottomSheetBehavior) this.context;
                // As kind 2, for a bottom sheet: public setState, the animator's target laid out.
                behavior.setState(5);
                Reference reference2 = new WeakReference(animator instanceof ObjectAnimator ? ((ObjectAnimator) animator).getTarget() : null);
                if (reference2 != null && reference2.get() instanceof View) {
                    ((View) reference2.get()).requestLayout();
                    break;
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch(this.kind) {
            case 1:
                ((AnimationTarget) this.context).start();
                break;
            case 10:
                ProgressNotifier progressNotifier = (ProgressNotifier) this.context;
                ArrayList listeners = new ArrayList(progressNotifier.listeners);

                int i = 0;

                for(int size = listeners.size(); i < size; ++i) {
                    // On start, kind 10 calls applyTint on each listener, while on end it calls
                    // applyDrawable.
                    DrawableHelper helper = (DrawableHelper)listeners.get(i);
                    helper.applyTint(progressNotifier);
                }
                break;
            default:
                super.onAnimationStart(animator);
        }
    }
}
