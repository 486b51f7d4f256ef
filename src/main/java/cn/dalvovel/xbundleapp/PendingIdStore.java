/*
 * Tracks ids in two places: the in-memory pendingIds set and a JSON list stored under "ids" in the
 * "xb_pending" preferences, which initPrefs must open before any read finds data. allIds reports
 * both together, removeId drops an id from memory and rewrites the stored ids through
 * RenviNiaWidgetHelper when the id is stored there, and clearPending empties memory. Each of these
 * changes calls requestSync only when it altered something. Instance methods are synchronized on
 * INSTANCE, while the static methods are not.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PendingIdStore {
    /**
     * Null until initPrefs runs; both readers check it and fall back instead of throwing.
     */
    public static SharedPreferences pendingPrefs;
    public static final PendingIdStore INSTANCE = new PendingIdStore();
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    public static final x4.j_2 queue;
    public static final FunctionDispatcher worker;
    public static final com.google.gson.Gson serializer;
    public static final HashSet pendingIds;
    public static final RenviNiaWidgetHelper storage;

    static {
        queue = new x4.j_2(new ConfigValueSupplier(18));
        worker = new FunctionDispatcher(7);
        serializer = new com.google.gson.Gson();
        pendingIds = new HashSet<>();
        storage = RenviNiaWidgetHelper.INSTANCE;
    }

    /**
     * Must run before loadIds or readStoredIds can return stored data; the preferences come from
     * the application context of ctx.
     */
    public static void initPrefs(Context ctx) {
        M4.Intrinsics.e(ctx, "ctx");
        pendingPrefs = ctx.getApplicationContext().getSharedPreferences("xb_pending", 0);
    }

    /**
     * Hands a ConfigValueSupplier built with 19 to the shared worker; the calling methods use it
     * after each change that had an effect.
     */
    public static void requestSync() {
        worker.invoke(new ConfigValueSupplier(19));
    }

    /**
     * Reads the "storeIds" key, not "ids". Returns null, not an empty set, when preferences are
     * not open, the key is absent, the JSON is not a list, or parsing throws; Gson parses untyped
     * numbers as Double.
     */
    public static Set readStoredIds() {
        Object bVarB;
        try {
            SharedPreferences sharedPreferences = pendingPrefs;
            String string = sharedPreferences != null ? sharedPreferences.getString("storeIds", null) : null;
            if (string != null) {
                Object objB = serializer.fromJson(string, List.class);
                List list = objB instanceof List ? (List) objB : null;
                bVarB = list != null ? y4.k_2.N0(list) : null;
            } else {
                bVarB = null;
            }
        } catch (Throwable th) {
            bVarB = kotlin.ResultKt.createFailure(th);
        }
        return (Set) (bVarB instanceof kotlin.Result.Failure ? null : bVarB);
    }

    /**
     * Returns early when nothing is pending, so repeated calls on an empty set never request a
     * sync.
     */
    public final synchronized void clearPending() {
        if (pendingIds.isEmpty()) {
            return;
        }
        pendingIds.clear();
        requestSync();
    }

    /**
     * Unlike readStoredIds, this never returns null: missing preferences, a missing key, a
     * non-list value or a parse error all give the fallback set y4.u_2.a.
     */
    public final synchronized Set loadIds() {
        storage.getClass();
        Set empty = y4.u_2.a;
        Object result = empty;
        Object loaded;
        try {
            SharedPreferences sharedPreferences = pendingPrefs;
            if (sharedPreferences == null) {
                return empty;
            }
            List list = null;
            String string = sharedPreferences.getString("ids", null);
            if (string == null) {
                return empty;
            }
            Object objB = serializer.fromJson(string, List.class);
            if (objB instanceof List) {
                list = (List) objB;
            }
            loaded = list != null ? y4.k_2.N0(list) : empty;
        } catch (Throwable th) {
            loaded = kotlin.ResultKt.createFailure(th);
        }
        if (!(loaded instanceof kotlin.Result.Failure)) {
            result = loaded;
        }
        return (Set) result;
    }

    /**
     * The id always leaves memory, but storage is rewritten and a sync requested only if the
     * stored set holds it; an id that is only pending changes memory and triggers no sync.
     */
    public final synchronized void removeId(String id) {
        M4.Intrinsics.e(id, "id");
        pendingIds.remove(id);
        Set setL = loadIds();
        if (setL.contains(id)) {
            RenviNiaWidgetHelper storage2 = storage;
            LinkedHashSet linkedHashSetT0 = y4.A_2.t0(id, setL);
            storage2.getClass();
            RenviNiaWidgetHelper.saveWidgetIds(linkedHashSetT0);
            requestSync();
        }
    }

    /**
     * With nothing pending the stored set comes back as is; otherwise the result is y4.A_2.u0 of
     * the stored set and pendingIds.
     */
    public final synchronized Set allIds() {
        Set setL;
        HashSet set;
        Set merged;
        set = pendingIds;
        setL = loadIds();
        if (set.isEmpty()) {
            merged = null;
        } else {
            merged = y4.A_2.u0(setL, set);
        }
        return merged == null ? setL : merged;
    }
}
