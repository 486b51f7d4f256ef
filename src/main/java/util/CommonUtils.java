package util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Number helpers of the inline number fields (stepper and slider): dp to pixels, lenient parsing,
 * rounding to a number of decimals and showing a value with a fixed number of decimals.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** dp to whole pixels at the context's density, rounded to nearest. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The number text stands for, or null when it is empty or not a number. */
    public static Double parseDouble(String text) {
        return text == null ? null : StringsKt.toDoubleOrNull(text.trim());
    }

    /**
     * value rounded half up to decimals places: 2.345 to 2 places gives 2.35. A negative count,
     * or a value that is not finite, comes back unchanged.
     */
    public static double roundTo(double value, int decimals) {
        if (decimals < 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * value with exactly decimals places (2.5 with 2 gives "2.50", with 0 gives "3"); a negative
     * count gives the shortest plain form ("2.5", "3").
     */
    public static String formatNumber(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        if (decimals >= 0) {
            return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        }
        BigDecimal plain = BigDecimal.valueOf(value).stripTrailingZeros();
        return plain.scale() < 0 ? plain.setScale(0).toPlainString() : plain.toPlainString();
    }
}
