package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function1;

/**
 * The element transform handed to joinToString. Kind 0 writes an element as its text (refs
 * joined into a query); every other kind writes a byte as two lower-case hex digits.
 */
public final class HexFormatter implements Function1<Object, CharSequence> {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object value) {
        if (this.kind == 0) {
            return String.valueOf(value);
        }
        return String.format("%02x", ((Number) value).byteValue() & 0xff);
    }
}
