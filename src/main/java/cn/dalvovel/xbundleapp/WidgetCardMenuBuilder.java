/*
 * Zero-argument callback for one dashboard card: mode 0 runs the card widget's click action, and
 * any other mode builds the card's long-press menu. Both read the position from holder.c() when
 * called, and do nothing while board.editing or board.dirty is set or the position is -1. The
 * click path either starts a WidgetRefreshJob for a file reference or hands a template-expanded
 * url to HomeNavigator. The menu path collects four groups of MenuAct items, picks a subtitle and
 * passes both to board.showCardMenu; on a watch, board.showMenu gets the card instead.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import app.tasks.TaskRunnable;
import formconfig.model.LazyFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class WidgetCardMenuBuilder implements L4.a_2 {
    public final int mode;
    public final CanvasPanelHolder holder;
    public final DashBoardController board;

    public WidgetCardMenuBuilder(CanvasPanelHolder holder, DashBoardController board, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.board = board;
    }

    @Override
    public final Object a() {
        // holder.c() is read each time a() runs, not at construction.
        switch (this.mode) {
            case 0:
                {
                    // Tap on a card: run the widget's click action
                    int position = this.holder.c();
                    DashBoardController board = this.board;
                    if (!board.editing && !board.dirty && position != -1) {
                        Object item = board.items.get(position);
                        M4.j_2.d(item, "get(...)");
                        DashItem dashItem = (DashItem) item;
                        com.google.gson.Gson gson = BundleRepo.gson;
                        String ref = dashItem.ref;
                        // Nothing happens without a widget, a click string and a non-empty url
                        // from e1.
                        WidgetMeta widget = BundleRepo.findWidget(ref);
                        if (widget != null) {
                            String click = widget.click;
                            if (click != null) {
                                String url = U4.r_2.e1(click).toString();
                                if (url != null && url.length() != 0) {
                                    String bundleId = U4.r_2.a1(ref, "/", ref);
                                    ExternalNavigator navigator = ExternalNavigator.INSTANCE;
                                    // Only the THIRD kind takes the file path; all other kinds are
                                    // treated as urls to expand against the item.
                                    if (navigator.classify(url).equals(SentinelKind.THIRD)) {
                                        String fileBundleId = U4.r_2.a1(ref, "/", ref);
                                        kotlin.jvm.internal.Ref.ObjectRef fileRef = new kotlin.jvm.internal.Ref.ObjectRef();
                                        fileRef.element = url;
                                        if (U4.z_2.x0(url, "@[file://", false) && U4.z_2.r0((String) fileRef.element, "]", false)) {
                                            String wrapped = (String) fileRef.element;
                                            String inner = wrapped.substring(9, wrapped.length() - 1);
                                            M4.j_2.d(inner, "substring(...)");
                                            fileRef.element = inner;
                                        }
                                        // Only plain .af files inside the bundle may run
                                        if (!U4.r_2.z0((CharSequence) fileRef.element, "..", false)
                                                && U4.z_2.r0((String) fileRef.element, ".af", false)) {
                                            BundleInfo bundle = BundleRepo.findBundle(fileBundleId);
                                            if (bundle != null) {
                                                // The job gets fileRef itself, so it sees the
                                                // unwrapped path; without a matching bundle, nothing
                                                // starts.
                                                WidgetRefreshJob job = new WidgetRefreshJob(bundle.getClient(), fileRef, bundle, dashItem, board, fileBundleId);
                                                X4.B_2.v(board.scope, null, job, 3);
                                            }
                                        }
                                    } else {
                                        Activity activity = board.activity;
                                        String expanded = WidgetHelpers.expandUrlTemplate(activity, url, dashItem);
                                        // With clickViaHome, the bundle's home is opened first and
                                        // the expanded url follows 450 ms later through a post on
                                        // the window's decor view; the post happens even when no
                                        // bundle is found.
                                        if (widget.clickViaHome) {
                                            BundleInfo bundle = BundleRepo.findBundle(bundleId);
                                            if (bundle != null) {
                                                com.google.gson.Gson jsonParser = HomeNavigator.jsonParser;
                                                HomeNavigator.openHome(activity, bundle, "");
                                            }
                                            activity.getWindow().getDecorView().postDelayed(new TaskRunnable(board, expanded, bundleId, 9), 450L);
                                        } else {
                                            com.google.gson.Gson jsonParser = HomeNavigator.jsonParser;
                                            // Otherwise the expanded url goes straight to
                                            // handleUrl with the bundle id.
                                            HomeNavigator.handleUrl(activity, expanded, bundleId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return x4.u_2.a;
                }
            default:
                {
                    // Long press on a card: build and show its menu
                    CanvasPanelHolder holder = this.holder;
                    DashBoardController board = this.board;
                    int position = holder.c();
                    if (!board.editing && !board.dirty && position != -1) {
                        boolean watchActive = MainActivity.watchActive;
                        // On a watch, showMenu takes the card, and none of the groups below are
                        // built.
                        if (MainActivity.watchActive) {
                            board.showMenu(holder.rootLayout, (DashItem) board.items.get(position));
                        } else {
                            FrameLayout anchor = holder.rootLayout;
                            Object item = board.items.get(position);
                            M4.j_2.d(item, "get(...)");
                            DashItem dashItem = (DashItem) item;
                            String ref = dashItem.ref;
                            String bundleId = U4.r_2.a1(ref, "/", ref);
                            com.google.gson.Gson gson = BundleRepo.gson;
                            boolean unresolved = BundleRepo.isUnresolved(ref);
                            int gone;
                            // gone is 1 when the ref is unresolved or BundleRepo reports it
                            // missing for these params. It hides refresh, duplicate and share, and
                            // switches the subtitle to a state text.
                            if (!unresolved && !BundleRepo.isMissing(ref, dashItem.params)) {
                                gone = 0;
                            } else {
                                gone = 1;
                            }
                            ArrayList actions = new ArrayList<>();
                            if (gone == 0) {
                                SharedPreferences prefs = AlertPrefs.fetchPrefs;
                                String key = dashItem.key();
                                M4.j_2.e(key, "bid");
                                HashSet inFlight;
                                HashSet set = inFlight = AlertPrefs.inFlight;
                                boolean contains;
                                // The membership test holds the set's lock; a key already in
                                // flight gets the menu.refreshing item instead of a refresh
                                // action.
                                synchronized (inFlight) {
                                    contains = set.contains(key);
                                }
                                if (contains) {
                                    actions.add(new MenuAct(StringResources.get(board.activity, "menu.refreshing"), "arrows-clockwise", false, false,
                                            false, null, null, new LazyFactory(11), 116));
                                } else if (AppHelper.refreshPolicy.isSelfRefreshing(board.activity, dashItem.key())) {
                                    actions.add(new MenuAct(StringResources.get(board.activity, "menu.refreshNow"), "arrows-clockwise", false, false,
                                            false, null, null, new DashboardAction(board, 17), 124));
                                } else {
                                    actions.add(new MenuAct(StringResources.get(board.activity, "menu.refreshNow"), "arrows-clockwise", false, false,
                                            false, null, null, new WidgetActionTask(dashItem, board, 2), 124));
                                }
                            }
                            RefreshClamp offer;
                            // The offer is looked up only when isProActive is false and the card
                            // does not refresh itself. fasterRefreshOffer gets the widget's
                            // refresh value (null without a widget) and the locked flag, and a
                            // null offer adds nothing.
                            if (!EntitlementManager.INSTANCE.isProActive(board.activity) && !AppHelper.refreshPolicy.isSelfRefreshing(board.activity, dashItem.key())) {
                                WidgetMeta widget = BundleRepo.findWidget(ref);
                                offer = AppHelper.fasterRefreshOffer(widget != null ? widget.refresh : null, BundleRepo.isLocked(ref));
                            } else {
                                offer = null;
                            }
                            if (offer != null) {
                                MenuAct fasterRefresh;
                                // The item carries the pro.badge text and hands the offer to an
                                // ActionTask with the board, ref and item.
                                fasterRefresh = new MenuAct(StringResources.get(board.activity, "menu.fasterRefresh"), "lightning", false, false, false, null,
                                        StringResources.get(board.activity, "pro.badge"), new ActionTask(board, ref, offer, dashItem, 3), 60);
                                actions.add(fasterRefresh);
                            }
                            WidgetMeta paramWidget = BundleRepo.findWidget(ref);
                            String paramPage;
                            if (paramWidget != null) {
                                paramPage = paramWidget.paramPage;
                            } else {
                                paramPage = null;
                            }
                            // Edit parameters needs a paramPage that J0 does not reject; duplicate
                            // below uses the same test and also needs gone to be 0.
                            if (paramPage != null && !U4.r_2.J0(paramPage)) {
                                actions.add(new MenuAct(StringResources.get(board.activity, "menu.editParam"), "sliders-horizontal", false, false,
                                        false, null, null, new PageOpener(board, ref, dashItem, 0), 124));
                            }
                            if (gone == 0) {
                                WidgetMeta duplicateWidget = BundleRepo.findWidget(ref);
                                String duplicatePage;
                                if (duplicateWidget != null) {
                                    duplicatePage = duplicateWidget.paramPage;
                                } else {
                                    duplicatePage = null;
                                }
                                if (duplicatePage != null && !U4.r_2.J0(duplicatePage)) {
                                    actions.add(new MenuAct(StringResources.get(board.activity, "menu.duplicate"), "copy", false, false, false, null,
                                            null, new WidgetActionTask(board, dashItem, 3), 124));
                                }
                            }
                            // The alert item appears only when alertFields finds at least one
                            // field for this ref and params.
                            if (!AppHelper.alertFields(ref, dashItem.params).isEmpty()) {
                                actions.add(new MenuAct(StringResources.get(board.activity, "alert.add"), "bell", false, false, false, null, null,
                                        new PageOpener(board, ref, dashItem, 1), 124));
                            }
                            ArrayList widgetGroup = new ArrayList<>();
                            // bundle and moreBundle below are separate lookups of the same
                            // bundleId.
                            BundleInfo bundle = BundleRepo.findBundle(bundleId);
                            Object templates;
                            Map catalog;
                            if (bundle != null && (catalog = bundle.catalog) != null) {
                                templates = catalog.get("templates");
                            } else {
                                templates = null;
                            }
                            Collection templateList;
                            if (templates instanceof List) {
                                templateList = (List) templates;
                            } else {
                                templateList = null;
                            }
                            // All widgets is offered only when the bundle's catalog has a
                            // "templates" entry that is a non-empty List; a missing bundle, a
                            // missing catalog or another type skips it.
                            if (templateList != null && !templateList.isEmpty()) {
                                widgetGroup.add(new MenuAct(StringResources.get(board.activity, "menu.allWidgets"), "squares-four", false, false, false,
                                        null, null, new ActionTask4(board, bundleId, 1), 124));
                            }
                            if (gone == 0) {
                                // Share gets the card's root layout as its anchor, the same anchor
                                // the move and more items receive.
                                widgetGroup.add(new MenuAct(StringResources.get(board.activity, "share.widget"), "export", false, false, false, null,
                                        null, new app.form.TaskRunnable(board, dashItem, anchor, 2), 124));
                            }
                            ArrayList boardGroup = new ArrayList<>();
                            DashboardStore dashboardStore = DashboardStore.INSTANCE;
                            ArrayList boards = DashboardStore.getBoards();
                            ArrayList otherBoards = new ArrayList<>();
                            // Move-to lists every board except the current one, and the item is
                            // left out when no other board exists; edit layout and delete are
                            // always added.
                            for (Object candidate : boards) {
                                if (!((Board) candidate).boardId.equals(board.boardId)) {
                                    otherBoards.add(candidate);
                                }
                            }
                            if (!otherBoards.isEmpty()) {
                                boardGroup.add(new MenuAct(StringResources.get(board.activity, "dash.board.moveTo"), "arrows-left-right", false, false,
                                        true, null, null, new ActionTask(board, anchor, dashItem, otherBoards, 4), 108));
                            }
                            boardGroup.add(new MenuAct(StringResources.get(board.activity, "menu.editLayout"), "note-pencil", false, false, false, null,
                                    null, new DashboardAction(board, 16), 124));
                            boardGroup.add(new MenuAct(StringResources.get(board.activity, "menu.delete"), "trash", true, false, false, null, null,
                                    new WidgetActionTask(board, dashItem, 1), 120));
                            ArrayList moreGroup = new ArrayList<>();
                            com.google.gson.Gson repoGson = BundleRepo.gson;
                            BundleInfo moreBundle = BundleRepo.findBundle(bundleId);
                            // The labelled block lets a not-ready bundle skip More with a break.
                            // An invalid DOWNLOADED bundle keeps it through a non-null shareId,
                            // and a SHARED one keeps it only with a non-empty String sid in its
                            // share info. Every other not-ready bundle drops it, while a ready
                            // bundle always gets More.
                            more: {
                                if (moreBundle != null) {
                                    U4.o_2 pattern = InputPatterns.ID_PATTERN;
                                    if (!WidgetHelpers.isReadyToUse(moreBundle)) {
                                        String shareId;
                                        if (!moreBundle.isValid()) {
                                            BundleOrigin downloaded = BundleOrigin.DOWNLOADED;
                                            BundleOrigin origin = moreBundle.origin;
                                            if (origin == downloaded) {
                                                shareId = "";
                                            } else if (origin == BundleOrigin.SHARED) {
                                                com.google.gson.Gson shareGson = ShareBundles.gson;
                                                Map shareInfo = ShareBundles.getShareInfo(moreBundle);
                                                Object sid;
                                                if (shareInfo != null) {
                                                    sid = shareInfo.get("sid");
                                                } else {
                                                    sid = null;
                                                }
                                                if (sid instanceof String) {
                                                    shareId = (String) sid;
                                                } else {
                                                    shareId = null;
                                                }
                                                if (shareId == null || shareId.length() <= 0) {
                                                    shareId = null;
                                                }
                                            } else {
                                                shareId = null;
                                            }
                                        } else {
                                            shareId = null;
                                        }
                                        if (shareId == null) {
                                            break more;
                                        }
                                    }
                                    // More gets the anchor, bundle and ref through an ActionTask.
                                    moreGroup.add(new MenuAct(StringResources.get(board.activity, "menu.more"), "dots-three", false, false, true, null,
                                            null, new ActionTask(board, anchor, moreBundle, ref, 2), 108));
                                }
                            }
                            String subtitle;
                            // For a gone card, the subtitle is the bundle's state text, falling
                            // back to bundleGone when the ref is unresolved and to removed
                            // otherwise; a live card shows cardSubtitle for its key.
                            if (gone != 0) {
                                if (moreBundle != null) {
                                    subtitle = SentinelKind.stateText(moreBundle, board.activity);
                                    // An empty state text is treated like none and replaced by the
                                    // fallback string.
                                    if (subtitle.length() == 0) {
                                        subtitle = null;
                                    }
                                    if (subtitle == null) {
                                        subtitle = StringResources.get(board.activity, unresolved ? "widget.state.bundleGone" : "widget.state.removed");
                                    }
                                } else {
                                    subtitle = StringResources.get(board.activity, unresolved ? "widget.state.bundleGone" : "widget.state.removed");
                                }
                            } else {
                                subtitle = AppHelper.cardSubtitle(board.activity, dashItem.key());
                            }
                            // The groups go to showCardMenu in the order actions, widget, board,
                            // more; the actions, widget and more groups may be empty, but the
                            // board group always holds at least two items.
                            board.showCardMenu(anchor, subtitle, y4.l_2.V(new ArrayList[]{actions, widgetGroup, boardGroup, moreGroup}));
                        }
                    }
                    return x4.u_2.a;
                }
        }
    }
}
