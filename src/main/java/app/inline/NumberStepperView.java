/*
 * A horizontal numeric stepper: a rounded container holds a minus button, a divider, a single-line
 * decimal field, a second divider and a plus button. The constructor builds and wires the views,
 * but bind must run first, since each method that reads spec returns early while it is null.
 * commitInput (also reached through onToggleFocus) parses, rounds and range-checks the typed text.
 * setValue then formats the value, writes it back and fires the change and commit callbacks. After
 * each change, updateButtons enables the buttons according to the range and reapplies the theme
 * colours.
 */
package app.inline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.ui.TextWatcherAdapter;

import kotlin.jvm.functions.Function1;

import formconfig.view.FormViews;

import kotlin.text.StringsKt;

import util.CommonUtils;

import androidx.appcompat.widget.AppCompatButton;

public final class NumberStepperView extends LinearLayout {
    public final LinearLayout container;
    public final AppCompatButton minusButton;
    public final AppCompatButton plusButton;
    public final EditText input;
    public final View leftDivider;
    public final View rightDivider;

    /**
     * Set only by bind; until then applyTheme, commitInput, updateButtons and setValue do nothing.
     */
    public NumberStepperConfig spec;
    /**
     * The two value callbacks receive the text as a String, or null when the field is cleared;
     * onError receives a localized message.
     */
    public Function1 onValueChanged;
    public Function1 onValueCommitted;
    public Function1 onError;

    /**
     * Last accepted text, trimmed, with null standing for empty; currentValue falls back to it
     * when the field's text does not parse.
     */
    public String currentText;
    /**
     * True only while bind or setValue writes the field's text itself, and reset to false straight
     * after.
     */
    public boolean updatingText;

    public NumberStepperView(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        // The stepper sits at the end edge of whatever width this layout is given.
        setGravity(Gravity.END);

        container = new LinearLayout(getContext());
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(CommonUtils.dpToPx(getContext(), 8));
        Context bgCtx = getContext();
        // applyTheme later replaces this colour with the theme fill, because the background stays
        // a GradientDrawable.
        bg.setColor(com.bumptech.glide.d_2.e0(bgCtx, cn.dalvovel.xbundleapp.R.attr.colorSurfaceVariant, -1446669));
        container.setBackground(bg);
        // Placeholder size only; bind replaces it with fixed dimensions.
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        minusButton = new AppCompatButton(getContext(), null);
        minusButton.setText("−");
        minusButton.setAllCaps(false);
        minusButton.setTextSize(22f);
        minusButton.setGravity(Gravity.CENTER);
        // Removing the background, padding and minimum heights stops defaults from enlarging the
        // button beyond the size bind gives it.
        minusButton.setBackground(null);
        minusButton.setPadding(0, 0, 0, 0);
        minusButton.setMinHeight(0);
        minusButton.setMinimumHeight(0);

        leftDivider = new View(getContext());

        input = new EditText(getContext());
        input.setHint("0");
        input.setGravity(Gravity.CENTER);
        input.setTextSize(15f);
        // Tabular figures give every digit the same width, so the centred number does not shift as
        // digits change.
        input.setFontFeatureSettings("tnum");
        input.setPadding(0, 0, 0, 0);
        input.setBackground(null);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        rightDivider = new View(getContext());

        plusButton = new AppCompatButton(getContext(), null);
        plusButton.setText("+");
        plusButton.setAllCaps(false);
        plusButton.setTextSize(22f);
        plusButton.setGravity(Gravity.CENTER);
        plusButton.setBackground(null);
        plusButton.setPadding(0, 0, 0, 0);
        plusButton.setMinHeight(0);
        plusButton.setMinimumHeight(0);

        container.addView(minusButton);
        container.addView(leftDivider);
        container.addView(input);
        container.addView(rightDivider);
        container.addView(plusButton);
        this.addView(container);

        minusButton.setOnClickListener(new StepClickListener(this, 0));
        plusButton.setOnClickListener(new StepClickListener(this, 1));

        input.setOnEditorActionListener(new EditorDoneListener(this));
        input.addTextChangedListener(new TextWatcherAdapter(new SwitchFunction(0, this)));
        input.setOnFocusChangeListener(new FocusChangeListener(0, this));

        this.setOnClickListener(new StepClickListener(this, 2));

        container.setOnClickListener(new StepClickListener(this, 3));
    }

