/*
 * Judges each edit to a text field by rebuilding the text the edit would produce, then accepting
 * it, rejecting it or replacing the inserted part. Mode 0 admits whole numbers up to 100; any
 * other mode admits a hex colour of up to eight digits with an optional leading '#'. Under
 * InputFilter's contract, returning null keeps the edit and returning an empty string drops it.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

import M4.Intrinsics;

import java.util.Locale;
import java.util.regex.Pattern;

public final class TextInputFilter implements InputFilter {
    public final int mode;

    public TextInputFilter(final int mode) {
        this.mode = mode;
    }

    @Override
    public final CharSequence filter(final CharSequence charSequence, final int start, final int end, final Spanned spanned, final int dstart, final int dend) {
        switch (this.mode) {
            case 0: {
                // Whole numbers from 0 to 100
                final CharSequence part = (charSequence != null) ? charSequence.subSequence(start, end) : null;
                final String s = (part != null) ? part.toString() : null;
                final String inserted = (s != null) ? s : "";
                final String s2 = (spanned != null) ? spanned.toString() : null;
                final String s3 = (s2 != null) ? s2 : "";
                final String substring = s3.substring(0, dstart);
                Intrinsics.d((Object)substring, "substring(...)");
                final String substring2 = s3.substring(dend);
                Intrinsics.d((Object)substring2, "substring(...)");
                // The candidate is built from the text before dstart, the inserted slice and the
                // text after dend, so replacements and deletions are judged by their result.
                final String combined = org.bouncycastle.jcajce.provider.digest.a_2.d(substring, inserted, substring2);
                // An edit that leaves the field empty is allowed.
                if (combined.length() == 0) {
                    return null;
                }
                // Any non-digit, including a sign or a space, rejects the edit before parsing.
                for (int i = 0; i < combined.length(); ++i) {
                    if (!Character.isDigit(combined.charAt(i))) {
                        return "";
                    }
                }
                final Integer parsed = U4.y_2.p0(combined);
                // A null result from p0 or a value above 100 rejects: "100" passes, "101" does
                // not.
                if (parsed != null && parsed <= 100) {
                    return null;
                }
                return "";
            }
            default: {
                // Hex colour with an optional leading '#'; typed letters are upper-cased
                final CharSequence part2 = (charSequence != null) ? charSequence.subSequence(start, end) : null;
                final String s4 = (part2 != null) ? part2.toString() : null;
                final String inserted2 = (s4 != null) ? s4 : "";
                final String s5 = (spanned != null) ? spanned.toString() : null;
                final String s6 = (s5 != null) ? s5 : "";
                final String substring3 = s6.substring(0, dstart);
                Intrinsics.d((Object)substring3, "substring(...)");
                final String substring4 = s6.substring(dend);
                Intrinsics.d((Object)substring4, "substring(...)");
                final String combined2 = org.bouncycastle.jcajce.provider.digest.a_2.d(substring3, inserted2, substring4);
                if (combined2.length() == 0) {
                    return null;
                }
                // Nine characters fit a '#' plus eight hex digits; longer text is rejected without
                // running the pattern.
                if (combined2.length() <= 9) {
                    final Pattern compile = Pattern.compile("^#?[0-9A-Fa-f]{0,8}$");
                    Intrinsics.d((Object)compile, "compile(...)");
                    if (compile.matcher(combined2).matches()) {
                        int hashCount = 0;
                        for (int j = 0; j < combined2.length(); ++j) {
                            if (combined2.charAt(j) == '#') {
                                ++hashCount;
                            }
                        }
                        if (hashCount > 1 || (U4.r_2.A0(combined2, '#') && !U4.z_2.x0(combined2, "#", false))) {
                            return "";
                        }
                        // Lowercase letters are rewritten rather than rejected: if any inserted
                        // character is lowercase, the whole inserted text comes back upper-cased
                        // with Locale.ROOT, so the result does not depend on the device language;
                        // typing "ab" inserts "AB", and otherwise null keeps the input as typed.
                        for (int k = 0; k < inserted2.length(); ++k) {
                            if (Character.isLowerCase(inserted2.charAt(k))) {
                                final String uppercase = inserted2.toUpperCase(Locale.ROOT);
                                Intrinsics.d((Object)uppercase, "toUpperCase(...)");
                                return uppercase;
                            }
                        }
                        return null;
                    }
                }
                return "";
            }
        }
    }
}
