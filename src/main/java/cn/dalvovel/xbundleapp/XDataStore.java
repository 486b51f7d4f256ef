/*
 * Stores one key/value map per id as a JSON file under filesDir/xdata, in a data subdirectory for
 * BUNDLE scope and a param subdirectory for any other scope. init must run first. Before it,
 * fileFor throws, so read, readValue, putValue and removeValue fail, while listIds,
 * readValidBytes, write, migrateId and deleteBundle return quietly. Each read loads the whole
 * file, and each putValue or removeValue rewrites the whole file. Saving a BUNDLE-scope map also
 * schedules a sync through SyncManager. The instance methods are synchronized on INSTANCE; the
 * static helpers take no lock of their own.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

// Backed by JSON files in filesDir/xdata/.
public final class XDataStore {

    public static final XDataStore INSTANCE = new XDataStore();

    /**
     * Null until init sets it.
     */
    public static File root;

    public static final Gson gson = new Gson();

    /**
     * Creates the scope directory on every call, so even a read creates it. Each "/" in the id
     * becomes "_", and then each ".." becomes "_". For example, "a/../b" becomes "a_.._b" and then
     * "a___b".
     */
    public static File fileFor(DataBundleId scope, String id) {
        File file = root;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // Any scope other than BUNDLE shares the param directory.
        String dirName = scope == DataBundleId.BUNDLE ? "data" : "param";
        File dir = new File(file, dirName);
        dir.mkdirs();
        String safeId = StringsKt.replace(StringsKt.replace(id, "/", "_", false), "..", "_", false);
        return new File(dir, safeId + ".json");
    }

    /**
     * Lists regular files whose names end in ".json" (case-sensitive) and strips that suffix. A
     * missing directory gives an empty list, because listFiles returns null. The names come back
     * in their sanitized form, so an id saved with "/" is listed with "_". An unset root also
     * gives an empty list rather than an exception.
     */
    public static List listIds(DataBundleId scope) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        if (root == null) {
            return EmptyList.INSTANCE;
        }
        File file = root;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        String dirName = scope == DataBundleId.BUNDLE ? "data" : "param";
        File dir = new File(file, dirName);
        File[] fileArray = dir.listFiles();
        if (fileArray == null) {
            fileArray = new File[0];
        }
        ArrayList jsonFiles = new ArrayList();
        for (File candidate : fileArray) {
            if (candidate.isFile()) {
                String name = candidate.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                if (StringsKt.endsWith(name, ".json", false)) {
                    jsonFiles.add(candidate);
                }
            }
        }
        ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(jsonFiles, 10));
        for (Object item : jsonFiles) {
            String name = ((File) item).getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            ids.add(StringsKt.removeSuffix(name, ".json"));
        }
        return y4.k_2.B0(ids);
    }

    /** Sets the storage root under the app's files directory. */
    public static void init(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        root = new File(ctx.getFilesDir(), "xdata");
    }

    /**
     * A missing file, an unreadable file, invalid JSON or a JSON null each give a new, empty
     * LinkedHashMap instead of an exception.
     */
    public static Map loadMap(DataBundleId scope, String id) {
        File file = fileFor(scope, id);
        if (!file.exists()) {
            return new LinkedHashMap();
        }
        try {
            String json = FilesKt.readText(file, Charsets.UTF_8);
            Type type = new MapTypeToken().getType();
            Map map = (Map) gson.fromJson(json, TypeToken.get(type));
            if (map != null) {
                return map;
            }
            map = new LinkedHashMap();
            return map;
        } catch (Exception e) {
            return new LinkedHashMap();
        }
    }

    /**
     * Replaces the file with the whole serialized map, and write errors reach the caller. Only
     * BUNDLE scope calls SyncManager.scheduleSync, with the tag "xdata:" followed by the id as
     * given, before sanitizing.
     */
    public static void saveMap(DataBundleId scope, String id, Map map) {
        File file = fileFor(scope, id);
        String json = gson.toJson(map);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        FilesKt.writeText(file, json, Charsets.UTF_8);
        if (scope == DataBundleId.BUNDLE) {
            SyncManager.scheduleSync("xdata:" + id);
        }
    }

    public synchronized Map read(DataBundleId scope, String id) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        return loadMap(scope, id);
    }

    public synchronized Object readValue(DataBundleId scope, String id, String key) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(key, "key");
        return loadMap(scope, id).get(key);
    }

    /** Returns the raw file bytes only when they parse as a JSON map. */
    public synchronized byte[] readValidBytes(DataBundleId scope, String id) {
        Object obj;
        Object objFromJson;
        Intrinsics.checkNotNullParameter(id, "id");
        if (root == null) {
            return null;
        }
        File file = fileFor(scope, id);
        if (!file.exists()) {
            return null;
        }
        try {
            obj = FilesKt.readBytes(file);
        } catch (Throwable e) {
            obj = ResultKt.createFailure(e);
        }
        // A read failure gives null.
        byte[] bytes = (byte[]) (obj instanceof Result.Failure ? null : obj);
        if (bytes == null) {
            return null;
        }
        try {
            Gson gson2 = gson;
            String json = new String(bytes, Charsets.UTF_8);
            Type type = new MapTypeToken2().getType();
            Object parsed = gson2.fromJson(json, TypeToken.get(type));
            // Content that fails to parse, or parses to something other than a map, gives null. On
            // success the original bytes are returned, not a re-serialized copy.
            if (parsed instanceof Map) {
                objFromJson = (Map) parsed;
            } else {
                objFromJson = null;
            }
        } catch (Throwable th) {
            objFromJson = null;
        }
        if (((Map) (objFromJson instanceof Result.Failure ? null : objFromJson)) != null) {
            return bytes;
        }
        return null;
    }

    /**
     * Before init this silently does nothing.
     */
    public synchronized void write(DataBundleId scope, String id, Map map) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (root != null) {
            saveMap(scope, id, map);
        }
    }

    /**
     * Loads, edits and rewrites the whole file. Removing a key that is not there still rewrites
     * the file and, for BUNDLE scope, still schedules a sync.
     */
    public synchronized void removeValue(DataBundleId scope, String id, String key) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(key, "key");
        Map map = loadMap(scope, id);
        map.remove(key);
        saveMap(scope, id, map);
    }

    /**
     * Replaces any existing value for key. The whole map is saved again, so other keys stay as
     * loaded.
     */
    public synchronized void putValue(DataBundleId scope, String id, String key, Object value) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(key, "key");
        Map map = loadMap(scope, id);
        map.put(key, value);
        saveMap(scope, id, map);
    }

    /**
     * Renames the BUNDLE-scope file from the legacy id to the new id only if the old file exists
     * and the new one does not, so data already stored under the new id is kept. The result of
     * renameTo is ignored, param-scope files are not moved, and no sync is scheduled.
     */
    public static void migrateId(String legacy, String ulid) {
        Intrinsics.checkNotNullParameter(legacy, "legacy");
        Intrinsics.checkNotNullParameter(ulid, "ulid");
        if (root == null) {
            return;
        }
        DataBundleId scope = DataBundleId.BUNDLE;
        File fileData = fileFor(scope, legacy);
        File fileNewData = fileFor(scope, ulid);
        if (fileData.exists() && !fileNewData.exists()) {
            fileData.renameTo(fileNewData);
        }
    }

    /**
     * Deletes only the BUNDLE-scope file; a param file with the same id stays in place.
     */
    public static void deleteBundle(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (root != null) {
            fileFor(DataBundleId.BUNDLE, id).delete();
        }
    }
}
