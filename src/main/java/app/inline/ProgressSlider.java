/*
 * Builds a slider row: a SeekBar with a fixed 0..1000 range, followed by a text view showing the
 * formatted value. bind snaps the initial value, positions the bar, themes the track and thumb,
 * and then installs a ProgressSliderListener. That listener turns bar positions back into snapped
 * values and calls the two listeners stored here. snapToStep is the rule shared by both paths, so
 * initial and dragged values are clamped and snapped the same way.
 */
package app.inline;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import util.CommonUtils;
import app.support.BaseDecoder;
import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;

public final class ProgressSlider extends LinearLayout {
    public Function2 onChangeListener;
    public Function2 onReleaseListener;
    public final SeekBar seekBar;
    public double value;
    public final TextView valueView;

    public ProgressSlider(Context context) {
        super(context);
        setOrientation(0);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        SeekBar seekBar = new SeekBar(context, null, 0, 2131820841);
        // With 1000 positions, one position is a thousandth of max minus min.
        seekBar.setMax(1000);
        seekBar.setSplitTrack(false);
        // Zero width with weight 1 lets the bar take all the space the value text leaves, with a
        // 12dp gap before the text.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) (36 * context.getResources().getDisplayMetrics().density), 1.0f);
        layoutParams.setMarginEnd((int) (12 * context.getResources().getDisplayMetrics().density));
        seekBar.setLayoutParams(layoutParams);
        seekBar.setBackground(null);
        this.seekBar = seekBar;
        TextView textView = new TextView(context);
        textView.setTextSize(15.0f);
        // "tnum" requests tabular digits, so the text keeps its width as the digits change.
        textView.setFontFeatureSettings("tnum");
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.valueView = textView;
        addView(seekBar);
        addView(textView);
    }

    /** Clamps the value to min..max, snaps it to the nearest step and rounds it to the given decimals. */
    public static double snapToStep(double value, double min, double max, Double step, int decimals) {
        double clamped = BaseDecoder.coerceInDouble(value, min, max);
        if (step != null && step.doubleValue() > 0.0d) {
            // Counts whole steps from min, then picks the nearer of the grid point below and the
            // next one, capped at max; ties go to the lower point. With value 7.3, min 0, max 10
            // and step 2: 3 steps, lower 6, upper 8, and 8 is nearer. A null or non-positive step
            // skips snapping.
            int steps = (int) ((clamped - min) / step.doubleValue());
            double lower = step.doubleValue() * steps + min;
            double upper = BaseDecoder.minDouble(lower + step.doubleValue(), max);
            clamped = Math.abs(clamped - lower) <= Math.abs(upper - clamped) ? lower : upper;
        }
        return CommonUtils.roundTo(BaseDecoder.coerceInDouble(clamped, min, max), decimals);
    }

    public final void bind(ProgressSliderConfig progressSliderConfig, double initialValue, Function2 onChange, Function2 onRelease) {
        this.onChangeListener = onChange;
        this.onReleaseListener = onRelease;
        double snapped = snapToStep(initialValue, progressSliderConfig.min, progressSliderConfig.max, progressSliderConfig.step, progressSliderConfig.decimal);
        this.value = snapped;
        SeekBar seekBar = this.seekBar;
        double min = progressSliderConfig.min;
        // The listener is removed before setProgress so that placing the bar does not run the old
        // listener's snapping and callbacks. The new listener is attached at the end of bind.
        seekBar.setOnSeekBarChangeListener(null);
        // Maps the value onto 0..1000 and truncates: min 0, max 50 and value 12.5 give 250. When
        // max equals min the ratio is NaN, which the int cast turns into 0.
        seekBar.setProgress((int) (((snapped - min) / (progressSliderConfig.max - min)) * 1000.0d));
        this.valueView.setText(CommonUtils.formatNumber(this.value, progressSliderConfig.decimal));
        this.seekBar.setEnabled(!progressSliderConfig.disabled);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        ThemeTokens tokens = ThemeTokenResolver.resolveTokens(context, progressSliderConfig.primaryColor);
        this.valueView.setTextColor(tokens.textPrimary);
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        float cornerRadius = (int) (2 * context2.getResources().getDisplayMetrics().density);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(tokens.border);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        gradientDrawable2.setCornerRadius(cornerRadius);
        gradientDrawable2.setColor(tokens.primary);
        // The clip layer shows the primary-colored fill only from the start edge up to the current
        // level. The ids let the SeekBar find its background and progress layers.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, new ClipDrawable(gradientDrawable2, Gravity.START, 1)});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        this.seekBar.setProgressDrawable(layerDrawable);
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
        ThumbGlowDrawable thumbGlowDrawable = new ThumbGlowDrawable(context3, tokens.border);
        this.seekBar.setThumb(thumbGlowDrawable);
        // Side padding of half the thumb's size keeps the thumb inside the view at both ends of
        // the track.
        int padding = thumbGlowDrawable.size / 2;
        this.seekBar.setPadding(padding, 0, padding, 0);
        this.seekBar.setOnSeekBarChangeListener(new ProgressSliderListener(progressSliderConfig, this));
    }
}
