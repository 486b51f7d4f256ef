package cn.dalvovel.xbundleapp;

/** An item known by a key, filtered against a set of keys (CallbackDispatcher kind 9). */
public interface KeyedItem {
    String key();
}
