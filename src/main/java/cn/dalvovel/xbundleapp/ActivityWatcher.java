package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity lifecycle callbacks. Kind 1 (XbApp) tracks the current, live and bundle-hosting
 * activities and the started count behind AppState.isActive(). Kind 0 (CardSliderUtil) fades in
 * the underlay card opened with xbUnderTarget once its activity comes back to the front.
 */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    public final int kind;

    public ActivityWatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (this.kind == 1) {
            RenviNiaWidgetHelper.trackActivity(activity, true);
            RenviNiaWidgetHelper.updateActivityList(activity, true);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (this.kind == 1) {
            // The first started activity brings the app to the foreground.
            AppState.refCount++;
            if (AppState.refCount == 1) {
                notifyForeground(true);
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (this.kind == 1) {
            // One reference under the three names its readers use.
            WeakReference<Activity> ref = new WeakReference<>(activity);
            XbApp.currentActivity = ref;
            XbApp.currentActivityRef = ref;
            XbApp.activityRef = ref;
            return;
        }
        WeakReference holderRef = CardSliderUtil.sliderRef;
        View holder = holderRef != null ? (View) holderRef.get() : null;
        // Only the underlay's own activity reveals it; a card opened above it waits for its turn.
        if (holder == null || holder.getContext() != activity) {
            return;
        }
        CardSliderUtil.sliderRef = null;
        CardSliderUtil.pendingUnderTarget = false;
        holder.animate().alpha(1f).setDuration(CardSliderUtil.SCRIM_DUR)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (this.kind == 1 && AppState.refCount > 0) {
            AppState.refCount--;
            if (AppState.refCount == 0) {
                notifyForeground(false);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.kind == 1) {
            RenviNiaWidgetHelper.trackActivity(activity, false);
            RenviNiaWidgetHelper.updateActivityList(activity, false);
            WeakReference ref = XbApp.currentActivity;
            if (ref != null && ref.get() == activity) {
                XbApp.currentActivity = null;
                XbApp.currentActivityRef = null;
                XbApp.activityRef = null;
            }
            return;
        }
        WeakReference holderRef = CardSliderUtil.sliderRef;
        View holder = holderRef != null ? (View) holderRef.get() : null;
        if (holderRef != null && (holder == null || holder.getContext() == activity)) {
            CardSliderUtil.sliderRef = null;
        }
    }

    /** Tells AppState's listeners whether the app has an activity started. */
    private static void notifyForeground(boolean foreground) {
        for (Function1<Boolean, Unit> listener : AppState.listeners) {
            listener.invoke(foreground);
        }
    }
}
