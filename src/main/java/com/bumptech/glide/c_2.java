package com.bumptech.glide;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;

/**
 * The app's own small list, text and JSON steps, each handing on to the library that does the
 * work (not part of Glide: only the package name is shared).
 */
public final class c_2 {
    private c_2() {
    }

    /** A read-only list of the one element. */
    public static <T> List<T> H(T element) {
        return CollectionsKt.listOf(element);
    }

    /** The JSON text as a gson tree. */
    public static JsonElement Q(String json) {
        return JsonParser.parseString(json);
    }

    /** All the reader's text. */
    public static String R(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /** A new list to fill and then seal with {@link #m}. */
    @SuppressWarnings("unchecked")
    public static <T extends List> T x() {
        return (T) CollectionsKt.createListBuilder();
    }

    /** The list from {@link #x}, sealed read-only. */
    @SuppressWarnings("unchecked")
    public static <T extends List> T m(List builder) {
        return (T) CollectionsKt.build(builder);
    }

    /** The radix, checked to lie in 2..36. */
    public static int n(int radix) {
        return CharsKt.checkRadix(radix);
    }

    public static boolean G(char c) {
        return CharsKt.isWhitespace(c);
    }

    /** The value held to min..max. */
    public static int o(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
