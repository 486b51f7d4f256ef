package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import refresh.RefreshLayout;

/**
 * The pull-to-refresh indicator of an xpage host: an arc that grows with the pull (a full pull
 * draws 300 degrees) and spins while the page refreshes; sweepOffset is the spin angle
 * (ViewAnimationListener kind 4 drives it).
 */
public final class AnimatedCheckView extends View implements RefreshLayout.PullListener {
    public float sweepOffset;
    private float progress;
    private boolean refreshing;
    private ValueAnimator spinner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public AnimatedCheckView(Context context, boolean dark) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2.5f * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor(dark ? "#C9CDD4" : "#6B7280"));
    }

    @Override
    public void onPull(RefreshLayout layout, float fraction) {
        if (refreshing) return;
        progress = Math.max(0f, Math.min(1f, fraction));
        setAlpha(progress);
        invalidate();
    }

    @Override
    public void onRefreshing(RefreshLayout layout, boolean refreshing) {
        this.refreshing = refreshing;
        if (spinner != null) spinner.cancel();
        spinner = null;
        if (refreshing) {
            progress = 1f;
            setAlpha(1f);
            spinner = ValueAnimator.ofFloat(0f, 360f);
            spinner.setDuration(800L);
            spinner.setRepeatCount(ValueAnimator.INFINITE);
            spinner.setInterpolator(new LinearInterpolator());
            spinner.addUpdateListener(new ViewAnimationListener(4, this));
            spinner.start();
        } else {
            progress = 0f;
            sweepOffset = 0f;
            setAlpha(0f);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinner != null) spinner.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90f + sweepOffset, (refreshing ? 270f : 300f) * progress, false, paint);
    }
}
