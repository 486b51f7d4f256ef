package cn.dalvovel.xbundleapp;

/** Starts a StringBuilder with three pieces, for log lines that append more. */
public final class StringHelper {
    public static StringBuilder concat(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }
}
