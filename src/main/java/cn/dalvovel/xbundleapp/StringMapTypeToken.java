/*
 * Gson type token that captures Map<String, ? extends Object>, so JSON can be read into a
 * string-keyed map.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class StringMapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, ? extends Object>> {
}
