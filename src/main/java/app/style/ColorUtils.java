package app.style;

/**
 * Constants of the colour appearance model (CAM16) that ColorAppearanceParams builds its default
 * viewing conditions from.
 */
public final class ColorUtils {
    /** XYZ of the D65 white point, Y scaled to 100. */
    public static final float[] WHITE_POINT_D65 = {95.047f, 100.0f, 108.883f};

    /** CAT16 matrix from XYZ to cone responses (L, M, S). */
    public static final float[][] XYZ_TO_LMS = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };

    private ColorUtils() {
    }

    /**
     * Relative luminance Y (0 to 100) of the default background, a mid grey of lightness L* 50:
     * ((50 + 16) / 116)^3 * 100, about 18.42.
     */
    public static float backgroundLuminance() {
        float fy = (50f + 16f) / 116f;
        return 100f * fy * fy * fy;
    }
}
