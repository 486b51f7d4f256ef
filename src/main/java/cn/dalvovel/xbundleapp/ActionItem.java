package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function0;

/**
 * One row of a page's menu sheet (Dialogs.showMenuSheet): its label and icon name, whether it is
 * drawn in the danger colour, how long the sheet stays after the tap, and what the tap runs.
 * The last constructor argument is the defaults mask of the callers; every value is given.
 */
public final class ActionItem {
    public final String label;
    public final String icon;
    public final boolean destructive;
    public final long dismissDelayMs;
    public final Function0 run;

    public ActionItem(String label, String icon, boolean destructive, long dismissDelayMs, Function0 run, int mask) {
        this.label = label;
        this.icon = icon;
        this.destructive = destructive;
        this.dismissDelayMs = dismissDelayMs;
        this.run = run;
    }
}