    public final void bind(NumberStepperConfig spec,
                           String initialText,
                           Function1 onValueChanged,
                           Function1 onValueCommitted,
                           Function1 onError) {
        this.spec = spec;
        this.onValueChanged = onValueChanged;
        this.onValueCommitted = onValueCommitted;
        this.onError = onError;

        // Null or blank initial text is stored as null, so an empty field and no value are the
        // same state; for example "  12 " becomes "12".
        String raw = initialText;
        String text;
        if (raw != null) {
            text = StringsKt.trim(raw).toString();
            if (!text.isEmpty()) {
                currentText = text;
            } else {
                currentText = null;
            }
        } else {
            currentText = null;
        }

        // Negative input is allowed when there is no minimum or the minimum is below zero; min 0
        // gives unsigned input, while min -5 gives signed input.
        boolean allowsNegative = spec.min == null || spec.min < 0.0d;
        int inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
        if (allowsNegative) {
            inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        input.setInputType(inputType);
        // Limit the accepted keys in addition to the input type.
        String allowedKeys = allowsNegative ? "0123456789.,-" : "0123456789.,";
        input.setKeyListener(DigitsKeyListener.getInstance(allowedKeys));
        // setKeyListener changes the field's input type to the listener's own, so the numeric
        // input type is set again afterwards without replacing the key listener.
        input.setRawInputType(inputType);

        // setFilters replaces the whole filter array, so binding again does not stack filters.
        input.setFilters(new InputFilter[]{
                new DecimalInputFilter(spec.decimalForInput, allowsNegative, new SwitchSupplier(0, this))
        });
        // Only the field is disabled here; updateButtons disables the buttons.
        input.setEnabled(!spec.disabled);

        Context context2 = getContext();
        int totalWidth = CommonUtils.dpToPx(context2, 176);
        Context context3 = getContext();
        int containerHeight = CommonUtils.dpToPx(context3, 44);
        container.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, containerHeight));

