package app.inline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Check mark of a selected chip: a triangle filling the bottom-end corner in fillPaint's colour,
 * with a white tick in it.
 */
public final class CornerTriangleView extends View {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CornerTriangleView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // The corner sits at the end side: right in left-to-right layouts, left in right-to-left.
        float corner = rtl ? 0f : w;
        float across = rtl ? w : 0f;
        path.reset();
        path.moveTo(corner, 0f);
        path.lineTo(corner, h);
        path.lineTo(across, h);
        path.close();
        canvas.drawPath(path, fillPaint);
        // The tick lies in the half of the square that the triangle covers.
        tickPaint.setStrokeWidth(Math.max(1f, w / 12f));
        float dir = rtl ? -1f : 1f;
        float ox = corner - dir * w * 0.45f;
        path.reset();
        path.moveTo(ox, h * 0.72f);
        path.lineTo(ox + dir * w * 0.13f, h * 0.84f);
        path.lineTo(ox + dir * w * 0.35f, h * 0.58f);
        canvas.drawPath(path, tickPaint);
    }
}
