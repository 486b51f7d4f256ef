/*
 * Builds an ImportPlan for restoring a parsed backup and hands it to BackupManager.applyImport. j
 * compares the backup's bundles with the locally registered ones and the RestoreManager choices to
 * decide, per bundle id, whether to install, overwrite, skip or uninstall, collecting the ids
 * expected to exist afterwards in keptIds. That set then filters board items and widget data,
 * while the mode string (replace, merge or another value) picks the board mode, the orphan data
 * list and whether settings are applied. i and e make a fresh copy bound to a continuation and run
 * its j.
 */
package cn.dalvovel.xbundleapp;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class BackupRestoreSync extends E4.j_2 implements L4.p_2 {
    public final BackupData parsedBundle;
    public final RestoreManager selection;
    public final BackupRestoreActivity activity;
    public final TextView statusView;

    /**
     * Passes 2 and the continuation to the base class; the other arguments are stored for j and
     * copied again by i.
     */
    public BackupRestoreSync(kotlin.coroutines.Continuation continuation, TextView textView, BackupData widgetState, RestoreManager restoreManager, BackupRestoreActivity backupRestoreActivity) {
        super(2, continuation);
        this.parsedBundle = widgetState;
        this.selection = restoreManager;
        this.activity = backupRestoreActivity;
        this.statusView = textView;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new BackupRestoreSync(continuation, this.statusView, this.parsedBundle, this.selection, this.activity);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Returns whatever j returns, which is the result of BackupManager.applyImport.
        return ((BackupRestoreSync) i((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj)).j(x4.u_2.a);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        Set knownKeys = BackupCodec.INSTANCE.getALLOWED_KINDS();
        com.google.gson.Gson backupGson = BackupManager.gson;
        com.google.gson.Gson registryGson = BundleRegistry.gson;
        List bundles = BundleRegistry.allBundles();
        // One LocalBundle per registered bundle; these are the installed bundles the backup is
        // compared against.
        ArrayList localBundles = new ArrayList(y4.m_2.a0(bundles, 10));
        Iterator it = bundles.iterator();
        while (it.hasNext()) {
            BundleInfo bundleInfo = (BundleInfo) it.next();
            localBundles.add(new LocalBundle(bundleInfo.version, bundleInfo.bundleId, bundleInfo.origin.name, bundleInfo.isValid()));
        }
        DashboardStore dashboardStore = DashboardStore.INSTANCE;
        // Keys of the current dashboard items seed the known-widget set later, unless the mode is
        // replace.
        ArrayList allItems = DashboardStore.getAllItems();
        ArrayList itemKeys = new ArrayList(y4.m_2.a0(allItems, 10));
        Iterator it2 = allItems.iterator();
        while (it2.hasNext()) {
            itemKeys.add(((DashItem) it2.next()).key());
        }
        BackupData parsed = this.parsedBundle;
        M4.j_2.e(parsed, "parsed");
        RestoreManager selection = this.selection;
        List items = parsed.bundles;
        String mode = (String) selection.mode;
        Set selected = (Set) selection.selectedKeys;
        Set selectedIds = selected;
        // A null selectedKeys means every bundle in the backup counts as selected.
        if (selected == null) {
            ArrayList allIds = new ArrayList(y4.m_2.a0(items, 10));
            Iterator it3 = items.iterator();
            while (it3.hasNext()) {
                allIds.add(((BundleItem) it3.next()).meta.id);
            }
            selectedIds = y4.k_2.N0(allIds);
        }
        int capacity = y4.w_2.F0(y4.m_2.a0(localBundles, 10));
        // The map capacity never drops below 16, even with few or no local bundles.
        if (capacity < 16) {
            capacity = 16;
        }
        // If two local bundles share an id, the later one wins because put replaces the value.
        LinkedHashMap localById = new LinkedHashMap(capacity);
        Iterator it4 = localBundles.iterator();
        while (it4.hasNext()) {
            Object next = it4.next();
            localById.put(((LocalBundle) next).bundleId, next);
        }
        ArrayList backupIdList = new ArrayList(y4.m_2.a0(items, 10));
        Iterator it5 = items.iterator();
        while (it5.hasNext()) {
            backupIdList.add(((BundleItem) it5.next()).meta.id);
        }
        Set backupIds = y4.k_2.N0(backupIdList);
        ArrayList actions = new ArrayList();
        // keptIds collects bundle ids expected to exist after the import; board items and widget
        // data are filtered against it further down.
        HashSet keptIds = new HashSet();
        Iterator it6 = items.iterator();
        while (it6.hasNext()) {
            BundleItem bundleItem = (BundleItem) it6.next();
            String id = bundleItem.meta.id;
            LocalBundle localBundle = (LocalBundle) localById.get(id);
            // Checks run in this order for each backup bundle: a local system bundle is skipped
            // and kept; then an unselected id is skipped; then a minEngine major above 4 is
            // skipped; only then is install or overwrite chosen. A skip keeps the id only when a
            // local copy exists.
            if (localBundle == null || !localBundle.system) {
                if (selectedIds.contains(id)) {
                    BundleMeta bundleMeta = bundleItem.meta;
                    if (BackupCodec.parseMajorVersion(bundleMeta.minEngine) > 4) {
                        actions.add(new BundleAction(id, "skip", null, false, "client-too-old", 12));
                        if (localBundle != null) {
                            keptIds.add(id);
                        }
                    } else {
                        String origin = bundleMeta.origin;
                        // external is true only for the origins downloaded and shared.
                        boolean external = origin.equals("downloaded") || origin.equals("shared");
                        if (localBundle == null) {
                            actions.add(new BundleAction(id, "install", origin, external, null, 16));
                            keptIds.add(id);
                        } else {
                            // In replace mode every existing non-system bundle is overwritten;
                            // otherwise only ids in overwriteKeys are, and the rest are skipped as
                            // exists but still kept.
                            if (mode.equals("replace") || ((Set) selection.overwriteKeys).contains(id)) {
                                actions.add(new BundleAction(id, "overwrite", origin, external, null, 16));
                            } else {
                                actions.add(new BundleAction(id, "skip", null, false, "exists", 12));
                            }
                            keptIds.add(id);
                        }
                    }
                } else {
                    actions.add(new BundleAction(id, "skip", null, false, "unselected", 12));
                    if (localBundle != null) {
                        keptIds.add(id);
                    }
                }
            } else {
                actions.add(new BundleAction(id, "skip", null, false, "system", 12));
                keptIds.add(id);
            }
        }
        // Replace mode also uninstalls local non-system bundles that the backup lacks. Example:
        // backup {A, B}, local {A, C}, both non-system, all selected and minEngine major at most
        // 4: A becomes overwrite, B install, C uninstall, so keptIds ends as {A, B}.
        if (mode.equals("replace")) {
            for (Object o : localBundles) {
                LocalBundle localBundle = (LocalBundle) o;
                if (!localBundle.system && !backupIds.contains(localBundle.bundleId)) {
                    actions.add(new BundleAction(localBundle.bundleId, "uninstall", null, false, null, 28));
                    keptIds.remove(localBundle.bundleId);
                }
            }
        }
        ArrayList installActions = new ArrayList();
        for (Object o : actions) {
            BundleAction bundleAction = (BundleAction) o;
            // installIds lists install and overwrite ids in action order; skip and uninstall
            // entries are left out.
            if (bundleAction.action.equals("install") || bundleAction.action.equals("overwrite")) {
                installActions.add(o);
            }
        }
        ArrayList installIds = new ArrayList(y4.m_2.a0(installActions, 10));
        Iterator it7 = installActions.iterator();
        while (it7.hasNext()) {
            installIds.add(((BundleAction) it7.next()).id);
        }
        ArrayList orphanData = new ArrayList();
        Iterator it8 = parsed.dataScopes.iterator();
        while (it8.hasNext()) {
            Object next = it8.next();
            DataItem dataItem = (DataItem) next;
            // Orphan data is bundle-scoped data whose id matches neither a backup bundle nor a
            // local bundle; it is passed on only in merge mode.
            if (dataItem.scope.equals("bundle")) {
                String dataId = dataItem.id;
                if (!backupIds.contains(dataId) && !localById.containsKey(dataId)) {
                    orphanData.add(next);
                }
            }
        }
        ArrayList orphanIds = new ArrayList(y4.m_2.a0(orphanData, 10));
        Iterator it9 = orphanData.iterator();
        while (it9.hasNext()) {
            orphanIds.add(((DataItem) it9.next()).id);
        }
        List order = parsed.dataScopes;
        ArrayList boards = new ArrayList();
        boolean includeBoards = selection.includeBoards;
        int droppedItems = 0;
        // With includeBoards false, boards stays empty, droppedItems stays 0 and boardMode becomes
        // none.
        if (includeBoards) {
            for (Object o : parsed.boards) {
                BoardSummary boardSummary = (BoardSummary) o;
                ArrayList keptItems = new ArrayList();
                for (Object item : (List) boardSummary.items) {
                    DashItem2 dashItem2 = (DashItem2) item;
                    String ref = dashItem2.ref;
                    // The bundle id is the prefix of ref ending at the index U4.r_2.G0 returns for
                    // '/'. Items whose bundle is not in keptIds are dropped and counted.
                    String bundleId = ref.substring(0, U4.r_2.G0(ref, '/', 0, false, 6));
                    M4.j_2.d(bundleId, "substring(...)");
                    if (keptIds.contains(bundleId)) {
                        keptItems.add(dashItem2);
                    } else {
                        droppedItems++;
                    }
                }
                // Each board is rebuilt with the same id, name, cols, icon and layout but only its
                // kept items.
                boards.add(new BoardSummary(boardSummary.id, boardSummary.name, boardSummary.cols, keptItems, boardSummary.icon, boardSummary.layout));
            }
        }
        ArrayList boardItems = new ArrayList();
        Iterator it10 = boards.iterator();
        while (it10.hasNext()) {
            y4.q_2.d0(boardItems, (Iterable) ((BoardSummary) it10.next()).items);
        }
        String boardMode = !includeBoards ? "none" : mode.equals("replace") ? "replace" : "upsert";
        boolean replacing = mode.equals("replace");
        java.util.List emptyList = y4.s_2.a;
        // In replace mode the seed is y4.s_2.a instead of the current dashboard keys; the brickId
        // of every kept board item is added in both cases.
        Collection baseKeys = replacing ? emptyList : itemKeys;
        HashSet knownWidgets = new HashSet(baseKeys);
        Iterator it11 = boardItems.iterator();
        while (it11.hasNext()) {
            knownWidgets.add(((DashItem2) it11.next()).brickId);
        }
        List keptIdList = y4.k_2.J0(keptIds);
        ArrayList keptWidgets = new ArrayList();
        ArrayList droppedWidgets = new ArrayList();
        // Widget-scoped data is kept when its id is a known widget, or when U4.z_2.x0 matches it
        // against a non-empty kept bundle id; otherwise it is dropped. Data of other scopes is not
        // looked at here.
        for (Object o : order) {
            DataItem dataItem = (DataItem) o;
            if (dataItem.scope.equals("widget")) {
                String widgetId = dataItem.id;
                if (knownWidgets.contains(widgetId)) {
                    keptWidgets.add(widgetId);
                } else {
                    Iterator it12 = keptIdList.iterator();
                    while (true) {
                        if (!it12.hasNext()) {
                            droppedWidgets.add(widgetId);
                            break;
                        }
                        String prefix = (String) it12.next();
                        if (prefix.length() > 0 && U4.z_2.x0(widgetId, prefix, false)) {
                            keptWidgets.add(widgetId);
                            break;
                        }
                    }
                }
            }
        }
        Boolean replaceOverride = (Boolean) selection.replaceOverride;
        // A non-null replaceOverride decides whether settings are restored; without one, only
        // replace mode restores them.
        boolean applySettings = replaceOverride != null ? replaceOverride.booleanValue() : mode.equals("replace");
        // Orphan ids are carried only in merge mode; every other mode passes y4.s_2.a.
        List dataToKeep = mode.equals("merge") ? orphanIds : emptyList;
        com.google.gson.JsonObject settings = applySettings ? parsed.settings : null;
        ImportPlan importPlan = new ImportPlan(mode, actions, installIds, dataToKeep, boardMode, boards, droppedItems, keptWidgets, droppedWidgets, settings);
        com.google.gson.Gson managerGson = BackupManager.gson;
        TextView statusView = this.statusView;
        BackupRestoreActivity activity = this.activity;
        // Progress reaches the status view through RestoreProgressCallback while BackupManager
        // applies the plan.
        return BackupManager.applyImport(activity, parsed, importPlan, new RestoreProgressCallback(activity, statusView));
    }
}
