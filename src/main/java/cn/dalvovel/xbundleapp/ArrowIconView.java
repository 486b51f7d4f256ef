/*
 * Custom view that strokes a right-pointing arrow in one fixed color: a horizontal shaft plus a
 * two-line head meeting at the tip, scaled to the shorter side of the view.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class ArrowIconView extends View {
    public final int color;
    public final Paint paint;

    public ArrowIconView(Activity activity, int color) {
        super(activity);
        M4.j_2.e(activity, "ctx");
        this.color = color;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; round caps and joins soften the line ends and the arrow
        // tip.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        M4.j_2.e(canvas, "canvas");
        // Drawing is laid out on a 24x24 grid scaled to the view size.
        float unit = Math.min(getWidth(), getHeight()) / 24.0f;
        Paint paint = this.paint;
        paint.setColor(this.color);
        // For a 48 px square view the unit is 2, so the stroke is 3.6 px and the shaft runs from x
        // 10 to 38 at y 24.
        paint.setStrokeWidth(1.8f * unit);
        float midY = 12.0f * unit;
        float tipX = 19.0f * unit;
        canvas.drawLine(5.0f * unit, midY, tipX, midY, paint);
        Path path = new Path();
        path.moveTo(13.0f * unit, 6.0f * unit);
        path.lineTo(tipX, midY);
        path.lineTo(13.0f * unit, 18.0f * unit);
        canvas.drawPath(path, paint);
    }
}
