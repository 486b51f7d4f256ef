/*
 * Builds one of two image caches on demand when invoked as a Kotlin Function0. Kind 0 returns a
 * new in-memory bitmap cache sized from the device's per-app memory class. Any other kind returns
 * a disk cache under the app cache directory. The disk cache is kept in the shared
 * AppState.instance field and guarded by AppState.LOCK, so after the first build every factory
 * with a non-zero kind hands back that same instance. Each kind-0 invoke builds a fresh memory
 * cache.
 */
package app.imagecache;

import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.io.FilesKt;
import app.util.AppState;
import app.util.BitmapDefaults;

import formconfig.view.ArchiveFile;

import M4.j_2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public final class CacheFactory implements Function0 {
    /**
     * Selects the cache to build: 0 for memory, any other value for the shared disk cache.
     */
    public final int kind;
    public final ArchiveFile archiveFile;
    /** The application context the caches are sized for and kept in (an archive carries none). */
    public final Context context;

    public CacheFactory(ArchiveFile archiveFile, int kind, Context context) {
        this.kind = kind;
        this.archiveFile = archiveFile;
        // Only the application context is kept, so the factory never holds on to an Activity
        // passed by a caller.
        this.context = context.getApplicationContext();
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // memory cache sized from the device's memory class
                Context context = this.context;
                Bitmap.Config config = BitmapDefaults.DEFAULT_CONFIG;
                // Share of the memory class given to the strong cache: 20% normally, 15% on
                // low-RAM devices; if the ActivityManager lookup throws, 20% stands.
                double percent = 0.2;
                try {
                    Object systemService = context.getSystemService(ActivityManager.class);
                    j_2.b(systemService);
                    if (((ActivityManager) systemService).isLowRamDevice()) {
                        percent = 0.15;
                    }
                } catch (Exception e) {
                }
                // The same weak reference store is handed both to the strong cache and to the
                // returned composite cache.
                coil.memory.RealWeakMemoryCache referenceStore = new coil.memory.RealWeakMemoryCache();
                int maxSize;
                if (percent > 0.0) {
                    Bitmap.Config config2 = BitmapDefaults.DEFAULT_CONFIG;
                    // Fallback of 256 MB, used when the ActivityManager lookup fails.
                    int memoryClass = 256;
                    try {
                        Object systemService2 = context.getSystemService(ActivityManager.class);
                        j_2.b(systemService2);
                        ActivityManager activityManager = (ActivityManager) systemService2;
                        // When bit 0x100000 of the application flags is set, the large memory
                        // class is used instead of the normal one.
                        memoryClass = (context.getApplicationInfo().flags & 0x100000) != 0 ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
                    } catch (Exception e) {
                    }
                    double kilobyte = 1024;
                    // The memory class is in megabytes, so bytes = percent × MB × 1024 × 1024; for
                    // example, 0.2 × 256 gives 53,687,091 bytes after truncation.
                    maxSize = (int) (percent * memoryClass * kilobyte * kilobyte);
                } else {
                    maxSize = 0;
                }
                // A non-positive size (percent not above 0) yields an empty strong cache that
                // still wraps the weak store.
                coil.memory.StrongMemoryCache strongStore = maxSize > 0 ? new coil.memory.RealStrongMemoryCache(maxSize, referenceStore) : new coil.memory.EmptyStrongMemoryCache(referenceStore);
                return new coil.memory.RealMemoryCache(strongStore, referenceStore);
            }
            default: {
                // disk cache, created once and shared
                ArchiveFile archiveFile2 = this.archiveFile;
                AppState lock = AppState.LOCK;
                Context context2 = this.context;
                coil.disk.DiskCache diskStore;
                // The check happens inside the lock, so only the first caller across all factories
                // builds the disk cache and later callers get the stored one.
                synchronized (lock) {
                    diskStore = AppState.instance;
                    if (diskStore == null) {
                        coil.disk.DiskCache.Builder builder = new coil.disk.DiskCache.Builder();
                        builder.fileSystem(okio.FileSystem.SYSTEM);
                        // The size is 2% of the volume, clamped between 10 MiB (10485760) and 250
                        // MiB (262144000).
                        builder.maxSizePercent(0.02);
                        builder.minimumMaxSizeBytes(10485760L);
                        builder.maximumMaxSizeBytes(262144000L);
                        CoroutineDispatcher dispatcherHolder = Dispatchers.getDefault();
                        // Cleanup work runs on the IO dispatcher.
                        builder.cleanupDispatcher(Dispatchers.getIO());
                        Bitmap.Config config3 = BitmapDefaults.DEFAULT_CONFIG;
                        File cacheDir = context2.getCacheDir();
                        // getCacheDir may return null; failing here avoids building a cache with
                        // no directory.
                        if (cacheDir == null) {
                            throw new IllegalStateException("cacheDir == null");
                        }
                        // mkdirs creates any missing parents; its result is not checked, so a
                        // directory that already exists is fine.
                        cacheDir.mkdirs();
                        // Cache files live in the image_cache subfolder of the app cache
                        // directory.
                        File fA = FilesKt.resolve(cacheDir, "image_cache");
                        String str3 = okio.Path.DIRECTORY_SEPARATOR;
                        builder.directory(okio.Path.get(fA));
                        diskStore = builder.build();
                        AppState.instance = diskStore;
                    }
                }
                return diskStore;
            }
        }
    }
}
