/*
 * Paints the swatch in layers: a white fill, grey checker cells and the colour go inside a rounded
 * clip, and then the stroke is drawn after the clip is lifted. Every colour passes through
 * applyColor, so the drawable's alpha scales each layer.
 */
package app.inline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A colour swatch: a rounded square filled with color over a grey-and-white checkerboard of
 * checkerCell squares (so alpha shows), edged with a stroke. A null color shows the checkerboard
 * alone, as for "no colour".
 */
public final class RoundedSwatchDrawable extends Drawable {
    public final Integer color;
    public final float cornerRadius;
    public final int strokeWidth;
    public final int strokeColor;
    public final int checkerCell;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /**
     * Whole-drawable alpha (0 to 255) that applyColor multiplies into each colour's own alpha.
     */
    private int alpha = 255;

    public RoundedSwatchDrawable(Integer color, int cornerRadius, int strokeWidth, int strokeColor, int checkerCell) {
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.checkerCell = checkerCell;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // The stroke is centred on the rect's edge, so insetting by half its width keeps it within
        // bounds; a strokeWidth of 2 gives an inset of 1.
        float inset = strokeWidth / 2f;
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        clip.reset();
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        paint.setStyle(Paint.Style.FILL);
        applyColor(Color.WHITE);
        canvas.drawRect(bounds, paint);
        // A cell below 1 would stop the loops from advancing, so it is raised to 1.
        int cell = Math.max(1, checkerCell);
        applyColor(0xFFD9D9D9);
        for (int top = bounds.top, row = 0; top < bounds.bottom; top += cell, row++) {
            // Odd rows start one cell in, so the grey cells alternate; with a cell of 4, row 0
            // puts cells at 0, 8, 16 and row 1 at 4, 12, 20.
            for (int left = bounds.left + (row % 2) * cell; left < bounds.right; left += 2 * cell) {
                // The min trims the last cells of a row or column to the bounds.
                canvas.drawRect(left, top, Math.min(left + cell, bounds.right), Math.min(top + cell, bounds.bottom), paint);
            }
        }
        if (color != null) {
            applyColor(color);
            canvas.drawRect(bounds, paint);
        }
        // The clip is lifted before the stroke, since the clip edge lies on the stroke's centre
        // line and would cut the stroke to half its width.
        canvas.restore();
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            applyColor(strokeColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    private void applyColor(int c) {
        paint.setColor(c);
        // A colour with alpha 128 under a drawable alpha of 128 is drawn at 128 * 128 / 255 = 64.
        paint.setAlpha(Color.alpha(c) * alpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
