/*
 * Runs one action of the page host's menu, chosen by kind, and returns the unit value. Kind 8
 * builds the menu itself. Each ActionItem gets a new MenuActionProvider, DispatchAction or
 * ActionTask2 as its handler, so a tap comes back into this class with another kind. The sheet
 * that kind 8 shows is kept in the host's backView, and kind 5, passed as the sheet's dismiss
 * callback, clears it.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.widget.FrameLayout;

public final class MenuActionProvider implements L4.a_2 {
    public final int kind;
    public final XPageHostActivity host;

    public MenuActionProvider(int i, XPageHostActivity xPageHostActivity) {
        this.kind = i;
        this.host = xPageHostActivity;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        kotlin.Unit unit = x4.u_2.a;
        XPageHostActivity xPageHostActivity = this.host;
        switch (i) {
            case 0:
                // Kind 0 hands a HostActivityJob, together with the host's scope, to X4.B_2.v.
                X4.B_2.v(xPageHostActivity.scope, null, new HostActivityJob(xPageHostActivity), 3);
                return unit;
            case 1:
                // Kind 1 closes the container before looking up the bundle. If no bundle matches
                // bundleId, nothing reopens.
                xPageHostActivity.closeContainer();
                com.google.gson.Gson gson = BundleRepo.gson;
                BundleInfo findBundle = BundleRepo.findBundle(xPageHostActivity.bundleId);
                if (findBundle != null) {
                    com.google.gson.Gson gson2 = HomeNavigator.jsonParser;
                    HomeNavigator.openHome(xPageHostActivity, findBundle, "");
                }
                return unit;
            case 2:
                Dialogs.showAbout(xPageHostActivity, xPageHostActivity.bundleId);
                return unit;
            case 3:
                String str = xPageHostActivity.bundleId;
                M4.j_2.e(str, "bundleId");
                DashboardStore dashboardStore = DashboardStore.INSTANCE;
                // Kind 3 removes dashboard items under bundleId plus a slash. The slash keeps the
                // prefix exact: for bundleId abc, items under abcd/ are kept.
                DashboardStore.removeItemsWithPrefix(str.concat("/"));
                // The widget refresh broadcast is limited to this app's own package through
                // setPackage.
                xPageHostActivity.sendBroadcast(new Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(xPageHostActivity.getPackageName()));
                Toaster.showMessageDefault(xPageHostActivity, StringResources.get(xPageHostActivity, "menu.dashReset"), null, 12);
                return unit;
            case 4:
                xPageHostActivity.closeContainer();
                return unit;
            case 5:
                xPageHostActivity.backView = null;
                return unit;
            case 6:
                xPageHostActivity.finishNoAnim();
                return unit;
            case 7:
                xPageHostActivity.finish();
                return unit;
            case 8:
                XPageHostActivity xPageHostActivity2 = this.host;
                boolean isDarkMode = xPageHostActivity2.isDarkMode();
                // One link string is shared by the share item and the copy-link item.
                String link = A0.t_2.p("numable://", xPageHostActivity2.bundleId, "/page");
                kotlin.collections.builders.ListBuilder items = com.bumptech.glide.c_2.x();
                // Items are added in the order they appear in the menu. The widgets entry comes
                // first and is added only when the bundle has widgets.
                if (Dialogs.hasWidgets(xPageHostActivity2.bundleId)) {
                    items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.allWidgets"), "squares-four", false, 300L, new MenuActionProvider(10, xPageHostActivity2), 4));
                }
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.refresh"), "arrows-clockwise", false, 0L, new MenuActionProvider(0, xPageHostActivity2), 12));
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.reenter"), "house-fill", false, 0L, new MenuActionProvider(1, xPageHostActivity2), 12));
                // Share receives the dark-mode flag, which is read once at the start of building
                // the menu.
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.share"), "export", false, 0L, new ActionTask2(xPageHostActivity2, isDarkMode, link), 12));
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.copyLink"), "link", false, 0L, new DispatchAction(13, xPageHostActivity2, link), 12));
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.about"), "info", false, 0L, new MenuActionProvider(2, xPageHostActivity2), 12));
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.resetDash"), "trash", true, 0L, new MenuActionProvider(3, xPageHostActivity2), 8));
                com.google.gson.Gson gson3 = BundleRepo.gson;
                BundleInfo findBundle2 = BundleRepo.findBundle(xPageHostActivity2.bundleId);
                if (findBundle2 != null) {
                    U4.o_2 idPattern = FeedbackTarget.NAME_PATTERN;
                    // The feedback entry needs a bundle that is found and that
                    // WidgetHelpers.isReadyToUse accepts; it sits just before the close entry.
                    BundleInfo bundleInfo = WidgetHelpers.isReadyToUse(findBundle2) ? findBundle2 : null;
                    if (bundleInfo != null) {
                        items.add(new ActionItem(StringResources.get(xPageHostActivity2, "feedback.tool"), "chat-text", false, 0L, new DispatchAction(14, xPageHostActivity2, bundleInfo), 12));
                    }
                }
                items.add(new ActionItem(StringResources.get(xPageHostActivity2, "menu.close"), "x", false, 0L, new MenuActionProvider(4, xPageHostActivity2), 12));
                kotlin.collections.builders.ListBuilder list = com.bumptech.glide.c_2.m(items);
                FrameLayout frameLayout = xPageHostActivity2.statusBarView;
                // When there is no status bar view, the sheet is attached to the activity's
                // content frame.
                if (frameLayout == null) {
                    frameLayout = (FrameLayout) xPageHostActivity2.findViewById(android.R.id.content);
                }
                kotlin.collections.ArrayDeque cardStack = CardSliderUtil.cardStack;
                int navBarHeight = 0;
                // The navigation bar height is read only when cards are unsupported and the system
                // dimen exists; otherwise 0 is passed.
                if (!CardSliderUtil.isCardSupported(xPageHostActivity2)) {
                    int identifier = xPageHostActivity2.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    if (identifier > 0) {
                        navBarHeight = xPageHostActivity2.getResources().getDimensionPixelSize(identifier);
                    }
                }
                M4.j_2.b(frameLayout);
                BundleInfo findBundle3 = BundleRepo.findBundle(xPageHostActivity2.bundleId);
                // The sheet title falls back to the raw bundleId when the bundle can no longer be
                // found.
                xPageHostActivity2.backView = Dialogs.showMenuSheet(xPageHostActivity2, frameLayout, findBundle3 != null ? Dialogs.displayName(findBundle3, xPageHostActivity2) : xPageHostActivity2.bundleId, isDarkMode, navBarHeight, list, new MenuActionProvider(5, xPageHostActivity2));
                return unit;
            case 9:
                xPageHostActivity.closeContainer();
                return unit;
            default:
                // Kind 10, and any other kind not listed above, opens WidgetActivity in catalog
                // mode for this bundle.
                String str2 = xPageHostActivity.bundleId;
                M4.j_2.e(str2, "bundleId");
                xPageHostActivity.startActivity(new Intent(xPageHostActivity, WidgetActivity.class).putExtra("bundleId", str2).putExtra("mode", "catalog").putExtra("instantScrim", true));
                return unit;
        }
    }
}
