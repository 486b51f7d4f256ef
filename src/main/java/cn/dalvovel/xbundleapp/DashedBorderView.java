/*
 * Custom view that draws a dashed rounded-rectangle outline and a centred plus sign on each draw
 * pass, with colours picked by the dark flag. All sizes scale with the display density, read once
 * at construction, and one anti-aliased Paint is reconfigured for both shapes.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

// Dashed rounded outline with a plus sign in the centre.
public final class DashedBorderView extends View {

    public final boolean dark;

    public final float density;

    public final Paint paint;

    @Override
    public final void onDraw(Canvas canvas) {
        M4.j_2.e(canvas, "canvas");
        float strokeWidth = 1.5f * this.density;
        // Insetting by half the stroke width keeps the whole stroke inside the view bounds.
        float inset = strokeWidth / 2;
        RectF rectF = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor(this.dark ? "#262A31" : "#E4E7EC"));
        paint.setPathEffect(new DashPathEffect(new float[]{4.5f * this.density, 3.0f * this.density}, 0.0f));
        canvas.drawRoundRect(rectF, 10 * this.density, 10 * this.density, paint);
        // Cleared so the plus sign is drawn solid rather than dashed.
        paint.setPathEffect(null);
        // The plus sits in a 26dp box split into 24 units. At density 2, unit is 52/24 ≈ 2.17px,
        // and each arm runs from unit 5 to unit 19 across centre unit 12.
        float unit = (26 * this.density) / 24.0f;
        float left = (getWidth() / 2.0f) - (13 * this.density);
        float top = (getHeight() / 2.0f) - (13 * this.density);
        paint.setColor(Color.parseColor(this.dark ? "#8E939B" : "#6B7280"));
        paint.setStrokeWidth(1.8f * unit);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float centerX = left + (12 * unit);
        canvas.drawLine(centerX, top + (5 * unit), centerX, top + (19 * unit), paint);
        float centerY = top + (12 * unit);
        canvas.drawLine(left + (5 * unit), centerY, left + (19 * unit), centerY, paint);
    }

    public DashedBorderView(Context context, boolean dark) {
        super(context);
        M4.j_2.e(context, "ctx");
        this.dark = dark;
        this.density = context.getResources().getDisplayMetrics().density;
        this.paint = new Paint(1);
    }
}
