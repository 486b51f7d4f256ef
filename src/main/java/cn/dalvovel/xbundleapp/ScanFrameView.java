/*
 * The animator is created unstarted. It begins when the view is attached and is cancelled on
 * detach. Each tick writes progress and invalidates, and onDraw reuses frameRect and cornerPath to
 * avoid allocating per frame.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 扫描取景框：取景区四周画暗罩 + 四个角标 + 渐变扫描线，
 * 扫描线由线性 ValueAnimator 驱动上下往返（2s，无限循环）。
 */
public final class ScanFrameView extends View {
    public final float frameSize;
    public final float strokeWidth;
    public final float cornerLength;
    public final int color;
    /**
     * Public and initially true. When false, onDraw still draws the dimmed surround and corners
     * but skips the scan line.
     */
    public boolean scanning;
    public float progress;
    public final Paint trackPaint;
    public final Paint cornerPaint;
    public final Paint linePaint;
    public final RectF frameRect = new RectF();
    public final Path cornerPath = new Path();
    public final ValueAnimator animator;

    public ScanFrameView(SyncScanActivity ctx, float frameSize, float strokeWidth,
                         float cornerLength, int color) {
        super(ctx);
        this.frameSize = frameSize;
        this.strokeWidth = strokeWidth;
        this.cornerLength = cornerLength;
        this.color = color;
        this.scanning = true;

        Paint track = new Paint();
        // ARGB black with alpha 0x66 (102 of 255), so the area outside the frame is dimmed but
        // still visible.
        track.setColor(0x66_00_00_00);
        trackPaint = track;

        Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG);
        cp.setColor(color);
        cp.setStyle(Paint.Style.STROKE);
        cp.setStrokeWidth(strokeWidth);
        cp.setStrokeCap(Paint.Cap.ROUND);
        cp.setStrokeJoin(Paint.Join.ROUND);
        cornerPaint = cp;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(2000);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator = anim;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted guard prevents restarting a running animation. After onDetachedFromWindow
        // cancels it, reattaching starts it again from 0.
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas c) {
        // Centres the square frame within the padded area. For example, width 1000, zero padding
        // and frameSize 600 give left = 200.
        float left = (getWidth() + getPaddingLeft() - getPaddingRight() - frameSize) / 2f;
        float top = (getHeight() + getPaddingTop() - getPaddingBottom() - frameSize) / 2f;
        RectF f = frameRect;
        f.set(left, top, left + frameSize, top + frameSize);
        Paint dim = trackPaint;
        c.drawRect(0, 0, getWidth(), f.top, dim);
        c.drawRect(0, f.bottom, getWidth(), getHeight(), dim);
        c.drawRect(0, f.top, f.left, f.bottom, dim);
        c.drawRect(f.right, f.top, getWidth(), f.bottom, dim);

        // Insetting by half the stroke width keeps the stroked corner marks inside the frame edges
        // instead of straddling them.
        float h = strokeWidth / 2f;
        Path cp = cornerPath;
        cp.reset();
        cp.moveTo(f.left + h, f.top + cornerLength);
        cp.lineTo(f.left + h, f.top + h);
        cp.lineTo(f.left + cornerLength, f.top + h);
        cp.moveTo(f.right - cornerLength, f.top + h);
        cp.lineTo(f.right - h, f.top + h);
        cp.lineTo(f.right - h, f.top + cornerLength);
        cp.moveTo(f.right - h, f.bottom - cornerLength);
        cp.lineTo(f.right - h, f.bottom - h);
        cp.lineTo(f.right - cornerLength, f.bottom - h);
        cp.moveTo(f.left + cornerLength, f.bottom - h);
        cp.lineTo(f.left + h, f.bottom - h);
        cp.lineTo(f.left + h, f.bottom - cornerLength);
        c.drawPath(cp, cornerPaint);

        if (!scanning) return;
        // The line runs from top + cornerLength/2 to top + frameSize − cornerLength/2. For
        // example, frameSize 600 and cornerLength 40 give top+20 at progress 0 and top+580 at
        // progress 1.
        float lineY = f.top + cornerLength / 2f + (frameSize - cornerLength) * progress;
        float lx = f.left + cornerLength / 2f;
        float rx = f.right - cornerLength / 2f;
        // Keeps the RGB and zeroes the alpha, so the gradient fades to nothing at both ends and
        // peaks at the centre.
        int transparent = color & 0x00FFFFFF;
        linePaint.setShader(new LinearGradient(
                lx, lineY, rx, lineY,
                new int[]{transparent, color, transparent},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP));
        // The drawn band is two thirds of strokeWidth thick, centred on lineY.
        c.drawRect(lx, lineY - strokeWidth / 3f, rx, lineY + strokeWidth / 3f, linePaint);
    }
}
