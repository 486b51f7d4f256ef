package cn.dalvovel.xbundleapp;

/** Turns one key/value entry into its text (CallbackDispatcher kind 3, fed key/value pairs). */
public interface EntryFormatter {
    Object format(String key, String value);
}
