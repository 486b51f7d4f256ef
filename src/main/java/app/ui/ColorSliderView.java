/*
 * Horizontal slider drawn as a rounded track with a circular knob, working on a single value in
 * 0..1. In HUE mode the track is a multi-stop spectrum; after setAlphaMode it becomes a
 * checkerboard covered by a ramp from fully transparent to fully opaque alphaColor. Track
 * gradient, knob position and touch mapping all use the same 17 dp inset from each side, so a
 * touch places the knob under the finger. setValue updates silently, while touches report through
 * onValueChanged.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.support.BaseDecoder;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class ColorSliderView extends View {

    public ChannelMode mode;
    /**
     * Colour of the alpha ramp; only its red, green and blue parts are ever read.
     */
    public int alphaColor;
    public float value;
    public final Paint shaderPaint;
    public final Paint checkerPaint;
    /**
     * Corner radius of the track, 10 dp.
     */
    public final float radius;
    public final float density;
    public final Paint knobPaint;
    public final Paint borderPaint;
    public final Paint glowPaint;
    public final Paint outlinePaint;
    public Function2 onValueChanged;

    /**
     * The int argument colours the thin outline drawn around the track.
     */
    public ColorSliderView(Context context, int i) {
        super(context);
        this.shaderPaint = new Paint(1);
        this.checkerPaint = new Paint(1);
        float f = getResources().getDisplayMetrics().density;
        this.density = f;
        Paint paint = new Paint(1);
        paint.setColor(-1);
        this.knobPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(f * 1.0f);
        paint2.setColor(Color.parseColor("#AEAEB2"));
        this.borderPaint = paint2;
        this.glowPaint = new Paint(1);
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(f * 1.0f);
        paint3.setColor(i);
        this.outlinePaint = paint3;
        this.mode = ChannelMode.HUE;
        this.alphaColor = -65536;
        this.radius = getResources().getDisplayMetrics().density * 10.0f;
    }

    public final void setValue(float f) {
        // Updates made in code are clamped and redrawn but do not call onValueChanged, so setting
        // the value from inside the listener does not feed back into it.
        this.value = BaseDecoder.coerceInFloat(f, 0.0f, 1.0f);
        invalidate();
    }

    public final Function2 getOnValueChanged() {
        return this.onValueChanged;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float f = BaseDecoder.maxFloat(getWidth(), 1.0f);
        float f2 = BaseDecoder.maxFloat(getHeight(), 1.0f);
        RectF rectF = new RectF(0.0f, 0.0f, f, f2);
        if (this.mode == ChannelMode.ALPHA) {
            // checkerboard backdrop so transparency is visible
            Paint paint = this.checkerPaint;
            // Checker cell size is 8 dp truncated to whole pixels with a floor of 4 px; at density
            // 2 each cell is 16 px. The 2×2 cell bitmap and its repeating shader are rebuilt on
            // every draw in ALPHA mode.
            int iRound = (int) (8 * getResources().getDisplayMetrics().density);
            if (iRound < 4) {
                iRound = 4;
            }
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(iRound * 2, iRound * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmapCreateBitmap);
            Paint paint2 = new Paint();
            paint2.setColor(Color.parseColor("#F2F2F2"));
            Paint paint3 = new Paint();
            paint3.setColor(Color.parseColor("#D8D8D8"));
            int i = iRound * 2;
            canvas2.drawRect(0.0f, 0.0f, iRound, iRound, paint2);
            canvas2.drawRect(iRound, 0.0f, i, iRound, paint3);
            canvas2.drawRect(0.0f, iRound, iRound, i, paint3);
            canvas2.drawRect(iRound, iRound, i, i, paint2);
            paint.setShader(new BitmapShader(bitmapCreateBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // The checkerboard is drawn first, so it shows through the transparent end of the ramp
            // drawn next.
            canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
        }
        float f3 = this.density;
        float f4 = 17.0f * f3;
        // The gradient runs between the knob's leftmost and rightmost centres, 17 dp in from each
        // end, so the colour under the knob matches the value; if the view is 34 dp wide or
        // narrower the gradient spans the full width instead.
        Pair pair = f - (2.0f * f4) <= 0.0f ? new Pair(Float.valueOf(0.0f), Float.valueOf(f)) : new Pair(Float.valueOf(f4), Float.valueOf(f - f4));
        float fFloatValue = ((Number) pair.getFirst()).floatValue();
        float fFloatValue2 = ((Number) pair.getSecond()).floatValue();
        LinearGradient linearGradient;
        // The branch is picked by ordinal, so HUE must stay declared before ALPHA in ChannelMode.
        int ordinal = this.mode.ordinal();
        if (ordinal == 0) {
            // Seven evenly spaced stops whose first and last colours are equal, so both ends of
            // the hue track look the same.
            linearGradient = new LinearGradient(fFloatValue, 0.0f, fFloatValue2, 0.0f, new int[]{-65536, -256, -16711936, -16711681, -16776961, -65281, -65536}, new float[]{0.0f, 0.16666667f, 0.33333334f, 0.5f, 0.6666667f, 0.8333333f, 1.0f}, Shader.TileMode.CLAMP);
        } else if (ordinal == 1) {
            // Alpha ramp: the same RGB with alpha 0 at the left stop and 255 at the right.
            linearGradient = new LinearGradient(fFloatValue, 0.0f, fFloatValue2, 0.0f, Color.argb(0, Color.red(this.alphaColor), Color.green(this.alphaColor), Color.blue(this.alphaColor)), Color.argb(255, Color.red(this.alphaColor), Color.green(this.alphaColor), Color.blue(this.alphaColor)), Shader.TileMode.CLAMP);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        Paint paint4 = this.shaderPaint;
        paint4.setShader(linearGradient);
        canvas.drawRoundRect(rectF, this.radius, this.radius, paint4);
        // The outline is inset by half its stroke and its radius reduced to match, keeping the 1
        // dp stroke inside the bounds.
        float strokeWidth = this.outlinePaint.getStrokeWidth() / 2.0f;
        RectF rectF2 = new RectF(strokeWidth, strokeWidth, f - strokeWidth, f2 - strokeWidth);
        float f5 = this.radius - strokeWidth;
        canvas.drawRoundRect(rectF2, f5, f5, this.outlinePaint);
        float f6 = 17.0f * f3;
        float f7 = this.value;
        float f8 = f - (f6 * 2.0f);
        // Knob centre x is value times the usable width plus the inset. At density 2 and width 334
        // px the inset is 34 and the usable width 266, so value 0.5 puts the knob at 167, the
        // middle. A view too narrow for the inset centres the knob.
        float f9 = f8 <= 0.0f ? f / 2.0f : BaseDecoder.coerceInFloat(f7, 0.0f, 1.0f) * f8 + f6;
        float f10 = f2 / 2.0f;
        float f11 = 4.0f * f3;
        // The glow reaches 4 dp beyond the knob. Its gradient stop at knob radius over glow radius
        // (17/21) starts the shade at the knob edge and fades it out at the rim, and the circle is
        // shifted 1 dp down.
        float f12 = f6 + f11;
        // soft shadow under the knob, shifted slightly down
        Paint paint5 = this.glowPaint;
        paint5.setShader(new RadialGradient(f9, f3 * 1.0f + f10, f12, new int[]{1073741824, 0}, new float[]{f6 / f12, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(f9, f3 * 1.0f + f10, f12, paint5);
        // The white knob fill is drawn over the glow, then a grey ring inset by half its stroke so
        // it stays inside the knob.
        canvas.drawCircle(f9, f10, f6, this.knobPaint);
        canvas.drawCircle(f9, f10, f6 - (this.borderPaint.getStrokeWidth() / 2.0f), this.borderPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        float f = BaseDecoder.maxFloat(getWidth(), 1.0f);
        int actionMasked = event.getActionMasked();
        // As in ColorPadView, down and move stop the parent from intercepting, and up and cancel
        // release it.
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
        float fX = event.getX();
        float f2 = 17.0f * this.density;
        float f3 = f - (2.0f * f2);
        // Inverse of the knob mapping in onDraw: with inset 34 and usable width 266, x = 167 gives
        // (167 - 34) / 266 = 0.5. When there is no usable width the value snaps to 0 left of
        // centre and to 1 otherwise.
        this.value = f3 <= 0.0f ? fX < f / 2.0f ? 0.0f : 1.0f : BaseDecoder.coerceInFloat((fX - f2) / f3, 0.0f, 1.0f);
        invalidate();
        Function2 function2 = this.onValueChanged;
        if (function2 != null) {
            // The listener gets the new value and Boolean TRUE on every touch event, including up
            // and cancel.
            function2.invoke(Float.valueOf(this.value), Boolean.TRUE);
        }
        // A finished gesture is reported through performClick once, on up; cancel does not count
        // as a click.
        if (event.getActionMasked() == 1) {
            super.performClick();
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    public final void setAlphaMode(int i) {
        // Switches to ALPHA mode and keeps only the RGB of the given colour; the ramp supplies the
        // alpha.
        this.mode = ChannelMode.ALPHA;
        this.alphaColor = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
        invalidate();
    }

    public final void setOnValueChanged(Function2 function2) {
        this.onValueChanged = function2;
    }
}
