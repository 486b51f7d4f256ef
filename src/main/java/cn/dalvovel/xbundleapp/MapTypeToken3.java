package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Fixes Map<String, ?> as the superclass type argument, which reflection can read at runtime.
 */
public final class MapTypeToken3 extends com.google.gson.reflect.TypeToken<Map<String, ? extends Object>> {}
