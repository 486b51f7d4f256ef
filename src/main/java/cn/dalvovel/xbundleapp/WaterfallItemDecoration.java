package cn.dalvovel.xbundleapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalvovel.xbundleapp.waterfall.WaterfallFlowLayoutManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Draws a fading highlight over the grid cells near the drag hover target. g fills the cells and h
 * outlines the hovered drop rectangle.
 */
public final class WaterfallItemDecoration extends h0.K_2 {
    public final Paint fillPaint;
    public final RectF bounds;
    public final HashMap animatedValues;
    public double animProgress;
    public long lastFrameTime;
    public final DashBoardController recycler;
    public final Paint strokePaint;

    public WaterfallItemDecoration(DashBoardController dashBoardController) {
        this.recycler = dashBoardController;
        Paint paint = new Paint(1);
        this.fillPaint = paint;
        paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        this.strokePaint = paint;
        this.bounds = new RectF();
        this.animatedValues = new HashMap();
    }

    @Override
    public final void g(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left;
        int top;
        int right;
        int bottom;
        double dt;
        double targetValue;
        boolean anyChanged;
        M4.j_2.e(c, "c");
        M4.j_2.e(parent, "parent");
        M4.j_2.e(state, "state");
        DashBoardController dashBoardController = this.recycler;
        PackResult packResult = dashBoardController.layoutResult;
        ImageGeometry imageGeometry = packResult != null ? packResult.geometry : null;
        // Degraded geometry is handled exactly like missing geometry.
        if (imageGeometry == null || imageGeometry.degraded) {
            imageGeometry = null;
        }
        HashMap mapVar = this.animatedValues;
        // Without usable geometry or fixed columns, all highlights drop at once. Resetting
        // lastFrameTime makes the next animation start with dt 0.
        if (imageGeometry == null || !dashBoardController.fixedColumns) {
            mapVar.clear();
            this.lastFrameTime = 0L;
        } else {
            HashMap map = new HashMap();
            double animProgress2 = this.animProgress;
            DragController scrollListener = dashBoardController.scrollListener;
            GridPos gridPos = scrollListener.hoverPos;
            // Targets are built only while editing with a hover target and needsHeightFit.
            // Otherwise the map stays empty and the existing values fade out.
            if (gridPos != null && dashBoardController.editing && dashBoardController.needsHeightFit()) {
                WidgetGridLayout2.INSTANCE.getClass();
                Span span = WidgetGridLayout2.cellSpan(scrollListener.columnCount);
                if (scrollListener.pendingAction instanceof SharedFaInstance) {
                    animProgress2 = 1.0;
                } else {
                    animProgress2 = 0.0;
                }
                // ceil(2.2) is 3, so the window reaches three cells past the span on each side.
                // Left and right are clamped to the fixed columns and top to 0, but bottom is not
                // clamped. With column 0, width 2 and 4 columns, the range is left 0 and right
                // min(3, 4), which is 3.
                int radiusMetric = (int) Math.ceil(2.2);
                left = Math.max(0, gridPos.column - radiusMetric);
                right = Math.min(dashBoardController.fixedColumnWidth - 1, (gridPos.column + span.width) - 1 + radiusMetric);
                top = Math.max(0, gridPos.row - radiusMetric);
                bottom = (gridPos.row + span.height) - 1 + radiusMetric;
                // weight every cell around the hovered span
                if (top <= bottom) {
                    while (true) {
                        if (left <= right) {
                            int column = left;
                            while (true) {
                                WidgetGridLayout2 widgetGridLayout2 = WidgetGridLayout2.INSTANCE;
                                int width = span.width;
                                int height = span.height;
                                widgetGridLayout2.getClass();
                                double weight = WidgetGridLayout2.proximityWeight(column, top, gridPos.column, gridPos.row, width, height);
                                // Cells with zero weight are never stored, so they do not count as
                                // targets.
                                if (weight > 0.0) {
                                    map.put(new GridPos(column, top), Double.valueOf(weight));
                                }
                                if (column == right) {
                                    break;
                                }
                                column++;
                            }
                        }
                        // Checking at the end of each pass makes both the row and column ranges
                        // inclusive.
                        if (top == bottom) {
                            break;
                        }
                        top++;
                    }
                }
            }
            // When there are no targets and nothing is left to fade, the whole frame is skipped.
            if (!map.isEmpty() || !mapVar.isEmpty()) {
                long nanoTime = System.nanoTime();
                // The first frame after a reset uses dt 0. Later gaps are capped at 33 ms, so a 50
                // ms stall (50,000,000 ns) advances the animation by only 33 ms.
                if (this.lastFrameTime == 0) {
                    dt = 0.0;
                } else {
                    double d = (nanoTime - this.lastFrameTime) / 1000000.0;
                    if (d > 33.0) {
                        d = 33.0;
                    }
                    dt = d;
                }
                this.lastFrameTime = nanoTime;
                anyChanged = false;
                Iterator iterator = y4.A_2.v0(mapVar.keySet(), map.keySet()).iterator();
                while (iterator.hasNext()) {
                    Object pos = iterator.next();
                    M4.j_2.d(pos, "next(...)");
                    GridPos gridPos2 = (GridPos) pos;
                    // A cell that has dropped out of the targets eases toward 0, and a new target
                    // starts from 0.
                    Double target = (Double) map.get(gridPos2);
                    targetValue = target != null ? target.doubleValue() : 0.0;
                    WidgetGridLayout2 widgetGridLayout22 = WidgetGridLayout2.INSTANCE;
                    Double current = (Double) mapVar.get(gridPos2);
                    double currentValue = current != null ? current.doubleValue() : 0.0;
                    widgetGridLayout22.getClass();
                    double moveToward2 = WidgetGridLayout2.approachSmooth(currentValue, targetValue, dt);
                    // Values at or below 0 are removed, so the map shrinks as the highlights fade.
                    if (moveToward2 > 0.0) {
                        mapVar.put(gridPos2, Double.valueOf(moveToward2));
                    } else {
                        mapVar.remove(gridPos2);
                    }
                    // Any cell still short of its target keeps the animation running for another
                    // frame.
                    if (moveToward2 != targetValue) {
                        anyChanged = true;
                    }
                }
                WidgetGridLayout2 widgetGridLayout23 = WidgetGridLayout2.INSTANCE;
                this.animProgress = WidgetGridLayout2.stepToward(this.animProgress, animProgress2, dt);
                if (this.animProgress != animProgress2) {
                    anyChanged = true;
                }
                int accentColor = Color.parseColor(dashBoardController.isDark() ? "#6FE8BE" : "#128F66");
                int mutedColor = Color.parseColor(dashBoardController.isDark() ? "#8E939B" : "#6B7280");
                int accentColor2 = E.a_2.b(accentColor, (float) this.animProgress, mutedColor);
                // The corner radius is 14 scaled by the geometry ratio and density. For example,
                // ratio 1 at density 2 gives 28px.
                float cornerRadius = (float) (14 * imageGeometry.ratio * dashBoardController.density);
                WaterfallFlowLayoutManager layoutManager2 = dashBoardController.layoutManager;
                // The layout manager must already be set here, or this path throws.
                if (layoutManager2 == null) {
                    M4.j_2.h("lm");
                    throw null;
                }
                int verticalOffset = layoutManager2.verticalOffset;
                for (Map.Entry entry : (Set<Map.Entry>) mapVar.entrySet()) {
                    GridPos pos2 = (GridPos) entry.getKey();
                    double intensity2 = ((Number) entry.getValue()).doubleValue();
                    // Cells at or beyond the fixed column count are skipped.
                    if (pos2.column < dashBoardController.fixedColumnWidth) {
                        Rect rectForIndex = DashBoardController.findRectForIndex(dashBoardController, 11, pos2);
                        // A missing rect stops drawing all remaining cells for this frame, not
                        // just this one.
                        if (rectForIndex == null) {
                            break;
                        }
                        // Rects lying wholly above or below the visible area, after the scroll
                        // offset is applied, are not drawn.
                        if (rectForIndex.bottom - verticalOffset >= 0) {
                            if (rectForIndex.top - verticalOffset <= parent.getHeight()) {
                                fillPaint.setColor(accentColor2);
                                // Intensity maps to alpha clamped to 0..255. For example, 0.5
                                // gives about 127.5 before rounding.
                                fillPaint.setAlpha(m2.a_2.R(J5.c_2.H(intensity2 * 255), 0, 255));
                                RectF rectF = this.bounds;
                                rectF.set(rectForIndex.left, rectForIndex.top - verticalOffset, rectForIndex.right, rectForIndex.bottom - verticalOffset);
                                c.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
                            }
                        }

                    }
                }

                // Frames keep being requested while anything is still moving. Once everything
                // settles, the clock resets so the next run starts with dt 0.
                if (anyChanged) {
                    parent.postInvalidateOnAnimation();
                    return;
                } else {
                    this.lastFrameTime = 0L;
                    return;
                }

            }
            if (map.isEmpty() && mapVar.isEmpty()) {
                this.lastFrameTime = 0L;
            }
        }
    }

