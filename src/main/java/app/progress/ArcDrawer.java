/*
 * Draws the arc segments of a circular indicator, and their end caps, onto a canvas whose origin
 * is the circle centre. drawArc converts a pair of fractions into degrees using the radius,
 * progress and stroke fields. A segment that crosses the end of the circle is split into two
 * recursive calls. Each piece is then either stroked as an arc with caps drawn by drawCap or, when
 * it is too short for that, drawn as one shrunken cap. getSize reports the indicator size plus the
 * inset on both sides.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.math.CloseableKt;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class ArcDrawer extends BaseDrawer {
    public float radius;
    public float progress;
    public float strokeInset;
    public float strokeWidth;
    public boolean roundedCap;

    /**
     * Example: indicatorSize 40 with indicatorInset 4 gives 48.
     */
    public final int getSize() {
        int n = settings.indicatorSize;
        return n + 2 * settings.indicatorInset;
    }

    /**
     * progress and progressEndOffset are the start and end fractions of the circle;
     * startTrackInset and endTrackInset are pixel lengths, converted to degrees below, that trim
     * the start and the end of the drawn arc.
     */
    public final void drawArc(Canvas canvas, Paint paint, float progress, float progressEndOffset, int color, int startTrackInset, int endTrackInset) {
        float span;
        // An end below the start means the segment wraps past 1: start 0.9 with end 0.1 gives span
        // 0.2.
        if (progressEndOffset >= progress) {
            span = progressEndOffset - progress;
        } else {
            span = 1.0F + progressEndOffset - progress;
        }
        float start = progress % 1.0F;
        // Splitting happens only while the field progress is below 1: start 0.9 with span 0.2
        // reaches 1.1, so 0.9 to 1.0 is drawn with the start inset and 1.0 to 1.1 (whose start
        // becomes 0) with the end inset.
        if (this.progress < 1.0F) {
            float end = start + span;
            if (end > 1.0F) {
                this.drawArc(canvas, paint, start, 1.0F, color, startTrackInset, 0);
                this.drawArc(canvas, paint, 1.0F, end, color, 0, endTrackInset);
                return;
            }
        }
        // This is the angle, in degrees, that an arc of length strokeInset subtends at this
        // radius; one such angle is reserved at each end for a cap.
        float inset = (float) Math.toDegrees(this.strokeInset / this.radius);
        float snappedSpan = span;
        // A segment that starts at 0 and is nearly full grows linearly, from no extra at span 0.99
        // up to 2 * inset / 360 at span 1.0.
        if (start == 0.0F && span >= 0.99F) {
            snappedSpan = span + (2 * inset / 360.0F) * (span - 0.99F) / 0.01F;
        }
        float startOffset = CloseableKt.lerp(1.0F - this.progress, 1.0F, start);
        float sweep = this.progress;
        float sweepFraction = CloseableKt.lerp(0.0F, sweep, snappedSpan);
        float alpha = (float) Math.toDegrees(startTrackInset / this.radius);
        float sweepDegrees = 360.0F * sweepFraction - alpha;
        float startDegrees = 360.0F * startOffset + alpha;
        float beta = (float) Math.toDegrees(endTrackInset / this.radius);
        // Nothing is drawn once the insets use up the whole sweep.
        if (sweepDegrees - beta <= 0.0F) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(this.strokeWidth);
        float capSpan = inset * 2;
        // When the sweep is too short for an arc plus two caps, only one filled cap is drawn,
        // scaled by how much of 2 * inset the sweep fills.
        if (sweepDegrees - beta < capSpan) {
            paint.setStyle(Paint.Style.FILL);
            float fraction = (sweepDegrees - beta) / capSpan;
            float capAngle = startDegrees + inset * fraction;
            float cornerRadius = this.strokeInset;
            this.drawCap(canvas, paint, capAngle, 2 * cornerRadius, this.strokeWidth, fraction);
        } else {
            RectF rectF = new RectF(-this.radius, -this.radius, this.radius, this.radius);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(this.roundedCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            // The stroked arc leaves inset degrees free at each end, and the caps are centred
            // there.
            float arcStart = startDegrees + inset;
            float arcSweep = sweepDegrees - beta - capSpan;
            canvas.drawArc(rectF, arcStart, arcSweep, false, paint);
            // Butt ends get separate rounded-rectangle caps; a round stroke cap needs none.
            if (!this.roundedCap && this.strokeInset > 0.0F) {
                paint.setStyle(Paint.Style.FILL);
                float capScale = 1.0F;
                this.drawCap(canvas, paint, arcStart, 2 * this.strokeInset, this.strokeWidth, capScale);
                float arcEnd = startDegrees + (sweepDegrees - beta);
                // arcEnd - inset equals arcStart + arcSweep, which is the far end of the stroked
                // arc.
                this.drawCap(canvas, paint, arcEnd - inset, 2 * this.strokeInset, this.strokeWidth, capScale);
            }
        }
    }

    /**
     * theta is in degrees on the circle of this radius; length runs along the tangent, and width
     * runs across the stroke.
     */
    public final void drawCap(Canvas canvas, Paint paint, float theta, float length, float width, float animScale) {
        // The width is limited to strokeWidth and truncated to a whole number (4.7 becomes 4.0);
        // the corner radius scales with it and never exceeds half the length.
        float capLength = (int) Math.min(width, this.strokeWidth);
        float capInset = this.strokeInset * capLength / this.strokeWidth;
        float capRadius = length / 2.0F;
        float capInsetRadius = Math.min(capRadius, capInset);
        RectF rectF = new RectF(-capLength / 2.0F, -capRadius, capLength / 2.0F, capRadius);
        // save and restore keep the translate, rotate and scale from leaking into later drawing;
        // after the rotation, the x axis points outward along the radius.
        canvas.save();
        double centerRadius = this.radius;
        double angle = Math.toRadians(theta);
        // capLength is reused for the x position only after the rectangle has been built from it.
        capLength = (float) (Math.cos(angle) * centerRadius);
        centerRadius = this.radius;
        canvas.translate(capLength, (float) (Math.sin(Math.toRadians(theta)) * centerRadius));
        canvas.rotate(theta);
        canvas.scale(animScale, animScale);
        canvas.drawRoundRect(rectF, capInsetRadius, capInsetRadius, paint);
        canvas.restore();
    }

    public ArcDrawer(CircularProgressIndicatorSpec arcSettings) {
        this.settings = arcSettings;
    }
}
