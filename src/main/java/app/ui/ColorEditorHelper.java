/*
 * Static helpers for a colour editor that keeps one colour as hue, saturation, value and alpha
 * fields in EditorSessionState and mirrors them into views. A hex string enters through
 * applyHexToState, and listeners also write the fields directly. formatHex turns the fields back
 * into hex, and updateColorInputs or pushStateToControls copy them to text fields, sliders, the
 * pad and the preview. Palette swatches are FrameLayouts tagged with an Integer index and carrying
 * their hex in the content description. refreshSwatches restyles each one from the pending and
 * committed indices.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.DensityUtils;
import kotlin.NoWhenBranchMatchedException;
import kotlin.math.MathKt;
import compat.ViewUtils;
import app.inline.RoundedSwatchDrawable;
import app.theme.ThemeTokens;
import cn.dalvovel.xbundleapp.LayoutUtils;
import app.support.BaseDecoder;
import x4.f_2;
import y4.l_2;

import java.util.List;
import java.util.Locale;

/**
 * 颜色编辑器工具类
 */
public final class ColorEditorHelper {
    /**
     * Fifteen opaque six-digit hex strings offered as presets.
     */
    public static final List presetColors = l_2.V(
            new String[]{"#FFFFFF", "#000000",
                    "#FF3B30", "#FF9500", "#FFCC00", "#4CD964", "#5AC8FA", "#007AFF",
                    "#5856D6", "#FF2D55", "#8E8E93", "#C7C7CC", "#D1D1D6", "#E5E5EA",
                    "#F2F2F7"});

    /**
     * Decodes a hex string into the HSV and alpha fields. If normalizeHexColor returns null, the
     * state is left unchanged.
     */
    public static void applyHexToState(EditorSessionState state, String hex) {
        String normalized = ViewUtils.normalizeHexColor(hex);
        if (normalized == null) {
            return;
        }
        int color = Color.parseColor(normalized);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        int alpha = Color.alpha(color);
        // A grey, black or white colour carries no meaningful hue. For "#000000" v is 0, and for
        // "#FFFFFF" s is 0. In these cases the previous hue is kept, so the hue slider does not
        // jump.
        if (s > 0f && v > 0f) {
            state.colorHue = h;
        }
        state.colorSat = s;
        state.colorVal = v;
        // Color.parseColor yields alpha 255 for a six-digit string; an eight-digit #AARRGGBB
        // string supplies its own alpha.
        state.colorAlpha = alpha;
    }

