// Stand-in for the private table kotlin.text.HexExtensionsKt.BYTE_TO_LOWER_CASE_HEX_DIGITS under the shrunk name U4.d_2:
// for each byte value, its two lower-case hex digits, the first in the high 8 bits and the second in the low 8 bits.
package U4;

public final class d_2 {
    public static final int[] a = new int[256];

    static {
        String digits = "0123456789abcdef";
        for (int i = 0; i < 256; i++) {
            a[i] = (digits.charAt(i >> 4) << 8) | digits.charAt(i & 15);
        }
    }

    private d_2() {
    }
}
