/*
 * Enumerates the feedback categories, each with its lowercase label string.
 */
package cn.dalvovel.xbundleapp;

public enum FeedbackType {
    BUG("bug"),
    IDEA("idea"),
    QUESTION("question"),
    WISH("wish"),
    OTHER("other");

    public final String label;

    FeedbackType(String v2) {
        this.label = v2;
    }
}
