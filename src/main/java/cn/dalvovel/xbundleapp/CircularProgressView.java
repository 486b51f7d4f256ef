/*
 * Custom view that draws a spinner: a full circular track plus a 100-degree arc whose start angle
 * comes from progress. The constructor flag picks dark or light colours. onDetachedFromWindow
 * cancels any animator held in animator and clears the field, so it does not outlive the view.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class CircularProgressView extends View {

    public final Paint progressPaint;

    // start angle of the rotating arc
    public float progress;

    public ValueAnimator animator;
    public final Paint trackPaint;

    public CircularProgressView(Activity activity, boolean z) {
        super(activity);

        // Flag 1 turns on anti-aliasing, so the edges of the round-capped stroke are smoothed.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 进度条背景颜色
        paint.setColor(Color.parseColor(z ? "#262A31" : "#E4E7EC"));
        this.trackPaint = paint;

        Paint paint2 = new Paint(1);
        // STROKE: 描边
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        // 进度条颜色
        paint2.setColor(Color.parseColor(z ? "#6FE8BE" : "#128F66"));

        this.progressPaint = paint2;
    }

    @Override
    public final void onDetachedFromWindow() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Resources resources2 = getResources();
        // The stroke is 2dp. At density 3 that is 6px, and the oval is inset by half of it (3px)
        // on every side so the stroke is not clipped at the view edge.
        float f = 2.0f * resources2.getDisplayMetrics().density;
        Paint paint = this.trackPaint;
        paint.setStrokeWidth(f);
        Paint paint2 = this.progressPaint;
        paint2.setStrokeWidth(f);
        float f2 = f / 2.0f;
        RectF rectF = new RectF(f2, f2, getWidth() - f2, getHeight() - f2);
        canvas.drawArc(rectF, 0.0f, 360.0f, false, paint);
        // Subtracting 90 makes progress 0 start at the top (12 o'clock); the arc then sweeps
        // clockwise to 10 degrees.
        canvas.drawArc(rectF, this.progress - 90.0f, 100.0f, false, paint2);
    }

}
