/*
 * Function2 callback shared by two colour controls and chosen by index: 0 handles the alpha
 * slider, and any other index handles the saturation/value pad. Each path first drops a pending
 * swatch pick and writes the new components into the shared EditorSessionState. It then recomputes
 * currentSingle with formatHex and refreshes the hex and percent fields, alpha slider and preview
 * through updateColorInputs. Finally it notifies the form view.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function2;
import M4.r_2;
import app.theme.ThemeTokens;
import app.support.BaseDecoder;
import kotlin.Unit;
import kotlin.math.MathKt;

import android.widget.EditText;

/**
 * 颜色值变化监听器：index 0 处理透明度滑块（仅用户拖动时），其余处理色盘的饱和度与明度。
 */
public final class ColorSliderListener implements Function2 {
    /**
     * Only 0 selects the alpha branch; every other value falls to the pad branch.
     */
    public final int index;
    public final EditorSessionState state;
    public final r_2 paletteRoot;
    public final ThemeTokens theme;
    public final EditText hexField;
    public final EditText percentField;
    public final View preview;
    public final ColorSliderView alphaSlider;
    public final FormEditorView notifier;

    public ColorSliderListener(EditorSessionState state, r_2 paletteRoot,
            ThemeTokens theme, EditText hexField, EditText percentField,
            View preview, ColorSliderView alphaSlider, FormEditorView notifier, int index) {
        this.index = index;
        this.state = state;
        this.paletteRoot = paletteRoot;
        this.theme = theme;
        this.hexField = hexField;
        this.percentField = percentField;
        this.preview = preview;
        this.alphaSlider = alphaSlider;
        this.notifier = notifier;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (index) {
            case 0:
                // arg0 is a 0..1 position and arg1 says whether the user moved it. Reports not
                // from the user are ignored. Example: 0.5 becomes 127.5, which rounds to 128, and
                // coerceInInt keeps the result within 0..255.
                float value = (Float) arg0;
                boolean fromUser = (Boolean) arg1;
                if (fromUser) {
                    ColorEditorHelper.clearPending(state, (ViewGroup) paletteRoot.a, theme);
                    state.colorAlpha = BaseDecoder.coerceInInt(
                            MathKt.roundToInt(value * 255.0f), 0, 255
                    );
                    state.currentSingle = ColorEditorHelper.formatHex(state);
                    ColorEditorHelper.updateColorInputs(state, hexField, percentField, preview, alphaSlider, theme);
                    notifier.refreshState();
                }
                return Unit.INSTANCE;
            default:
                // The pad reports saturation and value. The hue is untouched, so the pad is not
                // redrawn here. This branch has no user check, so every report is applied.
                float sat = (Float) arg0;
                float valValue = (Float) arg1;
                ColorEditorHelper.clearPending(state, (ViewGroup) paletteRoot.a, theme);
                state.colorSat = sat;
                state.colorVal = valValue;
                state.currentSingle = ColorEditorHelper.formatHex(state);
                ColorEditorHelper.updateColorInputs(state, hexField, percentField, preview, alphaSlider, theme);
                notifier.refreshState();
                return Unit.INSTANCE;
        }
    }
}
