package cn.dalvovel.xbundleapp;

import U4.o_2;

/**
 * Both patterns are anchored, so only exact-length strings over A-Z, a-z, 0-9, '_' and '-' match.
 */
public abstract class ValidationPatterns {
    public static final o_2 idPattern = new o_2("^[A-Za-z0-9_-]{22}$");
    public static final o_2 keyPattern = new o_2("^[A-Za-z0-9_-]{43}$");
}
