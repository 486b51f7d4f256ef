/*
 * Shows a placeholder view in a FrameLayout while content is pending, then replaces it with the
 * rendered content, either directly or with a 200 ms crossfade. refresh starts a pending phase by
 * taking a track for boundaryId from the runtime's TrackRegistry. scheduleShow and showView add
 * the placeholder once 150 ms have passed since the track started. render releases the track, and
 * the kind of result decides whether the content is applied at once or faded in. Work requested
 * while the container is detached is stored in fields, and flush replays it later.
 */
package cn.dalvovel.xbundleapp;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public final class ContentSwitcher {

    public final XPage runtime;
    /**
     * Builds the placeholder view that showView adds.
     */
    public final L4.a_2 viewFactory;

    public final String boundaryId;
    public final FrameLayout container;

    public final ShowHideTask showTask = new ShowHideTask(this, 0);
    public final ShowHideTask renderTask = new ShowHideTask(this, 1);

    /**
     * Render callback stored while the container was detached; flush replays it.
     */
    public L4.a_2 pendingRender;
    /**
     * Track for the current pending phase: startedAt drives the 150 ms delay, and shownAt records
     * when a placeholder was first shown.
     */
    public PendingFade pending;
    /**
     * The placeholder added by showView; content views returned by render callbacks are never
     * stored here.
     */
    public View currentView;
    /**
     * Render callback waiting for its crossfade; renderDeadline is the uptime at which the
     * crossfade is due.
     */
    public L4.a_2 delayedRender;
    public long renderDeadline;
    /**
     * Views in the middle of a fade, kept so clearViews can stop their animations.
     */
    public View incomingView;
    public View outgoingView;

    public ContentSwitcher(FrameLayout frameLayout, XPage xPage, String str, L4.a_2 callback) {
        M4.j_2.e(xPage, "runtime");
        M4.j_2.e(str, "id");
        container = frameLayout;
        runtime = xPage;
        viewFactory = callback;
        // An empty id becomes "@boundary", so every switcher created with an empty id uses the
        // same track key.
        if (str.length() == 0)
            str = "@boundary";
        boundaryId = str;
    }

    public final void refresh(boolean z) {
        FrameLayout frameLayout = container;

        // Both posted tasks and both stored callbacks are cleared first, so a show or crossfade
        // left from an earlier cycle cannot run after this one starts.
        frameLayout.removeCallbacks(showTask);
        frameLayout.removeCallbacks(renderTask);
        pendingRender = null;
        delayedRender = null;
        removeCurrentView();

        TrackRegistry trackRegistry = runtime.getClock();
        long uptimeMillis = SystemClock.uptimeMillis();
        pending = trackRegistry.getTrack(uptimeMillis, boundaryId, z);
        // A track whose placeholder was already shown gets its view back at once, without a
        // fade-in; otherwise the show is scheduled only while attached, and flush schedules it
        // later if the container is detached.
        if (pending.shownAt != null) {
            showView(false);
        } else if (frameLayout.isAttachedToWindow()) {
            scheduleShow();
        }
    }

    public final void render(L4.a_2 callback) {
        M4.j_2.e(callback, "apply");
        FrameLayout frameLayout = container;
        // While detached, only the latest callback is kept; an earlier stored one is overwritten.
        if (!frameLayout.isAttachedToWindow()) {
            pendingRender = callback;
            return;
        }
        // Content is arriving, so a placeholder show that is still pending is cancelled.
        frameLayout.removeCallbacks(showTask);
        PendingFade entry = pending;
        pending = null;
        ExpiryBase release;
        if (entry != null) {
            TrackRegistry trackRegistry = runtime.getClock();
            long uptimeMillis = SystemClock.uptimeMillis();
            release = trackRegistry.releaseTrack(boundaryId, entry, uptimeMillis);
        } else {
            // With no pending track, the content is applied directly, as in the SingletonScreen
            // case.
            release = SingletonScreen.INSTANCE;
        }
        if (release instanceof SingletonScreen) {
            removeCurrentView();
            callback.a();
            return;
        }
        if (release instanceof CrossfadeTransition) {
            // With no placeholder on screen there is nothing to fade out, so the content is
            // applied directly.
            if (currentView == null) {
                callback.a();
                return;
            } else {
                // Example: waitMs 80 at uptime 1000 gives deadline 1080; if flush runs at 1050 it
                // posts the crossfade 30 ms later.
                delayedRender = callback;
                long uptimeMillis2 = SystemClock.uptimeMillis();
                long waitMs = ((CrossfadeTransition) release).waitMs;
                renderDeadline = uptimeMillis2 + waitMs;
                if (waitMs <= 0) {
                    crossfade();
                } else {
                    frameLayout.postDelayed(renderTask, waitMs);
                }
                return;
            }
        }
        // Any other ExpiryBase result throws.
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Replays deferred work in this order: a stored render, then a crossfade that is due, then a
     * pending placeholder show.
     */
    public final void flush() {
        L4.a_2 then = pendingRender;
        if (then != null) {
            pendingRender = null;
            render(then);
            return;
        }
        if (delayedRender != null) {
            long uptimeMillis = renderDeadline - SystemClock.uptimeMillis();
            if (uptimeMillis <= 0)
                crossfade();
            else
                container.postDelayed(renderTask, uptimeMillis);
        } else if (pending != null) {
            scheduleShow();
        }
    }

    /**
     * Stops animations and resets alpha to 1 on the current and incoming views so none is left
     * half-faded; the outgoing view is removed outright. currentView and delayedRender are left as
     * they are.
     */
    public final void clearViews() {
        FrameLayout c = container;

        c.removeCallbacks(showTask);
        c.removeCallbacks(renderTask);
        View v = currentView;
        if (v != null) {
            v.animate().cancel();
            v.setAlpha(1);
        }
        View s = incomingView;
        if (s != null) {
            s.animate().cancel();
            s.setAlpha(1);
        }
        incomingView = null;
        View s2 = outgoingView;
        if (s2 != null) {
            s2.animate().cancel();
            c.removeView(s2);
        }
        outgoingView = null;
    }

    public final void removeCurrentView() {
        View view = currentView;
        if (view != null) {
            view.animate().cancel();
            container.removeView(view);
        }
        currentView = null;
    }

    public final void crossfade() {
        L4.a_2 callback = this.delayedRender;
        // Returns when nothing is waiting, so the posted task and flush can both call this without
        // applying the content twice.
        if (callback == null)
            return;
        this.delayedRender = null;
        View view = this.currentView;
        // currentView is cleared before the callback runs, and the returned content view is
        // tracked only as incomingView.
        this.currentView = null;
        View invoke = (View) callback.a();
        // If the placeholder was removed in the meantime, the content is applied without any
        // animation.
        if (view == null)
            return;
        // The outgoing placeholder is drawn above the new content so that it fades away on top of
        // it.
        view.bringToFront();
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        if (invoke != null) {
            invoke.animate().cancel();
            // The incoming view starts fully transparent and reaches full opacity over 200 ms, the
            // same length as the fade-out.
            invoke.setAlpha(0.0f);
            this.incomingView = invoke;
            invoke.animate().alpha(1.0f).setDuration(200L).setInterpolator(interpolator).withEndAction(new DeferredViewRemover(this, invoke, 0)).start();
        }
        view.animate().cancel();
        this.outgoingView = view;
        view.animate().alpha(0.0f).setDuration(200L).setInterpolator(interpolator).withEndAction(new DeferredViewRemover(this, view, 1)).start();
    }

    public final void scheduleShow() {
        PendingFade entry = pending;
        if (entry != null) {
            // A track that was already shown skips the delay, and its view is shown without a
            // fade-in.
            if (entry.shownAt != null)
                showView(false);
            else {
                FrameLayout c = container;
                ShowHideTask task = showTask;
                c.removeCallbacks(task);
                long uptimeMillis = SystemClock.uptimeMillis();
                runtime.getClock().getClass();
                // Show the placeholder only once 150 ms have passed since the track started.
                long delay = entry.shownAt != null ? 0L : Math.max(0, 150L - (uptimeMillis - entry.startedAt));
                if (delay <= 0)
                    showView(true);
                else
                    c.postDelayed(task, delay);
            }
        }
    }

    public final void showView(boolean z) {
        PendingFade entry = pending;
        if (entry == null)
            return;
        // Does nothing without a pending track or while a placeholder is on screen, so repeated
        // calls add only one view.
        if (currentView != null)
            return;
        TrackRegistry trackRegistry = runtime.getClock();
        long uptimeMillis = SystemClock.uptimeMillis();
        trackRegistry.getClass();
        // shownAt is set only on the first showing, so a later refresh of the same track shows the
        // view again without waiting.
        boolean extend = entry.shownAt == null;
        if (extend)
            entry.shownAt = uptimeMillis;
        View invoked = (View) viewFactory.a();
        container.addView(invoked);
        currentView = invoked;
        // The 120 ms fade-in happens only when the caller asks for it and this is the first
        // showing of the track.
        if (z && extend) {
            invoked.setAlpha(0.0f);
            invoked.animate().alpha(1.0f).setDuration(120L).start();
        }
    }
}
