/*
 * Custom view that draws a PageIndicatorView's items as a row of dots and turns taps on them into
 * selection events. Layout values such as each dot's offset, width, gap, density and the current
 * fractional position all come from the indicator. onDraw sizes each dot's colour, shadow, outline
 * and icon by how close it is to the current position. onTouchEvent remembers the dot under
 * ACTION_DOWN and reports a selection only if ACTION_UP lands on that same dot; otherwise it calls
 * onEmptyTap.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StepIndicatorView extends View {
    public final PageIndicatorView indicator;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so the dots have smooth edges.
     */
    public final Paint fillPaint = new Paint(1);
    public final Paint strokePaint;
    /**
     * Index of the dot under the last ACTION_DOWN, or -1 when no press is in progress.
     */
    public int pressedIndex;

    public StepIndicatorView(PageIndicatorView pageIndicatorView, Activity activity) {
        super(activity);
        this.indicator = pageIndicatorView;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        this.strokePaint = paint2;
        this.pressedIndex = -1;
        // Layer type 1 is a software layer, which lets the setShadowLayer calls in onDraw render
        // on the circles.
        setLayerType(1, null);
    }

    // Returns the index of the item under the given x, or -1.
    public final int indexAt(float f) {
        PageIndicatorView pageIndicatorView = this.indicator;
        // Each dot's hit zone is widened by half the gap on each side. Example: gap 8 and density
        // 2 give 8 px, so a dot at offset 100 and width 20 answers x from 92 to 128.
        float f2 = pageIndicatorView.getGap() * pageIndicatorView.getDensity() / 2.0f;
        int size = ((Collection) pageIndicatorView.getItems()).size();
        // Dots are scanned in order and the first zone containing x wins, so where two zones
        // touch, the lower index takes the tap.
        for (int i = 0; i < size; i++) {
            if (f >= pageIndicatorView.spanBefore(i) - f2) {
                float fStart = pageIndicatorView.spanBefore(i);
                if (f <= pageIndicatorView.dotWidth(i) + fStart + f2) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        PageIndicatorView pageIndicatorView = this.indicator;
        int size = ((List) pageIndicatorView.getItems()).size();
        if (size <= 0) {
            return;
        }
        // Dots are centred vertically.
        float fF = getHeight() / 2.0f;
        Paint paint = this.fillPaint;
        Paint paint2 = this.strokePaint;
        int iParseColor = E.a_2.f(Color.parseColor(pageIndicatorView.getDark() ? "#8E939B" : "#6B7280"), Math.round(140.25f));
        int iParseColor2 = Color.parseColor(pageIndicatorView.getDark() ? "#6FE8BE" : "#128F66");
        for (int i2 = 0; i2 < size; i2++) {
            // Closeness to the current position: 1 at the exact position, falling linearly to 0
            // one step away. At position 1.3, dot 1 gets 0.7, dot 2 gets 0.3 and all other dots
            // get 0.
            float fMax = Math.max(0.0f, 1.0f - Math.abs(pageIndicatorView.getPos() - i2));
            float fD = pageIndicatorView.dotWidth(i2);
            float fC = pageIndicatorView.spanBefore(i2);
            float f3 = fD / 2.0f;
            float f4 = fC + f3;
            float f5 = pageIndicatorView.getDensity();
            // Shadow alpha runs from round(0.25*255) = 64 for a far dot up to round(0.30*255) = 77
            // for the current one; blur and offset also grow with closeness.
            int iRound = Math.round(((0.05f * fMax) + 0.25f) * 255);
            paint.setColor(E.a_2.b(iParseColor, fMax, iParseColor2));
            paint.setShadowLayer(((4.0f * fMax) + 2.0f) * f5, 0.0f, ((fMax * 1.0f) + 1.0f) * f5, Color.argb(iRound, 0, 0, 0));
            canvas.drawCircle(f4, fF, f3, paint);
            // The outline is drawn only on dots that are not fully current. Its alpha, (1 -
            // closeness) times the base alpha, is passed with the base colour to E.a_2.f; for the
            // dark base alpha 56 at closeness 0.5 that gives 28.
            if (fMax < 1.0f) {
                int iArgb;
                if (pageIndicatorView.getDark()) {
                    iArgb = Color.argb(Math.round(56.1f), 255, 255, 255);
                } else {
                    iArgb = Color.argb(Math.round(45.9f), 0, 0, 0);
                }

                paint2.setColor(E.a_2.f(iArgb, Math.round((1.0f - fMax) * Color.alpha(iArgb))));
                float f6 = 0.5f * f5;
                paint2.setStrokeWidth(f6);
                paint2.clearShadowLayer();
                // The radius is enlarged by half the stroke width so the outline sits just outside
                // the fill.
                canvas.drawCircle(f4, fF, (f6 / 2.0f) + f3, paint2);
            }

            // Icons are drawn only on dots near the current position, with alpha 255 times
            // closeness; getOrNull skips a dot with no drawable or one past the end of the
            // drawable list.
            if (fMax > 0.01f) {
                Drawable drawable = (Drawable) CollectionsKt.getOrNull((List) pageIndicatorView.getDrawables(), i2);
                if (drawable != null) {
                    // Half of iconSize converted to pixels, so the icon box is iconSize dp square
                    // and centred on the dot.
                    float f7 = pageIndicatorView.iconSize * f5 / 2.0f;
                    drawable.setBounds((int) (f4 - f7), (int) (fF - f7), (int) (f4 + f7), (int) (f7 + fF));
                    drawable.setTint(Color.parseColor(pageIndicatorView.getDark() ? "#0B0C0E" : "#FFFFFF"));
                    drawable.setAlpha(Math.round(255 * fMax));
                    drawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        // Action 0 is ACTION_DOWN; returning true claims the gesture so later events for it arrive
        // here.
        if (actionMasked == 0) {
            this.pressedIndex = indexAt(ev.getX());
            return true;
        }
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL; any other action goes to the default View
        // handling.
        if (actionMasked != 1) {
            if (actionMasked != 3) {
                return super.onTouchEvent(ev);
            }
            this.pressedIndex = -1;
            return true;
        }
        int iA = indexAt(ev.getX());
        PageIndicatorView pageIndicatorView = this.indicator;
        // A tap counts only when down and up hit the same dot. Going down on dot 2 and lifting on
        // dot 3, or tapping outside every dot, calls onEmptyTap.
        if (iA < 0 || iA != this.pressedIndex) {
            pageIndicatorView.onEmptyTap.invoke();
        } else {
            pageIndicatorView.listener.invoke(iA, this);
        }

        this.pressedIndex = -1;
        return true;
    }
}
