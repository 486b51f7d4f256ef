/*
 * Draws a horizontal slider whose thumb snaps to evenly spaced stops, one per entry in options,
 * with dot marks on the track and a label under each end. indexToX and xToIndex convert between
 * stop indexes and pixel positions inside sidePadding, and both depend on the current width.
 * Touch, accessibility actions and setOptions all funnel into selectIndex or set thumbX directly.
 * selectIndex moves thumbX, either at once or through a 180 ms animation, and reports only real
 * index changes through onPick. onDraw paints everything from thumbX, so thumbX and selectedIndex
 * can differ while an animation runs.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;

import java.util.List;

// View 版离散滑轨滑杆（样式同仪表盘列数横条）：等分刻度 + 吸附动画。
public final class ColumnSeekBar extends View {
    public final float density;
    /**
     * Sizes are scaled by density once; at density 2 the 34dp row is 68 px.
     */
    public final float rowHeight;
    public final float padding;
    public final float labelHeight;
    /**
     * Fixed view height in pixels: 34 + 2 + 14 = 50dp, used by onMeasure regardless of the height
     * spec.
     */
    public final float totalHeight;
    public final float trackThickness;
    /**
     * Equals padding, 2dp, which is half the 4dp track thickness, so the track ends are fully
     * rounded.
     */
    public final float cornerRadius;
    public final float sidePadding;
    public final float dotRadius;
    /**
     * Same as sidePadding, so a thumb centred on the first or last stop still fits inside the view
     * width.
     */
    public final float thumbRadius;
    public final Paint trackPaint;
    public final RectF trackRect;
    public final Paint textPaint;

    public List<Integer> options;
    /**
     * Index into options of the committed stop; thumbX can lag behind it during an animation.
     */
    public int selectedIndex;
    public L4.p_2 onPick;
    public L4.a_2 onDragEnd;
    public String readout;
    public boolean interactive;
    public String leftLabelKey;
    /**
     * Pixel x of the thumb centre, read by onDraw and by the near-thumb test in onTouchEvent.
     */
    public float thumbX;
    /**
     * True while a drag is in progress, either from a press on the thumb or after a move beyond
     * touchSlop.
     */
    public boolean dragging;
    /**
     * x of the last press, used to decide when a press away from the thumb becomes a drag.
     */
    public float downX;
    public final int touchSlop;
    /**
     * Running snap animation, if any; every path that sets a new thumb position cancels it first.
     */
    public ValueAnimator animator;

    {
        // The instance initializer runs after the View constructor, so getResources is usable
        // here.
        density = getResources().getDisplayMetrics().density;
        rowHeight = 34.0f * density;
        padding = 2.0f * density;
        labelHeight = 14.0f * density;
        totalHeight = rowHeight + padding + labelHeight;
        trackThickness = 4.0f * density;
        cornerRadius = padding;
        sidePadding = 11.0f * density;
        dotRadius = 1.5f * density;
        thumbRadius = sidePadding;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so label text follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(2, 11.0f, getResources().getDisplayMetrics()));
        textPaint = paint;
        trackRect = new RectF();
        options = com.bumptech.glide.c_2.H(0);
        interactive = true;
        leftLabelKey = "dash.colsAutoShort";
        readout = "";
    }

    public ColumnSeekBar(Activity ctx) {
        super(ctx);
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
        // Layer type 1 is a software layer, under which the thumb's shadow layer is drawn.
        setLayerType(1, null);
        setFocusable(true);
    }

    public final String getReadout() { return this.readout; }
    /**
     * Also becomes the content description, so accessibility services read the same text.
     */
    public final void setReadout(String v) { this.readout = v; setContentDescription(v); }

    public final L4.p_2 getOnPick() { return this.onPick; }
    public final void setOnPick(L4.p_2 x) { this.onPick = x; }

    public final boolean getInteractive() { return this.interactive; }
    /**
     * Dims the whole view to 40% when disabled; touch and accessibility actions are then refused.
     */
    public final void setInteractive(boolean v) { this.interactive = v; setAlpha(v ? 1.0f : 0.4f); invalidate(); }

    public final String getLeftLabelKey() { return this.leftLabelKey; }
    public final void setLeftLabelKey(String v) { this.leftLabelKey = v; invalidate(); }

    public final L4.a_2 getOnDragEnd() { return this.onDragEnd; }
    public final void setOnDragEnd(L4.a_2 x) { this.onDragEnd = x; }

    /**
     * An empty list is replaced, so options is never empty afterwards. If current is not in the
     * list, the first stop is selected. This method does not call onPick.
     */
    public final void setOptions(List<Integer> newOpts, int current) {
        if (newOpts.isEmpty()) {
            newOpts = com.bumptech.glide.c_2.H(0);
        }
        this.options = newOpts;
        int index = newOpts.indexOf(current);
        Integer found = index < 0 ? null : Integer.valueOf(index);
        this.selectedIndex = found != null ? found.intValue() : 0;
        // Cancel first so a running animation does not overwrite the thumb position set below.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.thumbX = indexToX(this.selectedIndex);
        invalidate();
    }

    public final boolean hasMultipleOptions() {
        return this.options.size() > 1;
    }

    /**
     * The x is turned into a fraction of the usable span and scaled by the last index. For
     * example, with width 300 px and density 2, left is 22 and right is 278; x = 150 gives 0.5,
     * and 0.5 * 4 = 2 for five options.
     */
    public final int xToIndex(float x) {
        float right = getWidth() - this.sidePadding;
        float left = this.sidePadding;
        // A single option or a view narrower than both side paddings always maps to index 0.
        if (!hasMultipleOptions() || right <= left) {
            return 0;
        }
        float fraction = m2.a_2.Q((x - left) / (right - left), 0.0f, 1.0f);
        return m2.a_2.R(J5.c_2.I(fraction * (this.options.size() - 1)), 0, this.options.size() - 1);
    }

    /**
     * Stops are spread evenly from left to right. With the numbers above and five options, index 2
     * gives 22 + 256 * 2 / 4 = 150.
     */
    public final float indexToX(int index) {
        float right = getWidth() - this.sidePadding;
        float left = this.sidePadding;
        if (!hasMultipleOptions() || right <= left) {
            return left;
        }
        return left + (((right - left) * index) / (this.options.size() - 1));
    }

    /**
     * notify is passed through unchanged to onPick. Touch callers pass true and accessibility
     * actions pass false.
     */
    public final void selectIndex(int rawIndex, boolean animated, boolean notify) {
        int index = m2.a_2.R(rawIndex, 0, this.options.size() - 1);
        float targetX = indexToX(index);
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (animated) {
            // The animation starts from the current thumbX, so retargeting in the middle of an
            // animation continues from where the thumb is drawn.
            ValueAnimator anim = ValueAnimator.ofFloat(this.thumbX, targetX);
            anim.setDuration(180L);
            anim.setInterpolator(new PathInterpolator(0.0f, 0.0f, 0.58f, 1.0f));
            anim.addUpdateListener(new ViewAnimationListener(9, this));
            anim.start();
            this.animator = anim;
        } else {
            this.thumbX = targetX;
            invalidate();
        }
        // Haptic feedback, onPick and the TYPE_VIEW_SELECTED event (4) fire only when the index
        // actually changes, so repeated move events over the same stop stay silent.
        if (index != this.selectedIndex) {
            this.selectedIndex = index;
            ExpiryBase.performHaptic(HapticType.SELECTION);
            L4.p_2 function2 = this.onPick;
            if (function2 != null) {
                function2.e(this.options.get(index), Boolean.valueOf(notify));
            }
            sendAccessibilityEvent(4);
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getSuggestedMinimumWidth();
        int width = View.getDefaultSize(desiredWidth, widthMeasureSpec);
        setMeasuredDimension(width, (int) this.totalHeight);
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.thumbX = indexToX(this.selectedIndex);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        if (getWidth() <= 0) {
            return;
        }
        Context themeContext = getContext();
        boolean isDark = ThemeColors.themeMode(themeContext).equals("dark");
        float width = getWidth();
        float inset = this.sidePadding;
        float right = width - inset;
        float left = inset;
        float cy = this.rowHeight / 2.0f;
        Paint paint = this.trackPaint;
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);
        // Colours are chosen from the theme mode read on every draw, so a theme switch takes
        // effect at the next invalidate.
        String trackColor = isDark ? "#38000000" : "#0D0F141E";
        paint.setColor(Color.parseColor(trackColor));
        RectF rect = this.trackRect;
        float thickness = this.trackThickness;
        float top = cy - (thickness / 2.0f);
        float bottom = (thickness / 2.0f) + cy;
        rect.set(left, top, right, bottom);
        float corner = this.cornerRadius;
        canvas.drawRoundRect(rect, corner, corner, paint);
        String fillColor = isDark ? "#6FE8BE" : "#128F66";
        // The filled part is skipped while the thumb sits at the left edge, so no zero-width
        // rounded rect is drawn.
        if (this.thumbX > left + 0.5f) {
            paint.setColor(Color.parseColor(fillColor));
            rect.set(left, top, this.thumbX, bottom);
            float fillCorner = this.cornerRadius;
            canvas.drawRoundRect(rect, fillCorner, fillCorner, paint);
        }
        if (hasMultipleOptions()) {
            int count = this.options.size();
            int i = 0;
            while (i < count) {
                float dotX = indexToX(i);
                // Dots at or behind the thumb use the contrast colour at 55% of its alpha; dots
                // ahead use the grey at 35%.
                boolean passed = dotX <= this.thumbX + 0.5f;
                int color = Color.parseColor(passed ? isDark ? "#0B0C0E" : "#FFFFFF" : isDark ? "#8E939B" : "#6B7280");
                paint.setColor(Color.argb(J5.c_2.I(Color.alpha(color) * (passed ? 0.55f : 0.35f)), Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawCircle(dotX, cy, this.dotRadius, paint);
                i++;
            }
        }
        paint.setColor(Color.parseColor(isDark ? "#20232A" : "#FFFFFF"));
        paint.setShadowLayer(6.0f * this.density, 0.0f, 2.0f * this.density, Color.argb(46, 0, 0, 0));
        canvas.drawCircle(this.thumbX, cy, this.thumbRadius, paint);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f * this.density);
        paint.setColor(Color.parseColor(isDark ? "#17FFFFFF" : "#140F141E"));
        // The ring radius is reduced by half the 0.5dp stroke width, so the stroke lies just
        // inside the thumb edge.
        canvas.drawCircle(this.thumbX, cy, this.thumbRadius - (0.25f * this.density), paint);
        paint.setStyle(Paint.Style.FILL);
        Paint textPaint = this.textPaint;
        textPaint.setColor(Color.parseColor(isDark ? "#8E939B" : "#6B7280"));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // This centres the text in the label band that starts at rowHeight + padding: band top +
        // (labelHeight − text height) / 2 − ascent.
        float baseline = ((this.labelHeight - (fm.descent - fm.ascent)) / 2.0f) + (this.rowHeight + this.padding) - fm.ascent;
        textPaint.setTextAlign(Paint.Align.LEFT);
        Context leftContext = getContext();
        canvas.drawText(StringResources.get(leftContext, this.leftLabelKey), left, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        Context rightContext = getContext();
        canvas.drawText(StringResources.get(rightContext, "dash.colsSmaller"), right, baseline, textPaint);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent e) {
        boolean nearThumb;
        // Returning false lets a disabled or single-option bar pass touches on to its parent.
        if (!this.interactive || !hasMultipleOptions()) {
            return false;
        }
        switch (e.getActionMasked()) {
            // ACTION_DOWN. The parent is told not to intercept, so a scrolling container does not
            // steal the gesture. A press within thumbRadius + touchSlop of the thumb starts a drag
            // and jumps without animation; a press elsewhere animates the thumb to the tapped
            // stop.
            case 0: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                this.downX = e.getX();
                if (Math.abs(e.getX() - this.thumbX) <= this.thumbRadius + this.touchSlop) {
                    nearThumb = true;
                } else {
                    nearThumb = false;
                }
                this.dragging = nearThumb;
                if (nearThumb) {
                    selectIndex(xToIndex(e.getX()), false, true);
                } else {
                    selectIndex(xToIndex(e.getX()), true, true);
                }
                return true;
            }
            // ACTION_UP makes one final unanimated selection at the lift point. ACTION_CANCEL (3)
            // keeps the current stop. Both release the parent and fire onDragEnd, and only UP
            // calls performClick.
            case 1:
            case 3: {
                if (e.getActionMasked() == 1) {
                    selectIndex(xToIndex(e.getX()), false, true);
                }
                this.dragging = false;
                ViewParent parent2 = getParent();
                if (parent2 != null) {
                    parent2.requestDisallowInterceptTouchEvent(false);
                }
                L4.a_2 callback = this.onDragEnd;
                if (callback != null) {
                    callback.a();
                }
                if (e.getActionMasked() == 1) {
                    performClick();
                }
                return true;
            }
            // ACTION_MOVE. A press that began away from the thumb is ignored until it travels more
            // than touchSlop from downX; after that, moves drag stop by stop.
            case 2: {
                if (!this.dragging) {
                    if (Math.abs(e.getX() - this.downX) <= this.touchSlop) {
                        return true;
                    }
                    this.dragging = true;
                }
                selectIndex(xToIndex(e.getX()), false, true);
                return true;
            }
            default: {
                return super.onTouchEvent(e);
            }
        }
    }

    /**
     * Scroll forward and backward step one stop and return false at either end. The set-progress
     * value is read as a stop index. None of these actions notify onPick's caller as a touch
     * would, since notify is false.
     */
    @Override // android.view.View
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        if (!this.interactive || !hasMultipleOptions()) {
            return super.performAccessibilityAction(action, arguments);
        }
        if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.getId()) {
            if (this.selectedIndex >= this.options.size() - 1) {
                return false;
            }
            selectIndex(this.selectedIndex + 1, true, false);
            return true;
        } else if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD.getId()) {
            if (this.selectedIndex <= 0) {
                return false;
            }
            selectIndex(this.selectedIndex - 1, true, false);
            return true;
        } else if (action != AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId()) {
            return super.performAccessibilityAction(action, arguments);
        } else {
            if (arguments == null) {
                return false;
            }
            selectIndex(J5.c_2.I(arguments.getFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE")), true, false);
            return true;
        }
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName("android.widget.SeekBar");
        info.setContentDescription(this.readout);
        // Range type 0 is integer; the range runs over stop indexes, from 0 to the last index,
        // with selectedIndex as the current value.
        info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(0, 0.0f, this.options.size() - 1, this.selectedIndex));
        if (this.interactive && hasMultipleOptions()) {
            // Each scroll action is offered only when a step in that direction is possible,
            // matching the false results in performAccessibilityAction.
            if (this.selectedIndex < this.options.size() - 1) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            }
            if (this.selectedIndex > 0) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            }
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);
        }
    }
}
