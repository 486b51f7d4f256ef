/*
 * Draws a saturation–value square for the current hue and lets the user drag a thumb across it.
 * onDraw paints a horizontal gradient from white to the pure hue, lays a vertical
 * transparent-to-black gradient over it inside a rounded clip, then draws a border and a circular
 * thumb placed from saturation and value. onTouchEvent turns the touch point back into saturation
 * and value, redraws, and passes both to onColorChanged. The hue itself is only read here, from
 * the public hue field.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.support.BaseDecoder;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ColorPadView extends View {

    public final Path clipPath;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint thumbPaint;
    public final float cornerRadius;
    public float hue;
    public float saturation;
    public float value;
    public Function2 onColorChanged;

    public ColorPadView(Context context, int strokeColor) {
        super(context);
        // Sizes are given in dp and multiplied by density; at density 2 the corner radius is 24
        // px, the border 2 px and the thumb ring 4 px.
        float f = getResources().getDisplayMetrics().density;
        this.cornerRadius = 12.0f * f;
        this.clipPath = new Path();
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(f * 1.0f);
        paint.setColor(strokeColor);
        this.strokePaint = paint;
        this.fillPaint = new Paint(1);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(getResources().getDisplayMetrics().density * 2.0f);
        paint2.setColor(-1);
        // The thumb ring gets a blurred shadow of 2 dp radius with no offset, which helps it stand
        // out on both light and dark parts of the square.
        paint2.setShadowLayer(getResources().getDisplayMetrics().density * 2.0f, 0.0f, 0.0f, Integer.MIN_VALUE);
        this.thumbPaint = paint2;
        // Value starts at 1 while saturation and hue start at 0, so before any touch the thumb
        // sits at the top-left corner.
        this.value = 1.0f;
    }

    public final Function2 getOnColorChanged() {
        return this.onColorChanged;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float f = BaseDecoder.maxFloat(getWidth(), 1.0f);
        float f2 = BaseDecoder.maxFloat(getHeight(), 1.0f);
        // white to the pure hue horizontally, then transparent to black vertically
        int iHSVToColor = Color.HSVToColor(new float[]{this.hue, 1.0f, 1.0f});
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, f, 0.0f, -1, iHSVToColor, Shader.TileMode.CLAMP);
        LinearGradient linearGradient2 = new LinearGradient(0.0f, 0.0f, 0.0f, f2, 0, -16777216, Shader.TileMode.CLAMP);
        // The clip is wrapped in save/restore so only the gradient fill is rounded; the border and
        // thumb drawn afterwards are not clipped.
        canvas.save();
        Path path = this.clipPath;
        // The path is reset and rebuilt on every draw so it follows size changes.
        path.reset();
        path.addRoundRect(new RectF(0.0f, 0.0f, f, f2), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        Paint paint = this.fillPaint;
        paint.setShader(linearGradient);
        canvas.drawRect(0.0f, 0.0f, f, f2, paint);
        paint.setShader(linearGradient2);
        canvas.drawRect(0.0f, 0.0f, f, f2, paint);
        paint.setShader(null);
        canvas.restore();
        // The border rectangle is inset by half the stroke width, and its corner radius is reduced
        // by the same amount, so the whole stroke lies inside the view and follows the fill's
        // curve.
        float strokeWidth = this.strokePaint.getStrokeWidth() / 2.0f;
        RectF rectF = new RectF(strokeWidth, strokeWidth, f - strokeWidth, f2 - strokeWidth);
        float f3 = this.cornerRadius - strokeWidth;
        canvas.drawRoundRect(rectF, f3, f3, this.strokePaint);
        // The thumb centre maps saturation to x and inverted value to y: in a 300×200 view,
        // saturation 0.5 and value 0.75 put it at (150, 50).
        float f4 = this.saturation * f;
        float f5 = (1.0f - this.value) * f2;
        Paint paint2 = this.thumbPaint;
        // The ring is black over the brighter upper half and white below, keeping contrast with
        // the fill underneath.
        paint2.setColor(this.value > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(f4, f5, getResources().getDisplayMetrics().density * 8.0f, paint2);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        float f = BaseDecoder.maxFloat(getWidth(), 1.0f);
        float f2 = BaseDecoder.maxFloat(getHeight(), 1.0f);
        int actionMasked = event.getActionMasked();
        // On down (0) and move (2) the parent is asked not to intercept, so a scrolling container
        // does not take over the drag; up (1) and cancel (3) hand control back.
        if (actionMasked == 0 || actionMasked == 2) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (actionMasked == 1 || actionMasked == 3) {
            ViewParent parent2 = getParent();
            if (parent2 != null) {
                parent2.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Every event, including up and cancel, updates the colour. The point is held inside the
        // view and divided by its size, with y inverted so the top edge means value 1: in a 200 px
        // tall view a touch at y = 50 gives value 0.75.
        float fCoerceInFloat = BaseDecoder.coerceInFloat(event.getX(), 0.0f, f);
        float fCoerceInFloat2 = BaseDecoder.coerceInFloat(event.getY(), 0.0f, f2);
        this.saturation = BaseDecoder.coerceInFloat(fCoerceInFloat / f, 0.0f, 1.0f);
        this.value = BaseDecoder.coerceInFloat(1.0f - (fCoerceInFloat2 / f2), 0.0f, 1.0f);
        invalidate();
        Function2 function2 = this.onColorChanged;
        if (function2 == null) {
            // Returning true in both branches keeps the rest of the gesture coming to this view
            // even when no listener is set.
            return true;
        }
        // The listener receives saturation and then value, both in 0..1; hue is not part of the
        // callback.
        function2.invoke(Float.valueOf(this.saturation), Float.valueOf(this.value));
        return true;
    }

    public final void setOnColorChanged(Function2 function2) {
        this.onColorChanged = function2;
    }
}
