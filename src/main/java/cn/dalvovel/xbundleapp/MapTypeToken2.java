/*
 * Gson type token capturing Map<String, ? extends Object> for generic deserialization.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class MapTypeToken2 extends com.google.gson.reflect.TypeToken<Map<String, ? extends Object>> {
}
