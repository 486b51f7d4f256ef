/*
 * Bridges SeekBar callbacks to a ProgressSlider. Each position change becomes a snapped value that
 * is stored on the slider, shown in its text view and passed to the change listener. Releasing the
 * bar reports the stored value to the release listener, and both listeners receive the value along
 * with its formatted text.
 */
package app.inline;

import android.widget.SeekBar;

import kotlin.jvm.functions.Function2;
import util.CommonUtils;

public final class ProgressSliderListener implements SeekBar.OnSeekBarChangeListener {
    public final ProgressSliderConfig config;
    public final ProgressSlider slider;

    public ProgressSliderListener(ProgressSliderConfig progressSliderConfig, ProgressSlider progressSlider) {
        this.config = progressSliderConfig;
        this.slider = progressSlider;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        double max = this.config.max;
        double min = this.config.min;
        // SeekBar runs 0..1000; map it onto min..max
        double offset = ((max - min) * progress) / 1000.0;
        ProgressSlider progressSlider = this.slider;
        ProgressSliderConfig progressSliderConfig = this.config;
        // Position 250 with min 0 and max 50 gives 12.5 before snapping. This also runs for
        // programmatic changes, since fromUser is not checked.
        progressSlider.value = ProgressSlider.snapToStep(offset + min, min, progressSliderConfig.max, progressSliderConfig.step, progressSliderConfig.decimal);
        String text = CommonUtils.formatNumber(this.slider.value, this.config.decimal);
        this.slider.valueView.setText(text);
        Function2 function2 = this.slider.onChangeListener;
        if (function2 != null) {
            function2.invoke(Double.valueOf(this.slider.value), text);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the last snapped value, formatted the same way as for the change listener.
        String text = CommonUtils.formatNumber(this.slider.value, this.config.decimal);
        Function2 function2 = this.slider.onReleaseListener;
        if (function2 != null) {
            function2.invoke(Double.valueOf(this.slider.value), text);
        }
    }
}
