/*
 * Reacts to the hue slider, which reports a 0..1 position and whether the user moved it. Only
 * user-driven reports change state. Each one drops any pending swatch pick and converts the
 * position to degrees. It then refreshes currentSingle, the text inputs, preview and alpha slider,
 * redraws the pad with the new hue and notifies the form view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import kotlin.jvm.functions.Function2;
import M4.r_2;
import app.theme.ThemeTokens;
import app.support.BaseDecoder;
import kotlin.Unit;

/**
 * 色相滑块监听器：用户拖动时清除待定色板选择，更新色相并刷新输入框、预览与色盘。
 */
public final class HueChangeListener implements Function2 {
    public final EditorSessionState state;
    public final r_2 paletteRoot;
    public final ThemeTokens theme;
    public final EditText hexField;
    public final EditText percentField;
    public final View preview;
    public final ColorSliderView alphaSlider;
    public final ColorPadView wheel;
    public final FormEditorView notifier;

    public HueChangeListener(EditorSessionState state, r_2 paletteRoot, ThemeTokens theme,
            EditText hexField, EditText percentField, View preview, ColorSliderView alphaSlider,
            ColorPadView wheel, FormEditorView notifier) {
        this.state = state;
        this.paletteRoot = paletteRoot;
        this.theme = theme;
        this.hexField = hexField;
        this.percentField = percentField;
        this.preview = preview;
        this.alphaSlider = alphaSlider;
        this.wheel = wheel;
        this.notifier = notifier;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        float value = (Float) arg0;
        boolean fromUser = (Boolean) arg1;
        if (fromUser) {
            ColorEditorHelper.clearPending(state, (ViewGroup) paletteRoot.a, theme);
            // Example: 0.25 becomes 90 degrees. coerceInFloat keeps the result within 0..360 even
            // if the position leaves 0..1.
            state.colorHue = BaseDecoder.coerceInFloat(value * 360f, 0f, 360f);
            state.currentSingle = ColorEditorHelper.formatHex(state);
            ColorEditorHelper.updateColorInputs(state, hexField, percentField, preview, alphaSlider, theme);
            // The pad is updated here because updateColorInputs never touches it. Saturation and
            // value are kept, so only the pad's hue changes.
            wheel.hue = BaseDecoder.coerceInFloat(state.colorHue, 0f, 360f);
            wheel.invalidate();
            notifier.refreshState();
        }
        return Unit.INSTANCE;
    }
}
