/*
 * Handles a tap on a palette swatch, which supplies the preset index and its hex string. It
 * records both as the pending pick and takes the hex as the current value. It then decodes the hex
 * into the HSV and alpha fields, restyles the palette and pushes the new colour to every control.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import kotlin.jvm.functions.Function2;
import M4.r_2;
import app.theme.ThemeTokens;
import kotlin.Unit;

/**
 * 色板点击监听器：选中预设颜色后记录待定状态，并同步色板与各颜色控件。
 */
public final class HexPickListener implements Function2 {
    public final EditorSessionState state;
    public final r_2 paletteRoot;
    public final ThemeTokens theme;
    public final FormEditorView notifier;
    public final EditText hexField;
    public final EditText percentField;
    public final View preview;
    public final ColorSliderView hueSlider;
    public final ColorSliderView alphaSlider;
    public final ColorPadView wheel;

    public HexPickListener(EditorSessionState state, r_2 paletteRoot, ThemeTokens theme,
            FormEditorView notifier, EditText hexField, EditText percentField, View preview,
            ColorSliderView hueSlider, ColorSliderView alphaSlider, ColorPadView wheel) {
        this.state = state;
        this.paletteRoot = paletteRoot;
        this.theme = theme;
        this.notifier = notifier;
        this.hexField = hexField;
        this.percentField = percentField;
        this.preview = preview;
        this.hueSlider = hueSlider;
        this.alphaSlider = alphaSlider;
        this.wheel = wheel;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // arg0 must be an Integer index and arg1 a String; any other type throws
        // ClassCastException.
        int index = (Integer) arg0;
        String color = (String) arg1;
        state.colorPendingHex = color;
        state.colorPendingPresetIndex = index;
        // Stores the swatch's raw string, not formatHex output.
        state.currentSingle = color;
        // Order matters here. The pending fields are set before refreshSwatches, so the tapped
        // swatch resolves to PENDING. The HSV fields are decoded before pushStateToControls, so
        // the controls show the new colour. The committed index is left unchanged.
        ColorEditorHelper.applyHexToState(state, color);
        ColorEditorHelper.refreshSwatches(state, (ViewGroup) paletteRoot.a, theme);
        ColorEditorHelper.pushStateToControls(notifier, state, hexField, percentField, preview, hueSlider, alphaSlider, wheel, theme);
        return Unit.INSTANCE;
    }
}
