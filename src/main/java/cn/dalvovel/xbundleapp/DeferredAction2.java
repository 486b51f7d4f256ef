/*
 * Performs one deferred UI step on a DashboardBoardStrip, chosen by kind. The steps are hiding the
 * toolbar, refreshing tab visuals or the safe area, hiding the dots, opening the selected row's
 * menu, and leaving watch mode. Kinds 2 and 6 do the same thing, as do kinds 3 and 4.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;

public final class DeferredAction2 implements Runnable {
    public final int kind;
    public final DashboardBoardStrip owner;

    public DeferredAction2(DashboardBoardStrip owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // INVISIBLE keeps the toolbar's layout space. Kind 1 uses GONE instead, and only
                // while MainActivity.watchActive.
                View view = this.owner.toolbarView;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                    break;
                } else {
                    // A null toolbarView goes to M4.j_2.h with the field name, followed by throw
                    // null, which raises a NullPointerException if that call returns.
                    M4.j_2.h("toolbarView");
                    throw null;
                }
            case 1:
                DashboardBoardStrip dashboardBoardStrip = this.owner;
                if (MainActivity.watchActive) {
                    View view2 = dashboardBoardStrip.toolbarView;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    } else {
                        M4.j_2.h("toolbarView");
                        throw null;
                    }
                }
                break;
            case 2:
                this.owner.updateTabVisuals();
                break;
            case 3:
                this.owner.updateSafeArea();
                break;
            case 4:
                this.owner.updateSafeArea();
                break;
            case 5:
                this.owner.hideDots(false);
                break;
            case 6:
                this.owner.updateTabVisuals();
                break;
            case 7:
                DashboardBoardStrip dashboardBoardStrip2 = this.owner;
                // The menu opens only in watch mode with a strip that is not dirty. stripLocked is
                // set before the selected row is checked, so it stays true even when no row is
                // selected.
                if (MainActivity.watchActive && !dashboardBoardStrip2.stripDirty) {
                    dashboardBoardStrip2.stripLocked = true;
                    DashBoardController selectedRow = dashboardBoardStrip2.getSelectedRow();
                    if (selectedRow != null) {
                        ExpiryBase.haptic(HapticType.TAP);
                        // The menu anchors to toolbarContainer and falls back to viewPager when
                        // the container is null.
                        ViewGroup viewGroup = dashboardBoardStrip2.toolbarContainer;
                        if (viewGroup == null) {
                            viewGroup = dashboardBoardStrip2.viewPager;
                            if (viewGroup == null) {
                                M4.j_2.h("pager");
                                throw null;
                            }
                        }
                        selectedRow.showMenu(viewGroup, null);
                    }
                }
                break;
            // Any kind above 7 leaves watch mode through applyWatchMode(false).
            default:
                this.owner.applyWatchMode(false);
                break;
        }
    }
}
