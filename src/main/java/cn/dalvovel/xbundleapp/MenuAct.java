package cn.dalvovel.xbundleapp;

/**
 * One row of a popup menu (DashBoardController.showPopupMenu): its title, icon name or icon
 * resource, an optional badge, and what it runs. The last constructor argument marks, bit by bit
 * from the third argument on, the values left at their defaults (destructive false, enabled true,
 * checked false, no icon resource, no badge).
 */
public final class MenuAct {
    public final String title;
    public final String icon;
    public final boolean destructive;
    public final boolean enabled;
    public final boolean checked;
    public final Integer iconRes;
    public final String badge;
    public final L4.a_2 run;

    public MenuAct(String title, String icon, boolean destructive, boolean enabled, boolean checked, Integer iconRes, String badge, kotlin.jvm.functions.Function0 run, int defaults) {
        this.title = title;
        this.icon = icon;
        this.destructive = (defaults & 4) == 0 && destructive;
        this.enabled = (defaults & 8) != 0 || enabled;
        this.checked = (defaults & 16) == 0 && checked;
        this.iconRes = (defaults & 32) != 0 ? null : iconRes;
        this.badge = (defaults & 64) != 0 ? null : badge;
        this.run = run instanceof L4.a_2 ? (L4.a_2) run : run::invoke;
    }
}
