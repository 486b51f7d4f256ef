/*
 * Converts a Number to whole pixels by multiplying it by scale and truncating to int; the three
 * kinds compute the same value.
 */
package cn.dalvovel.xbundleapp;

public final class DpScaler extends M4.h implements L4.l_2 {
    public final int kind;
    public final float scale;

    public DpScaler(float scale, int kind) {
        super(1, kotlin.jvm.internal.Intrinsics.Kotlin.class, "dp", "show$dp(FLjava/lang/Number;)I", 0);
        this.kind = kind;
        this.scale = scale;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.kind) {
            case 0:
                Number number = (Number) obj;
                M4.j_2.e(number, "p0");
                // The int cast truncates toward zero: scale 2.75 and input 10 give 27.5, returned
                // as 27.
                return Integer.valueOf((int) (number.floatValue() * this.scale));
            case 1:
                Number number2 = (Number) obj;
                M4.j_2.e(number2, "p0");
                return Integer.valueOf((int) (number2.floatValue() * this.scale));
            default:
                Number number3 = (Number) obj;
                M4.j_2.e(number3, "p0");
                return Integer.valueOf((int) (number3.floatValue() * this.scale));
        }
    }
}