        Context context4 = getContext();
        int buttonWidth = CommonUtils.dpToPx(context4, 44);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Half a dp rounded down, but never 0 px: density 1 gives 1 px, density 3 gives 1 px (1.5
        // truncated) and density 4 gives 2 px.
        int dividerWidth = Math.max(1, (int) (0.5f * metrics.density));
        // For example, at density 2 with dp scaled by density: 352 - 2*88 - 2*1 = 174 px, which is
        // above the 144 px floor.
        int inputWidthRaw = totalWidth - (2 * buttonWidth) - (2 * dividerWidth);
        Context context5 = getContext();
        // The 72 dp floor keeps the field at least that wide even when it no longer fits inside
        // the fixed container width.
        int inputWidth = Math.max(inputWidthRaw, CommonUtils.dpToPx(context5, 72));

        minusButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        plusButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        input.setLayoutParams(new LinearLayout.LayoutParams(inputWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics metrics2 = getContext().getResources().getDisplayMetrics();
        int thin = Math.max(1, (int) (0.5f * metrics2.density));
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(thin, ViewGroup.LayoutParams.MATCH_PARENT);
        Context context6 = getContext();
        dividerLp.topMargin = CommonUtils.dpToPx(context6, 8);
        Context context7 = getContext();
        dividerLp.bottomMargin = CommonUtils.dpToPx(context7, 8);
        leftDivider.setLayoutParams(dividerLp);
        // The right divider gets a copy of the params, including the 8 dp margins, rather than
        // sharing one LayoutParams object.
        rightDivider.setLayoutParams(new LinearLayout.LayoutParams(dividerLp));

        // The cursor goes to the end of the text, or to 0 for an empty field.
        updatingText = true;
        String s = currentText;
        input.setText(s != null ? s : "");
        CharSequence text2 = input.getText();
        int endIdx = text2 != null ? text2.length() : 0;
        input.setSelection(endIdx);
        updatingText = false;

        updateButtons();
    }

    /**
     * Buttons use the tertiary colour when not enabled, so this depends on updateButtons having
     * set their enabled state first. A disabled spec makes both buttons tertiary regardless of
     * that state.
     */
    public final void applyTheme() {
        NumberStepperConfig spec = this.spec;
        if (spec == null) {
            return;
        }

        Context context = getContext();
        ThemeTokens tk = ThemeTokenResolver.resolveTokens(context, null);

        Drawable bg = container.getBackground();
        GradientDrawable g = (bg instanceof GradientDrawable) ? (GradientDrawable) bg : null;
        if (g != null) {
            g.setColor(tk.fill);
        }

        leftDivider.setBackgroundColor(tk.border);
        rightDivider.setBackgroundColor(tk.border);

        input.setHintTextColor(tk.textTertiary);

        AppCompatButton minusView = this.minusButton;
        AppCompatButton plusView = this.plusButton;
        boolean disabled = spec.disabled;
        if (disabled) {
            input.setTextColor(tk.textPrimary);
            minusView.setTextColor(tk.textTertiary);
            plusView.setTextColor(tk.textTertiary);
            return;
        }
        input.setTextColor(tk.textPrimary);
        minusView.setTextColor(minusView.isEnabled() ? tk.textPrimary : tk.textTertiary);
        plusView.setTextColor(plusView.isEnabled() ? tk.textPrimary : tk.textTertiary);
    }

    /**
     * Empty text clears the value and reports null to both callbacks. Text that does not parse
     * leaves the field and currentText untouched and only refreshes the buttons. Every other path
     * ends in setValue.
     */
    public final void commitInput() {
        NumberStepperConfig spec = this.spec;
        if (spec == null) {
            return;
        }

        CharSequence text = input.getText();
        String raw = text != null ? text.toString() : null;
        String trimmed = StringsKt.trim(raw != null ? raw : "").toString();
        if (trimmed.length() == 0) {
            currentText = null;
            Function1 fn = onValueChanged;
            if (fn != null) {
                fn.invoke(null);
            }
            Function1 fn2 = onValueCommitted;
            if (fn2 != null) {
                fn2.invoke(null);
            }
            updateButtons();
            return;
        }

        Double parsedVal = CommonUtils.parseDouble(trimmed);
        if (parsedVal == null) {
            updateButtons();
            return;
        }

        double value = parsedVal;
        // A negative decimalForInput skips rounding; otherwise the range checks below see the
        // rounded value, not the typed one.
        if (spec.decimalForInput >= 0) {
            value = CommonUtils.roundTo(value, spec.decimalForInput);
        }

        String label = spec.label;
        Double min = spec.min;
        // Below min, setValue(min) fires both callbacks before onError gets its message. The
        // message shows min through Double.toString (for example "1.0"), while the field shows
        // formatNumber's display form.
        if (min != null && value < min) {
            setValue(min);
            Function1 fn3 = onError;
            if (fn3 != null) {
                Context context = getContext();
                fn3.invoke(FormViews.getLocalizedString(context, 2131755084, label, min.toString()));
            }
            return;
        }

        Double max = spec.max;
        // Same handling for values above max, using the max message.
        if (max != null && value > max) {
            setValue(max);
            Function1 fn4 = onError;
            if (fn4 != null) {
                Context context2 = getContext();
                fn4.invoke(FormViews.getLocalizedString(context2, 2131755083, label, max.toString()));
            }
            return;
        }

        // In range, the value is stored in display form, which can differ from what was typed.
        setValue(value);
    }

    /**
     * When the field has focus, this only drops focus and does not call commitInput itself;
     * otherwise it commits at once.
     */
    public final void onToggleFocus() {
        if (input.hasFocus()) {
            input.clearFocus();
        } else {
            commitInput();
        }
    }

    /**
     * Reads the field's parsed text first, then currentText, then 0. Field "abc" with currentText
     * "5" gives 5; if neither parses, the result is 0, so with min 0 the minus button turns off.
     */
    public final double currentValue() {
        CharSequence text = input.getText();
        String raw = text != null ? text.toString() : null;
        String trimmed = StringsKt.trim(raw != null ? raw : "").toString();
        Double it = CommonUtils.parseDouble(trimmed);
        if (it != null) {
            return it;
        }
        Double it2 = CommonUtils.parseDouble(currentText);
        if (it2 != null) {
            return it2;
        }
        return 0.0d;
    }

    /**
     * Minus is enabled only when the value is strictly above min, and plus only when it is
     * strictly below max; a missing bound leaves that button on. With min 0, max 10 and value 10,
     * minus is on and plus is off. applyTheme runs on every path so the colours follow the new
     * states.
     */
    public final void updateButtons() {
        NumberStepperConfig spec = this.spec;
        if (spec == null) {
            return;
        }
        if (spec.disabled) {
            minusButton.setEnabled(false);
            plusButton.setEnabled(false);
            applyTheme();
            return;
        }
        double value = currentValue();
        Double min = spec.min;
        minusButton.setEnabled(min == null || value > min);
        Double max = spec.max;
        plusButton.setEnabled(max == null || value < max);
        applyTheme();
    }

    /**
     * No range check happens here; commitInput passes values it has already clamped. Both
     * callbacks receive the same formatted text after the field already shows it, and the buttons
     * are refreshed last.
     */
    public final void setValue(double value) {
        NumberStepperConfig spec = this.spec;
        if (spec == null) {
            return;
        }
        String next = CommonUtils.formatNumber(value, spec.decimalForDisplay);
        currentText = next;
        updatingText = true;
        input.setText(next);
        input.setSelection(next.length());
        updatingText = false;
        Function1 fn = onValueChanged;
        if (fn != null) {
            fn.invoke(next);
        }
        Function1 fn2 = onValueCommitted;
        if (fn2 != null) {
            fn2.invoke(next);
        }
        updateButtons();
    }
}
