package app.form;

import android.widget.TextView;

import app.ui.FormEditorView;

import kotlin.Pair;
import kotlin.text.StringsKt;
import util.CommonUtils;

/**
 * Reads the numbers a component's props hold as text (min, max, step, decimal), and keeps the
 * length counter of a text editor.
 */
public final class FieldValues {
    private FieldValues() {
    }

    /** The number text stands for, or null when it is missing or not a number. */
    public static Double parseDouble(String text) {
        return CommonUtils.parseDouble(text);
    }

    /** The whole number text stands for, or fallback when it is missing or not one: "9" gives 9. */
    public static int parseInt(int fallback, String text) {
        Integer value = text == null ? null : StringsKt.toIntOrNull(text.trim());
        return value != null ? value : fallback;
    }

    /** value rounded half up to decimals places. */
    public static double round(double value, int decimals) {
        return CommonUtils.roundTo(value, decimals);
    }

    /**
     * The range of a bar: min defaults to 0 and max to 100. A max below min is raised to min, so
     * the range can always be used to clamp a value.
     */
    public static Pair parseRange(String min, String max) {
        Double lower = parseDouble(min);
        Double upper = parseDouble(max);
        double from = lower != null && !lower.isNaN() ? lower : 0.0;
        double to = upper != null && !upper.isNaN() ? upper : 100.0;
        return new Pair(from, Math.max(from, to));
    }

    /**
     * Shows "count/maxLength" under a text editor, counting characters as the editor's length
     * filter does (code points). Without a limit there is no counter.
     */
    public static void updateCounter(Integer maxLength, TextView counter, FormEditorView host, String text) {
        if (maxLength == null) {
            return;
        }
        int count = text.codePointCount(0, text.length());
        counter.setText(count + "/" + maxLength);
    }
}
