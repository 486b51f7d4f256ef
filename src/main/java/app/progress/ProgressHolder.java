package app.progress;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * A loading overlay shown late: its caller sets activityRef and posts task (also read as showTask)
 * with a delay; invoke() closes the overlay, or keeps it from showing when the work ended first.
 * Board links (BoardResolver) and replica links (ReplicaManager) build it as (2, false).
 */
public final class ProgressHolder {
    public final int kind;
    public final boolean flag;
    public volatile WeakReference<Activity> activityRef;
    public volatile boolean closed;
    public View overlay;
    public final Runnable task = this::show;
    public final Runnable showTask = task;

    public ProgressHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    private void show() {
        WeakReference<Activity> ref = activityRef;
        Activity activity = ref != null ? ref.get() : null;
        if (closed || overlay != null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.argb(64, 0, 0, 0));
        frame.setClickable(true);
        frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = frame;
    }

    /** Closes the overlay; called on the main thread once the work is done. */
    public Object invoke() {
        closed = true;
        View view = overlay;
        overlay = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return kotlin.Unit.INSTANCE;
    }
}
