package cn.dalvovel.xbundleapp;

/** The outcome of a nickname change. */
public enum NicknameResult {
    OK,
    TOO_LONG,
    FAILED
}
