/*
 * Paints a rounded base rectangle and, over it, a gradient band whose left edge sits at
 * shimmerOffset. An endlessly repeating linear animator starts once the view has a width, from
 * attach or from a size change, and its updates go to a listener built with this view. The
 * animator is cancelled and dropped on detach, so a later attach starts a new one.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class ShimmerView extends View {

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShimmer();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float f = this.cornerRadiusDp * this.density;
        RectF rectF = this.rect;
        rectF.set(0.0f, 0.0f, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, f, f, this.basePaint);
        // The band is 40% of the width, transparent at both ends and tinted in the middle, and
        // CLAMP keeps everything outside it transparent.
        float width = getWidth() * 0.4f;
        int parseColor = Color.parseColor(this.darkMode ? "#1A6FE8BE" : "#1A128F66");
        Paint paint = this.shimmerPaint;
        float offset = this.shimmerOffset;
        // A new gradient is built on every frame because the offset moves.
        paint.setShader(new LinearGradient(offset, 0.0f, offset + width, 0.0f, new int[]{0, parseColor, 0}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, f, f, paint);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        startShimmer();
    }

    public final void startShimmer() {
        // Width is 0 before layout, so the call from onAttachedToWindow may return early and
        // onSizeChanged tries again; an existing animator also causes a return, so a resize keeps
        // the old range.
        if (getWidth() <= 0 || this.animator != null) {
            return;
        }
        float width = getWidth() * 0.4f;
        // For a 500 px view the band is 200 px and the range runs from -200 to 700 over 1.4 s, so
        // the band enters and leaves the view fully.
        ValueAnimator duration = ValueAnimator.ofFloat(-width, getWidth() + width).setDuration(1400L);
        duration.setRepeatCount(-1);
        duration.setInterpolator(new LinearInterpolator());
        duration.addUpdateListener(new ViewAnimationListener(8, this));
        duration.start();
        this.animator = duration;
    }

    public final float cornerRadiusDp;
    public final boolean darkMode;
    public final float density;
    public ValueAnimator animator;
    public final Paint basePaint;
    public final RectF rect;
    public float shimmerOffset;
    public final Paint shimmerPaint;

    public ShimmerView(Context context, float f) {
        super(context);
        this.cornerRadiusDp = f;
        this.density = getResources().getDisplayMetrics().density;
        this.darkMode = ThemeColors.getThemeMode(context).equals("dark");
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor(this.darkMode ? "#15171A" : "#E7E9EE"));
        this.basePaint = paint;
        this.shimmerPaint = new Paint(1);
        this.rect = new RectF();
    }
}
