/*
 * Handles long presses on a bundle tile in MainActivity, with the behaviour picked by the
 * constructor. Mode 0, used outside editing, builds a list of TvSendRecord menu entries from the
 * bundle's origin, its validity and stored id sets. It then hands that list and the tile's
 * container to showPopupMenu. Mode 1, used while editing, starts a drag of the container carrying
 * the bundle id. Each mode returns false in the other editing state, leaving the long press
 * unconsumed.
 */
package cn.dalvovel.xbundleapp;

import android.content.ClipData;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BundleLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final MainActivity activity;
    public final ViewGroup container;
    /**
     * Holds a BundleInfo in mode 0 and the bundle id String in mode 1.
     */
    public final Object source;
    public BundleLongClickListener(MainActivity mainActivity, ViewGroup viewGroup, BundleInfo bundleInfo) {
        this.mode = 0;
        this.activity = mainActivity;
        this.container = viewGroup;
        this.source = bundleInfo;
    }

    public BundleLongClickListener(MainActivity mainActivity, String bid, ViewGroup viewGroup) {
        this.mode = 1;
        this.activity = mainActivity;
        this.source = bid;
        this.container = viewGroup;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                if (!mainActivity.editing) {
                    ArrayList arrayList = new ArrayList();
                    ActiveIdTracker activeIdTracker = ActiveIdTracker.INSTANCE;
                    ViewGroup container = this.container;
                    BundleInfo bundleInfo = (BundleInfo) this.source;
                    String bundleId = bundleInfo.bundleId;
                    BundleOrigin origin = bundleInfo.origin;
                    String label;
                    // At most one leading entry comes from this chain. An id found in activeIds
                    // wins over origin and gets a placeholder callback; it is the only entry whose
                    // last flag is false.
                    if (ActiveIdTracker.activeIds.contains(bundleId)) {
                        label = StringResources.get(mainActivity, "sources.updating");
                        arrayList.add(new TvSendRecord(new ConfigValueSupplier(17), label, "cloud-arrow-down", false, false));
                    } else if (origin == BundleOrigin.SHARED) {
                        Set storeIds = PendingIdStore.readStoredIds();
                        // A null stored set counts as containing the id, so the adopt action shows
                        // for shared bundles when no ids are stored.
                        if (storeIds != null ? storeIds.contains(bundleId) : true) {
                            label = StringResources.get(mainActivity, "storeAdopt.action");
                            arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 2), label, "cloud-arrow-down", false, true));
                        }
                    } else if (origin == BundleOrigin.AUTHORED_LOCAL) {
                        // Unlike the shared branch, a null stored set hides the action here. The
                        // action also needs isValid() to be false, a token, and an id that differs
                        // from devBundleId.
                        if (!bundleInfo.isValid()) {
                            PendingIdStore pendingIdStore = PendingIdStore.INSTANCE;
                            Set storeIds = PendingIdStore.readStoredIds();
                            if (storeIds != null && storeIds.contains(bundleId)) {
                                User user = AuthSession.authState;
                                if (AuthSession.hasToken(mainActivity)) {
                                    String str = BundleRegistry.devBundleId;
                                    if (!M4.j_2.a(str, bundleId)) {
                                        label = StringResources.get(mainActivity, "storeAdopt.action");
                                        arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 3), label, "cloud-arrow-down", false, true));
                                    }
                                }
                            }
                        }
                    } else if (origin == BundleOrigin.DOWNLOADED) {
                        PendingIdStore pendingIdStore = PendingIdStore.INSTANCE;
                        // Ids from loadIds get the update action with callback 4; every other
                        // downloaded bundle gets a check-update action with callback 5.
                        if (pendingIdStore.loadIds().contains(bundleId)) {
                            label = mainActivity.pickByTheme("\u66f4\u65b0", "Update");
                            arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 4), label, "cloud-arrow-down", false, true));
                        } else {
                            label = StringResources.get(mainActivity, "mine.checkUpdate");
                            arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 5), label, "arrows-clockwise", false, true));
                        }
                    }
                    // The reorder, share and clear-data entries follow in that order for every
                    // bundle, after any leading entry.
                    label = mainActivity.pickByTheme("\u6392\u5e8f / \u7ba1\u7406", "Reorder / manage");
                    arrayList.add(new TvSendRecord(new MainActivityAction(mainActivity, 0), label, "arrows-down-up", false, true));

                    // Shared bundles get the forward label and every other origin the share label;
                    // both use callback 6.
                    label = StringResources.get(mainActivity, origin == BundleOrigin.SHARED ? "shareFile.forward" : "share.bundle");
                    arrayList.add(new TvSendRecord(new SourceActionCallback(bundleInfo, mainActivity, 6), label, "export", false, true));

                    label = mainActivity.pickByTheme("\u6e05\u9664\u6570\u636e", "Clear data");
                    arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 7), label, "eraser", false, true));


                    // A non-null reportId decides whether a report entry is added, and only
                    // bundles whose isValid() is false can get one. Downloaded bundles use the
                    // empty string, so they always qualify. Shared bundles qualify only with a
                    // non-empty String "sid" in their share info.
                    String reportId = null;
                    if (!bundleInfo.isValid()) {
                        if (origin == BundleOrigin.DOWNLOADED) {
                            reportId = "";
                        } else if (origin == BundleOrigin.SHARED) {
                            com.google.gson.Gson json = ShareBundles.gson;
                            Map shareInfo = ShareBundles.getShareInfo(bundleInfo);
                            Object sid = shareInfo != null ? shareInfo.get("sid") : null;
                            String shareId = sid instanceof String ? (String) sid : null;
                            if (shareId != null && shareId.length() > 0) {
                                reportId = shareId;
                            }
                        }
                    }

                    if (reportId != null) {
                        SharedPreferences sp0 = mainActivity.getSharedPreferences("xb_reported", 0);
                        Set emptySet = y4.u_2.a;
                        Set<String> set0 = sp0.getStringSet("reported.v1", emptySet);
                        // A null result falls back to the empty set, so a missing preference reads
                        // as nothing reported.
                        if (set0 == null) {
                            set0 = emptySet;
                        }
                        HashSet<String> entries0 = new HashSet<>(set0);
                        // Reports are kept per version, so bundle "notes" at version 3 matches a
                        // stored "notes@3" but not "notes@2".
                        boolean isReported = entries0.contains(new StringBuilder(bundleId).append("@").append(bundleInfo.version).toString());
                        label = StringResources.get(mainActivity, isReported ? "report.reported" : "report.action");
                        arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 8), label, "flag", true, true));
                    }


                    // The delete entry, like the report entry, passes true as its fourth argument,
                    // and it always comes last in the menu.
                    if (!bundleInfo.isValid()) {
                        label = StringResources.get(mainActivity, "common.delete");
                        arrayList.add(new TvSendRecord(new SourceActionCallback(mainActivity, bundleInfo, 9), label, "trash", true, true));
                    }
                    mainActivity.showPopupMenu(container, arrayList);
                } else {
                    return false;
                }
                return true;
            default:
                MainActivity mainActivity3 = this.activity;
                if (!mainActivity3.editing) {
                    return false;
                } else {
                    String bid = (String) this.source;
                    // The id travels both in the ClipData and as the drag's local state, with the
                    // container itself used as the shadow.
                    ClipData clipData = ClipData.newPlainText("bid", bid);
                    ViewGroup viewGroup = this.container;
                    viewGroup.startDragAndDrop(clipData, new View.DragShadowBuilder(viewGroup), bid, 0);
                    return true;
                }
        }
    }
}
