/*
 * Lays out a horizontal row holding one control, in one of two modes fixed by the constructor
 * used. The Context constructor adds a SwitchCompat with a 52dp minimum width and 32dp minimum
 * height. Later, bind restyles that switch from a SwitchInlineConfig with state-dependent track
 * and thumb drawables, sets its text, enabled and checked state, and only then attaches the
 * listener. The TemplateScrollView constructor adds no child and only changes how onMeasure sizes
 * the row.
 */
package app.inline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;

import cn.dalvovel.xbundleapp.TemplateScrollView;
import app.util.DensityUtils;
import com.google.android.material.color.MaterialColors;
import app.support.BaseDecoder;
import listeners.CheckedChangeAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import androidx.appcompat.widget.SwitchCompat;

/**
 * In mode 0 control is a SwitchCompat and bind styles it. In mode 1 control is a
 * TemplateScrollView that only caps the measured width, and bind would fail on the cast.
 */
public final class InlineSwitchView extends LinearLayout {

    public final View control;

    /**
     * 0 after the Context constructor and 1 after the TemplateScrollView constructor; onMeasure
     * switches on it.
     */
    public final int mode;

    public InlineSwitchView(Context context) {
        super(context);
        this.mode = 0;
        SwitchCompat switchView = new SwitchCompat(context);
        switchView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        switchView.setShowText(false);
        switchView.setSplitTrack(false);
        switchView.setSwitchMinWidth(DensityUtils.dp(context, 52));
        switchView.setThumbTextPadding(0);
        switchView.setSwitchPadding(0);
        switchView.setMinHeight(DensityUtils.dp(context, 32));
        switchView.setMinimumHeight(DensityUtils.dp(context, 32));
        this.control = switchView;
        setOrientation(0);
        setGravity(8388629);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        addView(switchView);
    }

    public void bind(SwitchInlineConfig switchInlineConfig, Function1 listener) {
        SwitchCompat switchView = (SwitchCompat) this.control;
        Integer num = switchInlineConfig.accentColor;
        // Without an accent, the theme's colorPrimary is used; MaterialColors returns the fixed
        // fallback color when the theme does not resolve it.
        if (num == null) {
            Intrinsics.checkNotNullParameter(switchView, "view");
            Context context = switchView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            num = Integer.valueOf(MaterialColors.getColor(context, cn.dalvovel.xbundleapp.R.attr.colorPrimary, -15304705));
        }
        int accentColor = num.intValue();
        // The off track is the theme's on-surface-variant color at 30% alpha. The disabled
        // variants are the accent at 45% and the off track at 65%.
        int trackOff = withAlpha(0.3f, MaterialColors.getColor(switchView, cn.dalvovel.xbundleapp.R.attr.colorOnSurfaceVariant));
        int trackOnDisabled = withAlpha(0.45f, accentColor);
        int trackOffDisabled = withAlpha(0.65f, trackOff);
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        float cornerRadius = DensityUtils.dp(context2, 16);
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
        int trackWidth = DensityUtils.dp(context3, 52);
        Context context4 = getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
        int trackHeight = DensityUtils.dp(context4, 32);
        // StateListDrawable uses the first entry whose states match. The combined entry must
        // therefore come before its single-state entry, and the empty state array, which matches
        // every state, must come last.
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] disabledCheckedState = {-16842910, android.R.attr.state_checked};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setSize(trackWidth, trackHeight);
        gradientDrawable.setColor(trackOnDisabled);
        stateListDrawable.addState(disabledCheckedState, gradientDrawable);
        int[] disabledState = {-16842910};
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        gradientDrawable2.setCornerRadius(cornerRadius);
        gradientDrawable2.setSize(trackWidth, trackHeight);
        gradientDrawable2.setColor(trackOffDisabled);
        stateListDrawable.addState(disabledState, gradientDrawable2);
        int[] checkedState = {android.R.attr.state_checked};
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setShape(0);
        gradientDrawable3.setCornerRadius(cornerRadius);
        gradientDrawable3.setSize(trackWidth, trackHeight);
        gradientDrawable3.setColor(accentColor);
        stateListDrawable.addState(checkedState, gradientDrawable3);
        int[] defaultState = new int[0];
        GradientDrawable gradientDrawable4 = new GradientDrawable();
        gradientDrawable4.setShape(0);
        gradientDrawable4.setCornerRadius(cornerRadius);
        gradientDrawable4.setSize(trackWidth, trackHeight);
        gradientDrawable4.setColor(trackOff);
        stateListDrawable.addState(defaultState, gradientDrawable4);
        switchView.setTrackDrawable(stateListDrawable);
        int thumbDisabledColor = withAlpha(0.88f, -1);
        Context context5 = getContext();
        Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
        int thumbSize = DensityUtils.dp(context5, 26);
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        int[] thumbDisabledState = {-16842910};
        DotDrawable dotDrawable = new DotDrawable(thumbDisabledColor);
        // A DotDrawable has no intrinsic size until width and height are set, so each thumb is
        // given 26dp on both sides.
        dotDrawable.width = thumbSize;
        dotDrawable.height = thumbSize;
        stateListDrawable2.addState(thumbDisabledState, dotDrawable);
        int[] thumbDefaultState = new int[0];
        DotDrawable dotDrawable2 = new DotDrawable(-1);
        dotDrawable2.width = thumbSize;
        dotDrawable2.height = thumbSize;
        stateListDrawable2.addState(thumbDefaultState, dotDrawable2);
        switchView.setThumbDrawable(stateListDrawable2);
        // Clearing the tint lists keeps the switch from tinting over the colors the drawables
        // already carry.
        switchView.setThumbTintList(null);
        switchView.setTrackTintList(null);
        switchView.setText(switchInlineConfig.text);
        switchView.setEnabled(switchInlineConfig.enabled);
        switchView.setAlpha(1.0f);
        // detach the listener so setting the initial state does not fire it
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(switchInlineConfig.checked);
        // The listener is wrapped in a CheckedChangeAdapter and attached only after the initial
        // checked state is set.
        switchView.setOnCheckedChangeListener(new CheckedChangeAdapter(1, listener));
    }

    /**
     * Replaces the color's alpha rather than scaling it. Alpha is clamped to 0..1, multiplied by
     * 255 and truncated, so 0.3 gives 76 and 1.5 gives 255.
     */
    public static int withAlpha(float alpha, int color) {
        return Color.argb((int) (BaseDecoder.coerceInFloat(alpha, 0.0f, 1.0f) * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override // android.widget.LinearLayout, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (this.mode) {
            case 1:
                int size = View.MeasureSpec.getSize(widthMeasureSpec);
                TemplateScrollView templateScrollView = (TemplateScrollView) this.control;
                // Caps the width at 800 density-scaled pixels, or 476 while the control reports
                // composing; at density 2 that is 1600 or 952. The width is then forced EXACTLY,
                // so the row takes the full offered width up to the cap even when the incoming
                // spec was AT_MOST.
                int maxWidth = (int) (800 * templateScrollView.density);
                if (templateScrollView.getComposing()) {
                    maxWidth = (int) (476 * templateScrollView.density);
                }
                if (size > maxWidth) {
                    size = maxWidth;
                }
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), heightMeasureSpec);
                return;
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
        }
    }

    public InlineSwitchView(TemplateScrollView templateScrollView, Activity activity) {
        super(activity);
        this.mode = 1;
        this.control = templateScrollView;
    }
}
