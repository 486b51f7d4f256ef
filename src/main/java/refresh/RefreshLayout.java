package refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one scrolling child: a downward drag while the child is at its top pulls
 * the child down (half the finger's travel); let go past progressViewOffset and it refreshes
 * (refreshListener), else it springs back. The pull listener draws the indicator.
 */
public class RefreshLayout extends FrameLayout {
    /** Told when the user pulled far enough to refresh. */
    public interface OnRefreshListener {
        void onRefresh(RefreshLayout layout);
    }

    /** The indicator: how far the pull has gone (1 = enough to refresh), and the refreshing state. */
    public interface PullListener {
        void onPull(RefreshLayout layout, float fraction);

        void onRefreshing(RefreshLayout layout, boolean refreshing);
    }

    public boolean dragEnabled = true;
    public boolean loadMoreEnabled;
    public boolean refreshEnabled = true;
    /** The pull distance, in pixels, that starts a refresh. */
    public int progressViewOffset;
    public OnRefreshListener refreshListener;
    public PullListener pullListener;
    /** The load-more state, and the one last handed to the indicator (setViceState). */
    public loadstate.LoadState loadState = loadstate.LoadState.None;
    public loadstate.LoadState lastState = loadstate.LoadState.None;
    /** How far the content is pulled, in pixels; 0 at rest. */
    public int refreshState;
    /** The rebound animator while it runs. */
    public android.animation.Animator pendingAction;
    /** Skips the next automatic load. */
    public boolean ignoreNext;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final int touchSlop;

    public RefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progressViewOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    /** A listener that is a View becomes the indicator, drawn above the content's top edge. */
    public void setPullListener(PullListener listener) {
        if (pullListener instanceof View) removeView((View) pullListener);
        this.pullListener = listener;
        if (listener instanceof View) {
            View header = (View) listener;
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            header.setAlpha(0f);
            addView(header, new LayoutParams(size, size, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL));
        }
    }

    public void setState(loadstate.LoadState state) {
        loadState = state;
        lastState = state;
    }

    public void setViceState(loadstate.LoadState state) {
        lastState = state;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) return;
        this.refreshing = refreshing;
        if (pullListener != null) pullListener.onRefreshing(this, refreshing);
    }

    /** Ends the refresh: the indicator goes and the content springs back. */
    public void finishRefresh() {
        setRefreshing(false);
        springBack();
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    /** The scrolling child: the first one that is not the indicator. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != pullListener) return child;
        }
        return null;
    }

    /** Keeps the indicator just above progressViewOffset, where the pulled content's top ends up. */
    private void placeHeader() {
        if (pullListener instanceof View) {
            View header = (View) pullListener;
            header.setTranslationY(progressViewOffset - header.getHeight() - 8 * getResources().getDisplayMetrics().density);
            header.bringToFront();
        }
    }

    private boolean canPull() {
        View child = content();
        return refreshEnabled && dragEnabled && !refreshing && child != null && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - downY > touchSlop) dragging = true;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        if (!dragging || child == null) return super.onTouchEvent(ev);
        float offset = Math.max(0f, (ev.getY() - downY) / 2f);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(offset);
                placeHeader();
                if (pullListener != null) pullListener.onPull(this, offset / Math.max(1, progressViewOffset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= progressViewOffset) {
                    setRefreshing(true);
                    child.animate().translationY(progressViewOffset).setDuration(150L).start();
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else {
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void springBack() {
        View child = content();
        if (child != null) child.animate().translationY(0f).setDuration(200L).start();
        if (pullListener != null) pullListener.onPull(this, 0f);
    }
}
