package cn.dalvovel.xbundleapp;

import java.util.Map;

/**
 * Empty subclass whose generic superclass keeps the Map<String, ? extends Object> type argument
 * available at runtime.
 */
public final class MapTypeToken2 extends y3.a_2<Map<String, ? extends Object>> {
}
