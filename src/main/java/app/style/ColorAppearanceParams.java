/*
 * Computes one default set of colour appearance model viewing parameters once, in the static
 * initializer, from the D65 white point, an XYZ-to-LMS matrix and the background luminance, all
 * read from ColorUtils. The white point is taken into LMS, scaled by per-channel adaptation
 * factors, and passed through a saturating nonlinearity to get its achromatic response. The
 * results are stored through the constructor, whose parameter names differ from the fields they
 * fill, so the stored meaning follows argument position.
 */
package app.style;

/**
 * 颜色外观模型参数类
 */
public final class ColorAppearanceParams {
    // 默认颜色外观模型参数
    public static final ColorAppearanceParams DEFAULT;
    public final float adaptingLuminance;
    public final float achromaticResponse;
    public final float nonlinearity;
    public final float surroundFactor;
    public final float discountFactor;
    public final float mixedAdaptation;
    public final float[] rgbFactors;
    public final float ambientLight;
    public final float fourthRootFactor;
    public final float backgroundFactor;

    static {
        float[] WHITE_POINT_D65 = ColorUtils.WHITE_POINT_D65;
        // la is the background luminance times a fixed constant, divided by 100; it drives both
        // the degree of adaptation and the luminance adaptation factor fl below.
        float la = (float) (ColorUtils.backgroundLuminance() * 63.66197723675813 / 100.0);
        float[][] xyzToLms = ColorUtils.XYZ_TO_LMS;
        // 计算白点的LMS值
        float l = WHITE_POINT_D65[0] * xyzToLms[0][0] + WHITE_POINT_D65[1] * xyzToLms[0][1] + WHITE_POINT_D65[2] * xyzToLms[0][2];
        float m = WHITE_POINT_D65[0] * xyzToLms[1][0] + WHITE_POINT_D65[1] * xyzToLms[1][1] + WHITE_POINT_D65[2] * xyzToLms[1][2];
        float s = WHITE_POINT_D65[0] * xyzToLms[2][0] + WHITE_POINT_D65[1] * xyzToLms[2][1] + WHITE_POINT_D65[2] * xyzToLms[2][2];
        float discountingFactor = 1.0f;
        // discountingFactor is fixed at 1.0 here, so this always picks 0.69.
        float partialAdaptationFactor = discountingFactor >= 0.9 ? 0.69f : 0.655f;
        float tempFactor = (-la - 42.0f) / 92.0f;
        // Degree of adaptation: with discountingFactor 1 it is 1 - 0.2777778·exp((-la - 42)/92).
        // For example, la = 0 gives exp(-0.4565) ≈ 0.634 and a factor of about 0.824, which the
        // clamp below keeps within 0 to 1.
        float fl8 = (1.0f - (float) Math.exp(tempFactor) * 0.2777778f) * discountingFactor;
        if (fl8 > 1.0) {
            fl8 = 1.0f;
        } else if (fl8 < 0.0) {
            fl8 = 0.0f;
        }
        // 白点的适应因子计算
        float lAdj8 = ((100.0f / l) * fl8) + 1.0f - fl8;
        float mAdj8 = ((100.0f / m) * fl8) + 1.0f - fl8;
        float sAdj8 = ((100.0f / s) * fl8) + 1.0f - fl8;
        float[] rgbFactors = {lAdj8, mAdj8, sAdj8};

        // 亮度适应因子
        float k = 1.0f / (5.0f * la + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = 0.1f * k4F * k4F * (float) Math.cbrt(la * 5.0) + k4 * la;

        // 背景亮度相对于白点的比率
        float n = ColorUtils.backgroundLuminance() / WHITE_POINT_D65[1];
        float z = (float) Math.sqrt(n) + 1.48f;
        float nc = (0.725f / (float) Math.pow(n, 0.2));

        // Each adapted channel is raised to 0.42, then compressed by 400x/(27.13 + x), which stays
        // below 400 however large x gets.
        float tempL = (float) Math.pow(rgbFactors[0] * fl * l / 100.0, 0.42);
        float tempM = (float) Math.pow(rgbFactors[1] * fl * m / 100.0, 0.42);
        float tempS = (float) Math.pow(rgbFactors[2] * fl * s / 100.0, 0.42);

        // 压缩后的响应值
        float lResponse = (400.0f * tempL) / (27.13f + tempL);
        float mResponse = (400.0f * tempM) / (27.13f + tempM);
        float sResponse = (400.0f * tempS) / (27.13f + tempS);

        // The achromatic response of the white weights the compressed channels 2 : 1 : 0.05 and
        // scales the sum by nc.
        float aw = ((2.0f * lResponse) + mResponse + (0.05f * sResponse)) * nc;
        // By position, this stores n as adaptingLuminance, aw as achromaticResponse, nc as both
        // nonlinearity and surroundFactor, 0.69 as discountFactor, 1.0 as mixedAdaptation, fl as
        // ambientLight, fl^0.25 as fourthRootFactor and z as backgroundFactor.
        DEFAULT = new ColorAppearanceParams(n, aw, nc, nc, partialAdaptationFactor, discountingFactor, rgbFactors, fl, (float) Math.pow(fl, 0.25), z);
    }

    public ColorAppearanceParams(float adaptingLuminance, float achromaticResponse, float backgroundFactor, float achromaticResponseForExponentialNonlinearity, float discountFactor, float surroundFactor, float[] rgbMultipliers, float fl, float fourthRootFactor, float brightnessFactor) {
        this.adaptingLuminance = adaptingLuminance;
        this.achromaticResponse = achromaticResponse;
        this.nonlinearity = backgroundFactor;
        this.surroundFactor = achromaticResponseForExponentialNonlinearity;
        this.discountFactor = discountFactor;
        this.mixedAdaptation = surroundFactor;
        // The array reference is kept as passed, so later writes to the caller's array show
        // through rgbFactors.
        this.rgbFactors = rgbMultipliers;
        this.ambientLight = fl;
        this.fourthRootFactor = fourthRootFactor;
        this.backgroundFactor = brightnessFactor;
    }
}
