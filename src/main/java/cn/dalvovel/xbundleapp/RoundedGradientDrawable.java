/*
 * Draws a rounded rectangle filled with a vertical gradient that fades from color at the top to
 * fully transparent. onBoundsChange stores the bounds and rebuilds the shader, so bounds must be
 * set before draw shows anything.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedGradientDrawable extends Drawable {
    public final int color;
    public final float cornerRadius;
    public final Paint paint;
    public final RectF bounds;

    public RoundedGradientDrawable(float f, int i) {
        this.color = i;
        this.cornerRadius = f;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
        this.paint = new Paint(1);
        this.bounds = new RectF();
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, matching the gradient's transparent part.
        return -3;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        this.bounds.set(rect);
        // color & 16777215 keeps the RGB bits and clears the alpha. The fade ends 55% of the way
        // down, for example 110 px into a 200 px tall rect, and CLAMP keeps the rest transparent.
        this.paint.setShader(new LinearGradient(0.0f, rect.top, 0.0f, rect.top + (rect.height() * 0.55f), this.color, this.color & 16777215, Shader.TileMode.CLAMP));
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
