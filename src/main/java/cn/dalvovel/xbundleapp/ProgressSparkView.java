package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The splash logo: a ring in the accent colour drawn clockwise from the top as progress goes
 * from 0 to 1, around a dot whose size follows dotScale (the 1 → 1.12 → 1 pulse).
 */
public final class ProgressSparkView extends View {
    public final boolean dark;
    public final Paint ringPaint;
    public final Paint dotPaint;
    public final RectF bounds = new RectF();
    public float progress;
    public float dotScale = 1.0f;

    public ProgressSparkView(Activity activity, boolean dark) {
        super(activity);
        this.dark = dark;
        float density = activity.getResources().getDisplayMetrics().density;
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeCap(Paint.Cap.ROUND);
        ring.setStrokeWidth(5.0f * density);
        ring.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
        this.ringPaint = ring;
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        this.dotPaint = dot;
    }

    /** The ring's colour, which a theme switch animates between the two accents (ThemeColorUpdater). */
    public final int getColor() {
        return this.ringPaint.getColor();
    }

    public final void setColor(int color) {
        this.ringPaint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float inset = this.ringPaint.getStrokeWidth() / 2.0f;
        this.bounds.set(inset, inset, w - inset, h - inset);
        canvas.drawArc(this.bounds, -90.0f, 360.0f * this.progress, false, this.ringPaint);
        // The dot spans a fifth of the view at scale 1.
        canvas.drawCircle(w / 2.0f, h / 2.0f, Math.min(w, h) * 0.1f * this.dotScale, this.dotPaint);
    }
}
