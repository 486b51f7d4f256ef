/*
 * Holds a rejection's name, reason and detail; name is taken from the constructor's second
 * argument.
 */
package cn.dalvovel.xbundleapp;

public final class Rejection {
    public final String name;
    public final String reason;
    public final String detail;

    public Rejection(String kind, String kind2, String reason, String str3) {
        this.name = kind2;
        this.reason = reason;
        this.detail = str3;
    }

}
