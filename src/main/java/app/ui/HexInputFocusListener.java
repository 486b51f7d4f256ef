/*
 * Commits a colour field when it loses focus. Mode 0 validates and normalizes a hex colour typed
 * into hexInput; any other mode reads a 0 to 100 opacity percent from it. A valid value goes
 * through ColorEditorHelper.clearPending, is written into the shared EditorSessionState, and is
 * then passed to every control by pushStateToControls. An invalid value leaves the state unchanged
 * and only calls updateColorInputs.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import compat.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import M4.r_2;
import kotlin.math.MathKt;
import app.support.BaseDecoder;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import app.theme.ThemeTokens;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class HexInputFocusListener implements View.OnFocusChangeListener {
    /**
     * 0 selects the hex branch; every other value selects the percent branch.
     */
    public final int mode;
    public final EditorSessionState colorState;
    /**
     * This is the field whose focus is watched and whose text is read in both modes. In the
     * percent branch the helpers receive the two fields in swapped order, so there hexInput is the
     * percent field and alphaInput is passed first.
     */
    public final EditText hexInput;
    public final EditText alphaInput;
    public final View palettePreview;
    public final ColorSliderView onColorChanged;
    public final ThemeTokens colorCallback;
    /**
     * Its value must be set, and be a ViewGroup, before a valid entry is committed; otherwise an
     * uninitialized-property exception naming paletteRoot is thrown.
     */
    public final r_2 paletteHost;
    public final FormEditorView config;
    public final ColorSliderView updateCallback;
    public final ColorPadView resultCallback;

    /**
     * The argument order differs from the field order: the first EditText becomes hexInput, and
     * the second becomes alphaInput.
     */
    public HexInputFocusListener(EditText editText, EditorSessionState editorSessionState, EditText otherEditText, View view, ColorSliderView colorSliderView, ThemeTokens themeTokens, r_2 objectRef, FormEditorView formEditorView, ColorSliderView updateSliderView, ColorPadView colorPadView, int i) {
        this.mode = i;
        this.hexInput = editText;
        this.colorState = editorSessionState;
        this.alphaInput = otherEditText;
        this.palettePreview = view;
        this.onColorChanged = colorSliderView;
        this.colorCallback = themeTokens;
        this.paletteHost = objectRef;
        this.config = formEditorView;
        this.updateCallback = updateSliderView;
        this.resultCallback = colorPadView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        r_2 objectRef = this.paletteHost;
        switch (this.mode) {
            case 0:
                // Only losing focus commits anything; gaining focus does nothing.
                if (!z) {
                    EditText editText = this.hexInput;
                    Editable text = editText.getText();
                    // The text is trimmed and upper-cased with Locale.ROOT so the check does not
                    // depend on the device locale; empty or missing text becomes "" and yields no
                    // colour.
                    String hex = text != null ? StringsKt.trim(text.toString()).toString() : null;
                    if (hex != null) {
                        String upperCase = hex.toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                        hex = upperCase;
                    } else {
                        hex = null;
                    }
                    if (hex == null) {
                        hex = "";
                    }
                    String str = null;
                    if (hex.length() != 0) {
                        // A missing # is added, and the digits after it must then be 3, 6 or 8 hex
                        // characters: " ff0 " becomes "#FF0" and passes, "12345" fails on length,
                        // and "#GG0000" fails on its characters.
                        if (!StringsKt.startsWith(hex, "#", false)) {
                            hex = "#".concat(hex);
                        }
                        String digits = StringsKt.removePrefix(hex, "#");
                        Pattern compile = Pattern.compile("^[0-9A-F]+$");
                        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                        if (compile.matcher(digits).matches() && (digits.length() == 3 || digits.length() == 6 || digits.length() == 8)) {
                            str = ViewUtils.normalizeHexColor(hex);
                        }
                    }
                    List presets = ColorEditorHelper.presetColors;
                    EditorSessionState editorSessionState = this.colorState;
                    EditText otherInput = this.alphaInput;
                    View preview = this.palettePreview;
                    ColorSliderView colorSliderView = this.onColorChanged;
                    ThemeTokens themeTokens = this.colorCallback;
                    // With no valid colour, the state is left unchanged.
                    if (str == null) {
                        ColorEditorHelper.updateColorInputs(editorSessionState, editText, otherInput, preview, colorSliderView, themeTokens);
                        break;
                    } else {
                        Object root = objectRef.a;
                        if (root == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paletteRoot");
                            throw null;
                        }
                        // The order matters: the state is updated and currentSingle is set before
                        // pushStateToControls, so the controls receive the new colour.
                        ColorEditorHelper.clearPending(editorSessionState, (ViewGroup) root, themeTokens);
                        ColorEditorHelper.applyHexToState(editorSessionState, str);
                        editorSessionState.currentSingle = str;
                        ColorEditorHelper.pushStateToControls(this.config, editorSessionState, editText, otherInput, preview, this.updateCallback, colorSliderView, this.resultCallback, themeTokens);
                        break;
                    }
                }
                break;
            default:
                if (!z) {
                    EditText valueInput = this.hexInput;
                    Editable valueText = valueInput.getText();
                    // Non-numeric or empty text parses to null and commits nothing.
                    Integer percent = valueText != null ? StringsKt.toIntOrNull(valueText.toString()) : null;
                    List presetList = ColorEditorHelper.presetColors;
                    EditorSessionState sessionState = this.colorState;
                    EditText colorInput = this.alphaInput;
                    View previewView = this.palettePreview;
                    ColorSliderView sliderView = this.onColorChanged;
                    ThemeTokens tokens = this.colorCallback;
                    if (percent == null) {
                        ColorEditorHelper.updateColorInputs(sessionState, colorInput, valueInput, previewView, sliderView, tokens);
                        break;
                    } else {
                        Object rootView = objectRef.a;
                        if (rootView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paletteRoot");
                            throw null;
                        }
                        ColorEditorHelper.clearPending(sessionState, (ViewGroup) rootView, tokens);
                        // The percent is bounded to 0..100 by coerceInInt and scaled to 0..255
                        // with rounding: 50 gives 127.5, which rounds to 128, and 100 gives 255.
                        sessionState.colorAlpha = MathKt.roundToInt((BaseDecoder.coerceInInt(percent.intValue(), 0, 100) * 255.0f) / 100.0f);
                        // currentSingle is recomputed from the state after the alpha changes.
                        sessionState.currentSingle = ColorEditorHelper.formatHex(sessionState);
                        ColorEditorHelper.pushStateToControls(this.config, sessionState, colorInput, valueInput, previewView, this.updateCallback, sliderView, this.resultCallback, tokens);
                        break;
                    }
                }
                break;
        }
    }
}
