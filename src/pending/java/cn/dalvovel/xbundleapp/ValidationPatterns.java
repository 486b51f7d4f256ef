package cn.dalvovel.xbundleapp;

import U4.Regex;

/**
 * Both patterns are anchored, so only exact-length strings over A-Z, a-z, 0-9, '_' and '-' match.
 */
public abstract class ValidationPatterns {
    public static final Regex idPattern = new Regex("^[A-Za-z0-9_-]{22}$");
    public static final Regex keyPattern = new Regex("^[A-Za-z0-9_-]{43}$");
}
