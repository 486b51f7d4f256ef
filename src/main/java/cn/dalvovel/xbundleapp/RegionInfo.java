package cn.dalvovel.xbundleapp;

/**
 * The service region the app detected: code "cn", "overseas" or "" (unknown), and source, where it
 * came from: "debug" (a developer override), "channel" (the install channel) or "geo" (the
 * network's country).
 */
public final class RegionInfo {
    public final String code;
    public final String source;

    public RegionInfo(String code, String source) {
        this.code = code;
        this.source = source;
    }
}
