/*
 * Message levels passed to message and toast calls, plus a shared helper reference.
 */
package cn.dalvovel.xbundleapp;

public enum MessageLevel {
    INFO,
    SUCCESS,
    ERROR;

    public static final RenviNiaWidgetHelper helper = RenviNiaWidgetHelper.INSTANCE;

    MessageLevel() {
    }
}