    /**
     * Paints one swatch for the given state. The colour is read from the content description, and
     * a swatch without one is left untouched. A description that Color.parseColor cannot read
     * makes it throw IllegalArgumentException.
     */
    public static void styleSwatch(FrameLayout container, CommitState commitState, ThemeTokens theme) {
        CharSequence descSeq = container.getContentDescription();
        if (descSeq == null) {
            return;
        }
        String hex = descSeq.toString();
        if (hex == null) {
            return;
        }
        int color = Color.parseColor(hex);
        // 按状态序号选择描边宽度与颜色
        f_2 strokeConfig;
        // Ordinal 0 gets stroke m(1) in the border colour. Ordinals 1 and 2 get m(2) in
        // textTertiary and primary. Any other ordinal throws NoWhenBranchMatchedException.
        switch (commitState.ordinal()) {
            case 0:
                strokeConfig = new f_2(DensityUtils.m(1), theme.border);
                break;
            case 1:
                strokeConfig = new f_2(DensityUtils.m(2), theme.textTertiary);
                break;
            case 2:
                strokeConfig = new f_2(DensityUtils.m(2), theme.primary);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        int strokeWidth = ((Number) strokeConfig.a).intValue();
        int strokeColor = ((Number) strokeConfig.b).intValue();
        // A new drawable is built on every call, so restyling replaces the whole background rather
        // than adjusting the old one.
        RoundedSwatchDrawable bg = new RoundedSwatchDrawable(
                color,
                DensityUtils.m(8),
                strokeWidth,
                strokeColor,
                DensityUtils.m(5)
        );
        container.setBackground(bg);
        // Child 0 is shown only for COMMITTED and child 1 only for PENDING. A missing child is
        // skipped, so a swatch with fewer children still gets its background.
        View checkView = container.getChildAt(0);
        if (checkView != null) {
            checkView.setVisibility(commitState == CommitState.COMMITTED ? View.VISIBLE : View.GONE);
        }
        View badgeView = container.getChildAt(1);
        if (badgeView != null) {
            badgeView.setVisibility(commitState == CommitState.PENDING ? View.VISIBLE : View.GONE);
        }
        // A pending swatch grows by 3 percent. Every other state resets the scale to 1.0, so a
        // swatch leaving pending shrinks back.
        float scale = commitState == CommitState.PENDING ? 1.03f : 1.0f;
        container.setScaleX(scale);
        container.setScaleY(scale);
    }

    /**
     * Pending wins over committed. With pending and committed both 3, index 3 gives PENDING and
     * index 4 gives NONE. Each Integer is null-checked before it is unboxed for the comparison.
     */
    public static CommitState resolveSwatchState(EditorSessionState state, int index) {
        Integer pending = state.colorPendingPresetIndex;
        if (pending != null && pending == index) {
            return CommitState.PENDING;
        }
        Integer committed = state.colorCommittedPresetIndex;
        if (committed == null || committed != index) {
            return CommitState.NONE;
        }
        return CommitState.COMMITTED;
    }

    /**
     * Drops a pending preset pick but leaves the committed one. It restyles the palette only when
     * something was pending, so repeated slider moves do not re-walk the swatches.
     */
    public static void clearPending(EditorSessionState state, ViewGroup paletteContainer, ThemeTokens theme) {
        if (state.colorPendingHex != null || state.colorPendingPresetIndex != null) {
            state.colorPendingHex = null;
            state.colorPendingPresetIndex = null;
            refreshSwatches(state, paletteContainer, theme);
        }
    }

    public static GradientDrawable createSwatchBackground(ThemeTokens theme) {
        GradientDrawable drawable = LayoutUtils.createGradientDrawable(0);
        drawable.setCornerRadius(DensityUtils.m(8));
        drawable.setColor(theme.bgContainer);
        drawable.setStroke(DensityUtils.m(1), theme.border);
        return drawable;
    }

    /**
     * "input_method" is the Context.INPUT_METHOD_SERVICE name. If the service is missing or of
     * another type, nothing happens. The view's window token is used, so a detached view gives a
     * null token.
     */
    public static void hideKeyboard(TextView view) {
        Object service = view.getContext().getSystemService("input_method");
        InputMethodManager imm = null;
        if (service instanceof InputMethodManager) {
            imm = (InputMethodManager) service;
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only FrameLayout children whose tag is an Integer are restyled; every other child is skipped
     * without error.
     */
    public static void refreshSwatches(EditorSessionState state, ViewGroup paletteContainer, ThemeTokens theme) {
        int count = paletteContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = paletteContainer.getChildAt(i);
            FrameLayout swatch = null;
            if (child instanceof FrameLayout) {
                swatch = (FrameLayout) child;
            }
            if (swatch == null) {
                continue;
            }
            Object tag = swatch.getTag();
            Integer index = null;
            if (tag instanceof Integer) {
                index = (Integer) tag;
            }
            if (index == null) {
                continue;
            }
            styleSwatch(swatch, resolveSwatchState(state, index), theme);
        }
    }

    /**
     * Rebuilds a hex string from the HSV and alpha fields. Example: hue 0, sat 1, val 1 with alpha
     * 128 gives "#80FF0000", and with alpha 255 gives "#FF0000". Locale.US keeps the digits ASCII.
     */
    public static String formatHex(EditorSessionState state) {
        float h = state.colorHue;
        float s = state.colorSat;
        float v = state.colorVal;
        int alpha = state.colorAlpha;
        int color = Color.HSVToColor(new float[]{h, s, v});
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Alpha 255, or any value outside 0..255, takes the six-digit branch and is not written.
        if (alpha >= 0 && alpha < 255) {
            return String.format(Locale.US, "#%02X%02X%02X%02X",
                    new Object[]{alpha, r, g, b});
        }
        return String.format(Locale.US, "#%02X%02X%02X",
                new Object[]{r, g, b});
    }

    /**
     * Copies the whole colour state to every control in one pass, including the pad and hue
     * slider, which updateColorInputs leaves alone.
     */
    public static void pushStateToControls(
            FormEditorView notifier,
            EditorSessionState state,
            EditText hexValue,
            EditText alphaValue,
            View preview,
            ColorSliderView hueSlider,
            ColorSliderView alphaSlider,
            ColorPadView wheel,
            ThemeTokens theme) {
        // colorSyncingUi stays true only while the controls are being set. The finally block
        // resets it even if a setter throws, and refreshState runs after the reset.
        state.colorSyncingUi = true;
        try {
            wheel.hue = BaseDecoder.coerceInFloat(state.colorHue, 0.0f, 360.0f);
            wheel.invalidate();
            wheel.saturation = BaseDecoder.coerceInFloat(state.colorSat, 0.0f, 1.0f);
            wheel.value = BaseDecoder.coerceInFloat(state.colorVal, 0.0f, 1.0f);
            wheel.invalidate();
            // The hue slider works in 0..1, so hue 180 becomes 0.5.
            hueSlider.setValue(BaseDecoder.coerceInFloat(state.colorHue / 360.0f, 0.0f, 1.0f));
            updateColorInputs(state, hexValue, alphaValue, preview, alphaSlider, theme);
        } finally {
            state.colorSyncingUi = false;
        }
        notifier.refreshState();
    }

    public static void updateColorInputs(
            EditorSessionState state,
            EditText hexValue,
            EditText alphaValue,
            View preview,
            ColorSliderView alphaSlider,
            ThemeTokens theme) {
        String hex = formatHex(state);
        int colorBase = Color.HSVToColor(new float[]{state.colorHue, state.colorSat, state.colorVal});
        // The alpha slider receives the opaque HSV colour without alpha.
        alphaSlider.setAlphaMode(colorBase);
        alphaSlider.setValue(BaseDecoder.coerceInFloat(state.colorAlpha / 255.0f, 0.0f, 1.0f));
        // A focused field is not overwritten, so text the user is typing stays intact. After an
        // update the cursor is placed at the end.
        if (!hexValue.hasFocus()) {
            hexValue.setText(hex);
            hexValue.setSelection(hex.length());
        }
        if (!alphaValue.hasFocus()) {
            // Shown as a percentage. Example: alpha 128 gives 128 / 255 * 100 = 50.196, which
            // rounds to "50".
            int percent = MathKt.roundToInt((state.colorAlpha / 255.0f) * 100.0f);
            alphaValue.setText(String.valueOf(percent));
        }
        // The preview is parsed from the formatted hex, so it shows the alpha too.
        RoundedSwatchDrawable drawable = new RoundedSwatchDrawable(
                Color.parseColor(hex),
                DensityUtils.m(10),
                DensityUtils.m(1),
                theme.border,
                DensityUtils.m(6)
        );
        preview.setBackground(drawable);
    }
}
