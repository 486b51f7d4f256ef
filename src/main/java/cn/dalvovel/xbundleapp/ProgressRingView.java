/*
 * Draws a circular track with a progress arc over it. A non-null progress draws a determinate arc
 * clockwise from the top. A null progress draws a 90-degree arc from startAngle, and a repeating
 * ValueAnimator runs while the view is attached. Colours follow the dark or light theme read at
 * construction.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class ProgressRingView extends View {
    public final Paint trackPaint;
    public final Paint progressPaint;
    public final float strokeWidth;
    public final float sizeDp;
    public final float density;
    public final RectF arcBounds;
    /**
     * Null selects the indeterminate arc.
     */
    public Double _progress;
    public ValueAnimator animator;
    public float startAngle;

    public ProgressRingView(Context context, float f) {
        super(context);
        float f2;
        M4.j_2.e(context, "ctx");
        this.sizeDp = f;
        this.density = f2 = getResources().getDisplayMetrics().density;
        boolean isDark = ThemeColors.themeMode(context).equals("dark");
        // The stroke is 2.5 dp in pixels, for example 7.5 px at density 3, and both paints use it.
        float progressType = f2 * 2.5f;
        this.strokeWidth = progressType;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.trackPaint = new Paint(1);
        this.progressPaint = new Paint(1);
        this.arcBounds = new RectF();
        this.startAngle = -90.f;
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(progressType);
        this.trackPaint.setColor(Color.parseColor(isDark ? "#262A31" : "#E4E7EC"));
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(progressType);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setColor(Color.parseColor(isDark ? "#6FE8BE" : "#128F66"));
    }

    /**
     * A value stops the animator. Setting null again does not restart it; only the next
     * onAttachedToWindow does.
     */
    public final void setProgress(Double d) {
        this._progress = d;
        if (d != null) {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            this.animator = null;
        }
        invalidate();
    }

    public final Double getProgress() {
        return this._progress;
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when no progress is set and no animator exists. It runs from -90 to 270
        // degrees over 800 ms at constant speed, and a repeat count of -1 repeats indefinitely.
        if (this._progress == null && this.animator == null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{-90.f, 270.f});
            valueAnimator.setDuration(800L);
            valueAnimator.setRepeatCount(-1);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ViewAnimationListener(7, this));
            valueAnimator.start();
            this.animator = valueAnimator;
        }
    }

    /**
     * Clearing the field lets the next attach create a fresh animator.
     */
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
    }

    public final void onMeasure(int i, int i2) {
        // The parent's measure specs are ignored. Both sides are sizeDp in pixels, truncated, so
        // 24 dp at density 2.75 gives 66 px.
        int size = (int) (this.sizeDp * this.density);
        setMeasuredDimension(size, size);
    }

    public final void onDraw(Canvas canvas) {
        float coerceInDouble;
        M4.j_2.e(canvas, "canvas");
        // Insets the bounds by half the stroke so the stroke, centred on the path, stays inside
        // the view. A 7.5 px stroke is inset 3.75 px on each side.
        float rectF = this.strokeWidth / 2;
        this.arcBounds.set(rectF, rectF, ((float) getWidth()) - rectF, ((float) getHeight()) - rectF);
        canvas.drawArc(this.arcBounds, 0.f, 360.f, false, this.trackPaint);
        Double doubleValue = this._progress;
        if (doubleValue != null) {
            // The sweep is 360 times m2.a_2.P applied to the value with bounds 0 and 1. It starts
            // at -90 degrees, which is twelve o'clock.
            coerceInDouble = (float) (m2.a_2.P(doubleValue.doubleValue(), 0.d, 1.d) * 360);
            canvas.drawArc(this.arcBounds, -90.f, coerceInDouble, false, this.progressPaint);
            return;
        }
        // Indeterminate mode draws a fixed 90-degree segment starting at startAngle, which is
        // initially -90.
        canvas.drawArc(this.arcBounds, this.startAngle, 90.f, false, this.progressPaint);
    }
}
