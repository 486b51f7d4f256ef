/*
 * An input filter that caps the text at 12 grapheme counts. It counts the text kept outside the
 * range being replaced and trims new input at character boundaries found by BreakIterator.
 */
package cn.dalvovel.xbundleapp;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.BreakIterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Limits the text to 12 characters in total, cutting input at character boundaries.
 */
public final class WidthLimitFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstStart, int dstEnd) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(dest, "dest");
        // Counts only what stays, meaning the text before dstStart plus the text after dstEnd; 10
        // kept leaves allowed at 2.
        int kept = WidgetHelpers.countGraphemes(dest.subSequence(0, dstStart)) + WidgetHelpers.countGraphemes(dest.subSequence(dstEnd, dest.length()));
        int allowed = 12 - kept;
        if (allowed <= 0) {
            return "";
        }
        String input = source.subSequence(start, end).toString();
        if (WidgetHelpers.countGraphemes(input) <= allowed) {
            // Returning null accepts the input unchanged.
            return null;
        }
        if (input.length() == 0 || allowed <= 0) {
            return allowed > 0 ? input : "";
        } else {
            BreakIterator it = BreakIterator.getCharacterInstance();
            it.setText(input);
            int accepted = 0;
            int pos = -1;
            // Advances one character boundary for each unit allowed: with allowed 2 and input
            // "abcd", pos ends at 2 and "ab" is returned. If the boundaries run out first, the
            // whole input is returned.
            while (accepted < allowed) {
                pos = it.next();
                if (pos == -1) {
                    return input;
                }
                accepted++;
            }
            String take = input.substring(0, pos);
            Intrinsics.checkNotNullExpressionValue(take, "substring(...)");
            return take;
        }
    }
}
