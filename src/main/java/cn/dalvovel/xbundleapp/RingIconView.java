/*
 * Draws a circular outline with a short rounded bar above centre and a dot below it, all in one
 * paint. The paint's color depends on dark, and its line width is 1.5 times density.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class RingIconView extends View {
    public final Paint strokePaint;

    public RingIconView(Context ctx, boolean dark, float density) {
        super(ctx);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
        paint.setStrokeWidth(1.5f * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint = paint;
    }

    @Override
    public final void onDraw(Canvas c) {
        M4.Intrinsics.e(c, "c");
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // Radius uses the width only and subtracts a full stroke width: width 48 and stroke 3 give
        // radius 24 - 3 = 21.
        float radius = (getWidth() / 2.0f) - this.strokePaint.getStrokeWidth();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        c.drawCircle(cx, cy, radius, this.strokePaint);
        // The shared paint switches to FILL for the bar and dot, which is why onDraw sets STROKE
        // again before the ring on each draw.
        this.strokePaint.setStyle(Paint.Style.FILL);
        float strokeWidth = this.strokePaint.getStrokeWidth();
        float f = strokeWidth / 2;
        // The bar is one stroke wide and runs from 0.52 radius above centre to 0.12 radius below;
        // with radius 21 that is about 10.9 above to 2.5 below.
        c.drawRoundRect(cx - f, cy - (0.52f * radius), cx + f, cy + (0.12f * radius), strokeWidth, strokeWidth, this.strokePaint);
        // With radius 21 and stroke 3, the dot sits about 10.1 below centre with radius 1.86.
        c.drawCircle(cx, cy + (0.48f * radius), 0.62f * this.strokePaint.getStrokeWidth(), this.strokePaint);
    }
}
