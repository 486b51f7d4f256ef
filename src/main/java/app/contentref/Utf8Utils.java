package app.contentref;

/**
 * Text measured in code points (Utf8LengthFilter caps fields by it), so a character outside the
 * BMP, such as most emoji, counts once though Java stores it as two chars.
 */
public final class Utf8Utils {
    private Utf8Utils() {
    }

    /**
     * The end offset of each code point of the text, in order: its length is the code point count,
     * and text.subSequence(0, offsets[i]) holds the first i + 1 code points. A lone surrogate
     * counts as one code point.
     */
    public static int[] codePointOffsets(CharSequence text) {
        int length = text.length();
        int[] offsets = new int[Character.codePointCount(text, 0, length)];
        int index = 0;
        int offset = 0;
        while (offset < length) {
            offset += Character.charCount(Character.codePointAt(text, offset));
            offsets[index++] = offset;
        }
        return offsets;
    }
}
