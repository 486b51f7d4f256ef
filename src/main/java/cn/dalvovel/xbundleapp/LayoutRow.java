/*
 * Holds one layout row: the required bundle, widget and title, optional detail and extra, and an
 * int size.
 */
package cn.dalvovel.xbundleapp;

public final class LayoutRow {
    public final String bundle;
    public final String widget;
    public final String title;
    public final String detail;
    public final String extra;
    public final int size;

    // subtitle is accepted but not stored.
    public LayoutRow(String str, String str2, String str3, String subtitle, String str4, String str5, int i) {
        // Only bundle, widget and title are passed to M4.j_2.e. The fifth and sixth arguments
        // become detail and extra, after the skipped subtitle.
        M4.j_2.e(str, "bundle");
        M4.j_2.e(str2, "widget");
        M4.j_2.e(str3, "title");
        this.bundle = str;
        this.widget = str2;
        this.title = str3;
        this.detail = str4;
        this.extra = str5;
        this.size = i;
    }
}
