package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.File;

/** The app's local data on disk, emptied when the user revokes the privacy consent (MainActivityAction2 kind 6). */
public final class AppData {
    private AppData() {
    }

    /** Empties the cache folders (rendered images, downloads in progress). */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /** Empties the files the app keeps: installed bundles, boards, alerts, credentials and its databases. */
    public static void clearFiles(Context context) {
        deleteChildren(context.getFilesDir());
        deleteChildren(new File(context.getApplicationInfo().dataDir, "databases"));
        deleteChildren(context.getNoBackupFilesDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
