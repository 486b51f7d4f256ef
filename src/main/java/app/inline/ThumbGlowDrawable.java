/*
 * Draws a slider thumb: a soft radial shadow shifted 1dp down, a filled circle over it, and a thin
 * outline in the color passed in. All sizes are fixed in dp at construction. size adds the shadow
 * width on both sides of the circle; it is reported as both intrinsic dimensions, and
 * ProgressSlider uses it for its side padding.
 */
package app.inline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbGlowDrawable extends Drawable {

    public final float density;

    public final float diameter;

    public final Paint fillPaint;

    public final Paint strokePaint;

    public final Paint shadowPaint;

    public final float shadowWidth;
    public final int size;

    public ThumbGlowDrawable(Context context, int strokeColor) {
        float density = context.getResources().getDisplayMetrics().density;
        this.density = density;
        this.diameter = 28.0f * density;
        this.shadowWidth = 3.0f * density;
        // A 28dp circle plus 3dp of shadow on each side gives 34dp; at density 2 that is 56 plus
        // 12, so 68 pixels.
        this.size = (int) (this.shadowWidth * 2 + this.diameter);
        Paint paint = new Paint(1);
        paint.setColor(-1);
        this.fillPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(0.5f * density);
        paint2.setColor(strokeColor);
        this.strokePaint = paint2;
        this.shadowPaint = new Paint(1);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float fExactCenterX = getBounds().exactCenterX();
        float fExactCenterY = getBounds().exactCenterY();
        float radius = this.diameter / 2.0f;
        float shadowWidth = this.shadowWidth;
        float outerRadius = radius + shadowWidth;
        Paint paint = this.shadowPaint;
        // ratio places the circle's edge within the shadow's radius: 14 over 17, about 0.82, at
        // any density. The first gradient color holds to 86% of that, and the shadow fades to the
        // last color at the outer radius.
        float ratio = radius / outerRadius;
        // soft shadow, shifted down by 1dp
        paint.setShader(new RadialGradient(fExactCenterX, (this.density * 1.0f) + fExactCenterY, outerRadius, new int[]{855638016, 335544320, 0}, new float[]{ratio * 0.86f, ratio, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(fExactCenterX, (this.density * 1.0f) + fExactCenterY, outerRadius, paint);
        canvas.drawCircle(fExactCenterX, fExactCenterY, radius, this.fillPaint);
        Paint paint2 = this.strokePaint;
        // Drawing at the radius minus half the stroke width keeps the whole outline inside the
        // filled circle instead of straddling its edge.
        canvas.drawCircle(fExactCenterX, fExactCenterY, radius - (paint2.getStrokeWidth() / 2.0f), paint2);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
