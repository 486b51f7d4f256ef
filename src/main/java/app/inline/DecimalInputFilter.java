/*
 * Checks each edit to a numeric text field against the full text it would produce, returning null
 * to accept it as typed or an empty string to reject it, and skipping every check while
 * enabledProvider yields true.
 */
package app.inline;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

public final class DecimalInputFilter implements InputFilter {
    public final boolean allowNegative;
    public final SwitchSupplier enabledProvider;
    /**
     * Only a value above 0 enables the digit-count check below; 0 instead rejects text for which
     * U4.r_2.A0 with '.' is true.
     */
    public final int maxDecimals;

    public DecimalInputFilter(int i, boolean z, SwitchSupplier switchSupplier) {
        this.maxDecimals = i;
        this.allowNegative = z;
        this.enabledProvider = switchSupplier;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        if (((Boolean) this.enabledProvider.a()).booleanValue()) {
            return null;
        }
        CharSequence inserted = charSequence != null ? charSequence.subSequence(start, end) : null;
        String strValueOf = inserted != null ? inserted.toString() : "";
        String strValueOf2 = dest != null ? dest.toString() : "";
        // The candidate is the dest text before dstart, the inserted text, then the dest text
        // after dend; an empty candidate, such as after deleting everything, is accepted.
        String strSubstring = strValueOf2.substring(0, dstart);
        String strSubstring2 = strValueOf2.substring(dend);
        String strD = org.bouncycastle.jcajce.provider.digest.a_2.d(strSubstring, strValueOf, strSubstring2);
        if (strD.length() == 0) {
            return null;
        }
        // Accept a comma as the decimal separator.
        String strU0 = StringsKt.replace(strD, ',', '.', false);
        int i = 0;
        for (int i2 = 0; i2 < strU0.length(); i2++) {
            if (strU0.charAt(i2) == '-') {
                i++;
            }
        }
        int i3 = 0;
        for (int i4 = 0; i4 < strU0.length(); i4++) {
            if (strU0.charAt(i4) == '.') {
                i3++;
            }
        }
        // Rejects a second minus, a minus anywhere but the start, or any minus when negatives are
        // off; e.g. "1-2" and "--1" both fail.
        if (i > 1 || (i == 1 && (!StringsKt.startsWith(strU0, '-', false) || !this.allowNegative))) {
            return "";
        }
        if (i3 > 1) {
            return "";
        }
        if (this.maxDecimals == 0 && U4.r_2.A0(strU0, '.')) {
            return "";
        }
        for (int i5 = 0; i5 < strU0.length(); i5++) {
            char cCharAt = strU0.charAt(i5);
            if (!Character.isDigit(cCharAt) && cCharAt != '-' && cCharAt != '.') {
                return "";
            }
        }
        // Partial input such as "-" or "." is allowed while typing.
        if (!strU0.equals("-") && !strU0.equals(".") && !strU0.equals("-.")) {
            int iMaxDecimals = this.maxDecimals;
            if (iMaxDecimals > 0) {
                int iG0 = U4.r_2.G0(strU0, '.', 0, false, 6);
                // Counts the characters after index iG0; e.g. "1.234" with iG0 at 1 gives 3, which
                // is rejected when maxDecimals is 2.
                if (iG0 >= 0 && (strU0.length() - iG0) - 1 > iMaxDecimals) {
                    return "";
                }
            }
            if (StringsKt.toDoubleOrNull(strU0) == null) {
                return "";
            }
        }
        // Null keeps the edit as typed, so a typed comma stays in the field even though only the
        // converted copy was checked.
        return null;
    }
}