    /**
     * Draws a dashed outline around the rect of the hovered drop target. This needs both a hover
     * target and layout geometry.
     */
    @Override
    public final void h(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        M4.j_2.e(canvas, "c");
        M4.j_2.e(parent, "parent");
        M4.j_2.e(state, "state");
        DashBoardController dashBoardController = this.recycler;
        DragController dragController = dashBoardController.scrollListener;
        GridPos gridPos = dragController.hoverPos;
        if (gridPos == null) {
            return;
        }
        Rect rect = DashBoardController.findRectForIndex(dashBoardController, dragController.columnCount, gridPos);
        if (rect == null) {
            return;
        }
        PackResult packResult = dashBoardController.layoutResult;
        if (packResult != null && packResult.geometry != null) {
            boolean shared = dashBoardController.scrollListener.pendingAction instanceof SharedFaInstance;
            Paint strokePaint2 = this.strokePaint;
            int strokeColor;
            // A shared drop uses the overlay color, and any other drop uses the accent color.
            if (!shared) {
                strokeColor = Color.parseColor(dashBoardController.isDark() ? "#6FE8BE" : "#128F66");
            } else {
                int zero = XBProActivity.ZERO;
                strokeColor = RenviNiaWidgetHelper.overlayColor(dashBoardController.isDark());
            }
            strokePaint2.setColor(strokeColor);
            float density = dashBoardController.density;
            strokePaint2.setStrokeWidth(2 * density);
            // The stroke is 2dp wide, with 6dp dashes and 4dp gaps.
            strokePaint2.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0.0f));
            WaterfallFlowLayoutManager layoutManager1 = dashBoardController.layoutManager;
            if (layoutManager1 == null) {
                M4.j_2.h("lm");
                throw null;
            }
            int verticalOffset = layoutManager1.verticalOffset;
            // Insetting by half the stroke keeps the whole line inside the rect. At density 2 the
            // stroke is 4px, so the inset is 2px.
            float halfStroke = strokePaint2.getStrokeWidth() / 2f;
            RectF rectF = this.bounds;
            rectF.set(rect.left + halfStroke, (rect.top - verticalOffset) + halfStroke, rect.right - halfStroke, (rect.bottom - verticalOffset) - halfStroke);
            float cornerRadius = 10 * density;
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint2);
        }
    }
}
