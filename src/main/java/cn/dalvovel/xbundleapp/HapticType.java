/*
 * Feedback kinds; the feedback field exposes the shared RenviNiaWidgetHelper instance.
 */
package cn.dalvovel.xbundleapp;

public enum HapticType {
    TAP,
    IMPACT,
    SUCCESS,
    WARNING,
    ERROR,
    SELECTION;

    public static final RenviNiaWidgetHelper feedback = RenviNiaWidgetHelper.INSTANCE;
}
