/*
 * Chart view that draws a filled line series and, outside compact mode, also a second line, dot
 * markers, a vertical gap marker and a text tag. onSizeChanged turns the limits and the usable
 * width into a Geometry through AppHelper.buildGeometry. onDraw renders only that cached Geometry,
 * so nothing appears before the first size change. Geometry coordinates are in dp, with y growing
 * downward over a 132 dp plot, and toPixelX and toPixelY add 7 dp of padding and scale by density.
 * fillPaint is reused with changing colours across the drawing steps.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

public final class GraphView extends View {
    public final Sample limits;
    public final boolean compact;
    public final ProStatusHandler labelFormatter;
    public Geometry chartData;
    public final float density;
    public final int accentColor;
    public final int backgroundColor;
    public final int mutedColor;
    public final int textColor;
    public final Paint linePaint;
    public final Paint fillPaint;
    public final Paint gridPaint;
    public final Paint labelPaint;

    /**
     * accentAlt picks one of two fixed palettes for all four colours at once. Flag 1 on each Paint
     * is ANTI_ALIAS_FLAG, and every size is multiplied by density so it is given in dp.
     */
    public GraphView(XBProActivity context, Sample limits, boolean compact, boolean accentAlt, ProStatusHandler labelFormatter) {
        super(context);
        this.limits = limits;
        this.compact = compact;
        this.labelFormatter = labelFormatter;
        float f = getResources().getDisplayMetrics().density;
        this.density = f;
        this.accentColor = Color.parseColor(accentAlt ? "#6FE8BE" : "#128F66");
        this.backgroundColor = Color.parseColor(accentAlt ? "#F3F4F6" : "#0E1116");
        this.mutedColor = Color.parseColor(accentAlt ? "#8E939B" : "#6B7280");
        this.textColor = Color.parseColor(accentAlt ? "#15171A" : "#FFFFFF");
        Paint line = new Paint(1);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(1.8f * f);
        line.setStrokeJoin(Paint.Join.ROUND);
        line.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint = line;
        Paint fill = new Paint(1);
        fill.setStyle(Paint.Style.FILL);
        this.fillPaint = fill;
        Paint grid = new Paint(1);
        grid.setStyle(Paint.Style.STROKE);
        grid.setStrokeWidth(1.2f * f);
        grid.setColor(this.backgroundColor);
        // Dashes are 3 dp drawn and 3 dp skipped; this paint only draws the gap marker line.
        grid.setPathEffect(new DashPathEffect(new float[]{f * 3.0f, f * 3.0f}, 0.0f));
        this.gridPaint = grid;
        Paint label = new Paint(1);
        label.setTextSize(f * 11.5f);
        label.setColor(this.textColor);
        // semiBold is used from API 28 on; older releases fall back to the bold default face.
        label.setTypeface(Build.VERSION.SDK_INT >= 28 ? fonts.FontWeights.semiBold(Typeface.DEFAULT) : Typeface.DEFAULT_BOLD);
        this.labelPaint = label;
    }

    /**
     * Maps a dp coordinate to pixels after the 7 dp padding, e.g. v = 10 at density 2 gives (7 +
     * 10) * 2 = 34 px.
     */
    public final float toPixelX(double v) {
        return (float) ((7.0f + v) * this.density);
    }

    public final float toPixelY(double v) {
        return (float) ((7.0f + v) * this.density);
    }

    /**
     * Joins the pairs in list order: the first moves the pen and each later one draws a straight
     * segment. An empty list yields an empty path.
     */
    public final Path buildPath(ArrayList points) {
        Path path = new Path();
        int i = 0;
        for (Object o : points) {
            // Index overflow guard
            if (i < 0) {
                y4.l_2.Z();
                throw null;
            }
            x4.f_2 pair = (x4.f_2) o;
            double px = ((Number) pair.a).doubleValue();
            double py = ((Number) pair.b).doubleValue();
            if (i == 0) {
                path.moveTo(toPixelX(px), toPixelY(py));
            } else {
                path.lineTo(toPixelX(px), toPixelY(py));
            }
            i++;
        }
        return path;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed whatever the spec asks: 132 dp of plot plus 7 dp padding above and below
        // gives 146 dp.
        setMeasuredDimension(w, (int) (146.0 * this.density));
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Usable width in dp, minus both 7 dp paddings, e.g. 720 px at density 2 gives 360 - 14 =
        // 346 dp. A width of 10 dp or less clears chartData, so onDraw returns early.
        float boxWidth = (w / this.density) - 14.0f;
        this.chartData = boxWidth > 10.0f ? AppHelper.buildGeometry(this.limits, boxWidth) : null;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        M4.j_2.e(canvas, "canvas");
        Geometry geometry = this.chartData;
        if (geometry == null) {
            return;
        }
        ArrayList pro = geometry.pro;
        ArrayList step = geometry.step;
        ArrayList dots = geometry.dots;
        Gap gap = geometry.gap;
        double width = geometry.w;
        x4.f_2 pair = geometry.end;
        // The series path is extended down to the baseline y = 132 at the geometry width and back
        // to x = 0, closing an area under the line for the gradient fill.
        Path fillPath = buildPath(pro);
        fillPath.lineTo(toPixelX(width), toPixelY(132.0d));
        fillPath.lineTo(toPixelX(0.0d), toPixelY(132.0d));
        fillPath.close();
        // Accent fading from translucent at the top to fully transparent at the bottom
        int clearAccent = this.accentColor & 0xFFFFFF;
        int tintedAccent = clearAccent | 0x38000000;
        Paint paint2 = this.fillPaint;
        paint2.setShader(new LinearGradient(0.0f, toPixelY(0.0d), 0.0f, toPixelY(132.0d), tintedAccent, clearAccent, Shader.TileMode.CLAMP));
        canvas.drawPath(fillPath, paint2);
        // The shader is removed so that later fills with this same paint use its plain colour.
        paint2.setShader(null);
        Paint linePaint2 = this.linePaint;
        linePaint2.setColor(this.accentColor);
        canvas.drawPath(buildPath(pro), linePaint2);
        if (!this.compact) {
            linePaint2.setColor(this.mutedColor);
            canvas.drawPath(buildPath(step), linePaint2);
            Paint ringPaint = new Paint(1);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(1.6f * this.density);
            ringPaint.setColor(this.mutedColor);
            // Dot centres are filled in the text colour and then outlined by ringPaint in the
            // muted colour.
            paint2.setColor(this.textColor);
            for (Object o : dots) {
                x4.f_2 pair2 = (x4.f_2) o;
                double px2 = ((Number) pair2.a).doubleValue();
                double py2 = ((Number) pair2.b).doubleValue();
                Paint paint3 = this.fillPaint;
                float f = 3.2f * this.density;
                canvas.drawCircle(toPixelX(px2), toPixelY(py2), f, paint3);
                canvas.drawCircle(toPixelX(px2), toPixelY(py2), f, ringPaint);
            }
            canvas.drawLine(toPixelX(gap.x), toPixelY(gap.y), toPixelX(gap.x), toPixelY(gap.heldY), this.gridPaint);
            paint2.setColor(this.accentColor);
            canvas.drawCircle(toPixelX(gap.x), toPixelY(gap.y), 3.5f * this.density, paint2);
            String label = (String) this.labelFormatter.g(geometry);
            // Tag width in dp is the measured text converted from pixels plus 11 dp of padding on
            // each side, e.g. 100 px at density 2 gives 50 + 22 = 72 dp.
            double tagWidth = this.labelPaint.measureText(label) / this.density + 22;
            // Centres the tag on gap.x and keeps it within 0..width - tagWidth; when the tag is
            // wider than the chart, both bounds are 0. With gap.x 20 and tagWidth 72, 20 - 36 =
            // -16 becomes 0.
            double tagX = Math.min(Math.max(gap.x - (tagWidth / 2.0d), 0.0d), Math.max(0.0d, width - tagWidth));
            // y grows downward, so when gap.y lies above heldY the 22 dp tag goes 30 dp above the
            // point (its height plus 8 dp); otherwise it goes 8 dp below. The result is then held
            // within 0..110 so the tag stays inside the plot.
            double aboveY = gap.y < gap.heldY ? gap.y - 30.0d : gap.y + 8.0d;
            double tagY = Math.min(Math.max(aboveY, 0.0d), 132.0d - 22.0d);
            // Rounds to one decimal, e.g. 12.34 becomes floor(123.9) / 10 = 12.3.
            double tagXVal3 = Math.floor((tagX * 10.0d) + 0.5d) / 10.0d;
            double tagYVal2 = Math.floor((tagY * 10.0d) + 0.5d) / 10.0d;
            RectF tag = new RectF(toPixelX(tagXVal3), toPixelY(tagYVal2), toPixelX(tagXVal3 + tagWidth), toPixelY(tagYVal2 + 22.0d));
            paint2.setColor(this.backgroundColor);
            canvas.drawRoundRect(tag, 11.0f * this.density, 11.0f * this.density, paint2);
            Paint.FontMetrics fm = this.labelPaint.getFontMetrics();
            // The text starts 11 dp in. Subtracting half of ascent plus descent from the centre
            // line places the baseline so the glyphs sit vertically centred in the tag.
            canvas.drawText(label, tag.left + (11.0f * this.density), tag.centerY() - ((fm.ascent + fm.descent) / 2), this.labelPaint);
        }
        // The end marker is drawn in every mode and sits 1 dp left of the end point. A 6 dp
        // translucent halo lies under a 3.5 dp solid dot, and colours are set explicitly because
        // earlier steps changed fillPaint.
        float endX = toPixelX(((Number) pair.a).doubleValue() - 1);
        float endY = toPixelY(((Number) pair.b).doubleValue());
        paint2.setColor(tintedAccent);
        canvas.drawCircle(endX, endY, 6.0f * this.density, paint2);
        paint2.setColor(this.accentColor);
        canvas.drawCircle(endX, endY, 3.5f * this.density, paint2);
    }
}
