/*
 * Gson type token for a Map with String keys and Object values.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class MapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, Object>> {}
