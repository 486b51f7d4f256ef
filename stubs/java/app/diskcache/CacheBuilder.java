// Stands in for coil.disk.DiskCache.Builder under the word name app.diskcache.CacheBuilder (its settings are set as fields);
// build hands them on to the real builder.
package app.diskcache;

import coil.disk.DiskCache;
import kotlinx.coroutines.CoroutineDispatcher;
import okio.FileSystem;
import okio.Path;

public final class CacheBuilder {
    public Path directory;
    public FileSystem fileSystem;
    public Double maxSizePercent;
    public Long minSize;
    public Long maxSize;
    public CoroutineDispatcher dispatcher;

    /** Settings left null keep the real builder's defaults. */
    public final DiskCache build() {
        DiskCache.Builder builder = new DiskCache.Builder();
        if (fileSystem != null) {
            builder.fileSystem(fileSystem);
        }
        if (maxSizePercent != null) {
            builder.maxSizePercent(maxSizePercent);
        }
        if (minSize != null) {
            builder.minimumMaxSizeBytes(minSize);
        }
        if (maxSize != null) {
            builder.maximumMaxSizeBytes(maxSize);
        }
        if (directory != null) {
            builder.directory(directory);
        }
        if (dispatcher != null) {
            builder.cleanupDispatcher(dispatcher);
        }
        return builder.build();
    }
}
