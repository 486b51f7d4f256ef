// Stands in for androidx.core.graphics.ColorUtils under its shrunk name E.a_2 (b = blendARGB with the ratio in the middle,
// c = calculateLuminance, d = compositeColors, f = setAlphaComponent); hands on to ColorUtils.
package E;

import androidx.core.graphics.ColorUtils;

public final class a_2 {
    private a_2() {
    }

    public static int b(int color1, float ratio, int color2) {
        return ColorUtils.blendARGB(color1, color2, ratio);
    }

    public static double c(int color) {
        return ColorUtils.calculateLuminance(color);
    }

    public static int d(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int f(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
