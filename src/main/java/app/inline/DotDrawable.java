/*
 * Draws a filled circle centred in its bounds, with a radius of half the smaller side, in a color
 * fixed at construction. Alpha and color filter go onto the same paint. The intrinsic size is
 * whatever the caller writes into width and height.
 */
package app.inline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;
import app.support.BaseDecoder;

public final class DotDrawable extends Drawable {

    public final Paint paint;

    public int width;
    public int height;

    public DotDrawable(int color) {
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        this.paint = paint;
        // -1 reports no intrinsic size until a caller sets width and height, as InlineSwitchView
        // does for its thumbs.
        this.width = -1;
        this.height = -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        // Bounds of 40 by 30 give a radius of 15. Taking the max with 0 keeps empty or inverted
        // bounds from producing a negative radius.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), BaseDecoder.maxFloat(Math.min(bounds.width(), bounds.height()) / 2.0f, 0.0f), this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.width;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        // Requests a redraw so the new alpha shows without waiting for another invalidation.
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
