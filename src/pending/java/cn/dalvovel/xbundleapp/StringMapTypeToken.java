package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Subclassing keeps Map<String, ? extends Object> as the superclass type argument, which can be
 * read at runtime.
 */
public final class StringMapTypeToken extends y3.a_2<Map<String, ? extends Object>> {
}
