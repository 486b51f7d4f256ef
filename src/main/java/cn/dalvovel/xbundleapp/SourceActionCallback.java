/*
 * Callback bound to one installed bundle and the MainActivity showing it; its mode chooses the
 * bundle action. Several modes chain into others. Mode 9 and the default branch open delete
 * confirmations that carry a new callback of mode 10 or 0, and those modes uninstall the bundle.
 * Mode 7 opens a clear-data confirmation that carries mode 11. The other modes open the install
 * screen (1 to 4), check for updates (5), share (6) or show details (8). Every branch returns
 * Unit.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SourceActionCallback implements L4.a_2 {
    public final int mode;
    public final MainActivity activity;
    public final BundleInfo source;

    /**
     * The two constructors differ only in parameter order and set the same fields.
     */
    public SourceActionCallback(BundleInfo source, MainActivity activity, int mode) {
        this.mode = mode;
        this.source = source;
        this.activity = activity;
    }

    public SourceActionCallback(MainActivity activity, BundleInfo source, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                {
                    // Uninstalls the bundle, refreshes the sources panel only if one exists, then
                    // tells the activity that the bundles changed; mode 10 does exactly the same.
                    BundleRepo.uninstall(source.bundleId);
                    MainActivity activity = this.activity;
                    SourceListRenderer panel = activity.sourcesPanel;
                    if (panel != null) {
                        panel.refresh();
                    }
                    activity.sendBundlesChanged();
                    return x4.u_2.a;
                }
            case 1:
                {
                    // Modes 1 to 4 all open the install screen for this bundle id.
                    String id = source.bundleId;
                    this.activity.openInstall(id);
                    return x4.u_2.a;
                }
            case 2:
                {
                    String id = source.bundleId;
                    this.activity.openInstall(id);
                    return x4.u_2.a;
                }
            case 3:
                {
                    String id = source.bundleId;
                    this.activity.openInstall(id);
                    return x4.u_2.a;
                }
            case 4:
                {
                    String id = source.bundleId;
                    this.activity.openInstall(id);
                    return x4.u_2.a;
                }
            case 5:
                {
                    MainActivity activity = this.activity;
                    // The toast shows first. Then UpdateCheckCoroutine for this bundle is handed
                    // to X4.B_2.v with the activity's scope.
                    Toaster.show(activity, StringResources.get(activity, "mine.checking"), null, 12);
                    UpdateCheckCoroutine job = new UpdateCheckCoroutine(source, activity, null);
                    X4.B_2.v(activity.scope, null, job, 3);
                    return x4.u_2.a;
                }
            case 6:
                {
                    BundleInfo source = this.source;
                    BundleOrigin origin = source.origin;
                    MainActivity activity = this.activity;
                    // Locally authored bundles only get a toast and shared ones are shared as a
                    // file. Every other origin gets a preview with a link built from bundleId,
                    // stored in pendingSpec before the preview activity starts.
                    if (origin == BundleOrigin.AUTHORED_LOCAL) {
                        Toaster.show(activity, StringResources.get(activity, "shareFile.localOnly"), null, 12);
                    } else if (origin == BundleOrigin.SHARED) {
                        ShareBundles.shareBundleFile(activity, source);
                    } else {
                        formconfig.view.EvalContext preview = new formconfig.view.EvalContext();
                        preview.pages = AppHelper.buildSharePreview(activity, source, activity.isDarkMode());
                        preview.text = A0.t_2.p("https://app.example/i/", source.bundleId, "?ref=share");
                        SharePreviewActivity.pendingSpec = preview;
                        activity.startActivity(new Intent(activity, SharePreviewActivity.class));
                    }
                    return x4.u_2.a;
                }
            case 7:
                {
                    MainActivity activity = this.activity;
                    // Confirming goes to a new mode-11 callback for the same bundle, which clears
                    // the bundle's data without uninstalling it.
                    DialogViewsKt.showConfirmDialog(activity, null, StringResources.get(activity, "sources.clearDataConfirm"),
                            StringResources.get(activity, "common.cancel"), StringResources.get(activity, "sources.clearData"),
                            true, false, null, false, null, null, new SourceActionCallback(activity, source, 11), 1984);
                    return x4.u_2.a;
                }
            case 8:
                {
                    SourceDetails.show(this.activity, source);
                    return x4.u_2.a;
                }
            case 9:
                {
                    MainActivity activity = this.activity;
                    String title = StringResources.get(activity, "sources.delete");
                    BundleInfo source = this.source;
                    // pickByTheme receives two message variants, the second in English, and each
                    // names the bundle through ExpiryBase.displayName.
                    String message = activity.pickByTheme(A0.t_2.p("\u5c06\u5220\u9664\u300c", ExpiryBase.displayName(source, activity),
                            "\u300d\u53ca\u5176\u5728\u4eea\u8868\u76d8\u4e0a\u7684\u7ec4\u4ef6\uff0c\u4e14\u65e0\u6cd5\u6062\u590d\u3002"),
                            "\u201c" + ExpiryBase.displayName(source, activity)
                            + "\u201d and its widgets on the dashboard will be deleted. This can't be undone.");
                    // When SyncManager.isLinked(), a newline and sync.uninstallNote follow the
                    // message; otherwise the suffix is empty. The dialog carries a mode-10
                    // callback, and that branch performs the uninstall.
                    DialogViewsKt.showConfirmDialog(activity, title,
                            org.bouncycastle.jcajce.provider.digest.a_2.c(message,
                            SyncManager.isLinked() ? "\n".concat(StringResources.get(activity, "sync.uninstallNote")) : ""),
                            StringResources.get(activity, "common.cancel"), StringResources.get(activity, "common.delete"),
                            true, false, null, false, null, null, new SourceActionCallback(source, activity, 10), 1984);
                    return x4.u_2.a;
                }
            case 10:
                {
                    BundleRepo.uninstall(source.bundleId);
                    MainActivity activity = this.activity;
                    SourceListRenderer panel = activity.sourcesPanel;
                    if (panel != null) {
                        panel.refresh();
                    }
                    activity.sendBundlesChanged();
                    return x4.u_2.a;
                }
            case 11:
                {
                    MainActivity activity = this.activity;
                    // Widget keys are collected before anything is deleted, so they are still
                    // available for the per-widget cleanup and the refresh broadcast below.
                    ArrayList items = DashboardStore.getAllItems();
                    String bundleId = source.bundleId;
                    // Widgets of this bundle: the bundle itself or anything under "<bundleId>/"
                    ArrayList matching = new ArrayList<>();
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        DashItem item = (DashItem) element;
                        if (!M4.j_2.a(item.ref, bundleId)) {
                            if (!U4.z_2.x0(item.ref, bundleId.concat("/"), false)) {
                                continue;
                            }
                        }
                        matching.add(element);
                    }
                    // Example: for bundle 'b', items with ref 'b', 'b/x' and 'bc' give two keys,
                    // from the first two items; 'bc' lacks the slash.
                    ArrayList keys = new ArrayList<>(y4.m_2.a0(matching, 10));
                    for (DashItem item : (ArrayList<DashItem>) matching) {
                        keys.add(item.key());
                    }
                    // Each file or scheduler step has its own try, so one failure does not stop
                    // the rest of the cleanup. Each caught Throwable goes to x4.a_2.b.
                    try {
                        J4.m_2.P(new File(new File(activity.getFilesDir(), "livedata"), bundleId));
                    } catch (Throwable e) {
                        x4.a_2.b(e);
                    }
                    XDataStore.deleteBundle(bundleId);
                    for (String key : (ArrayList<String>) keys) {
                        M4.j_2.e(key, "pid");
                        // Per-widget data files are deleted only when XDataStore.root is set.
                        if (XDataStore.root != null) {
                            XDataStore.fileFor(DataBundleId.WIDGET, key).delete();
                        }
                    }
                    // The whole image memory cache is evicted, not only this bundle's entries,
                    // before the bundle's dashimg folder is removed.
                    DashImageCache.memoryCache.evictAll();
                    try {
                        J4.m_2.P(new File(new File(activity.getCacheDir(), "dashimg"), bundleId));
                    } catch (Throwable e) {
                        x4.a_2.b(e);
                    }
                    // Fetch stamps are cleared for the bundle's banner key and for each widget
                    // key.
                    AlertPrefs.clearLastFetch("banner_".concat(bundleId));
                    for (String key : (ArrayList<String>) keys) {
                        AlertPrefs.clearLastFetch(key);
                    }
                    // The broadcast is sent only when some widgets matched. It is limited to this
                    // app's package and lists the affected widget keys.
                    if (!keys.isEmpty()) {
                        activity.sendBroadcast(new Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET")
                                .setPackage(activity.getPackageName())
                                .putExtra("xb_refresh_bids", (String[]) keys.toArray(new String[0])));
                    }
                    try {
                        WidgetRefreshScheduler.restartHeartbeatNow(activity);
                    } catch (Throwable e) {
                        x4.a_2.b(e);
                    }
                    Toaster.show(activity, activity.pickByTheme("\u5df2\u6e05\u9664\u6570\u636e", "Data cleared"), null, 12);
                    SourceListRenderer panel = activity.sourcesPanel;
                    if (panel != null) {
                        panel.refresh();
                    }
                    return x4.u_2.a;
                }
            // Same as mode 9 but without the sync note, and confirming leads to mode 0 instead of
            // 10.
            default:
                {
                    MainActivity activity = this.activity;
                    String title = StringResources.get(activity, "sources.delete");
                    BundleInfo source = this.source;
                    DialogViewsKt.showConfirmDialog(activity, title,
                            activity.pickByTheme(A0.t_2.p("\u5c06\u5220\u9664\u300c", ExpiryBase.displayName(source, activity),
                            "\u300d\u53ca\u5176\u5728\u4eea\u8868\u76d8\u4e0a\u7684\u7ec4\u4ef6\uff0c\u4e14\u65e0\u6cd5\u6062\u590d\u3002"),
                            "\u201c" + ExpiryBase.displayName(source, activity)
                            + "\u201d and its widgets on the dashboard will be deleted. This can't be undone."),
                            StringResources.get(activity, "common.cancel"), StringResources.get(activity, "common.delete"),
                            true, false, null, false, null, null, new SourceActionCallback(source, activity, 0), 1984);
                    return x4.u_2.a;
                }
        }
    }
}
