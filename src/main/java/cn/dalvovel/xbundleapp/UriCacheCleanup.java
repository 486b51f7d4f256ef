/*
 * Coroutine step for InstallActivity that reads the bytes behind a Uri through
 * ShareBundles.readUriBytes and returns that result. Afterwards, a file Uri whose resolved path
 * lies inside the app's cache directory is deleted. Other Uris and paths are left alone.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class UriCacheCleanup extends E4.j_2 implements L4.p_2 {
    public final InstallActivity activity;
    public final Uri uri;

    public UriCacheCleanup(InstallActivity activity, Uri uri, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Object e(Object obj, Object continuation) {
        // Builds a new instance for the continuation and runs its body straight away with Unit.
        return ((UriCacheCleanup) i((kotlin.coroutines.Continuation) continuation, (kotlinx.coroutines.CoroutineScope) obj)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new UriCacheCleanup(this.activity, this.uri, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        Uri uri = this.uri;
        Context context = this.activity;
        // The read happens first, so the file is deleted only after its contents have been taken.
        AbstractMarker result = ShareBundles.readUriBytes(context, uri);
        // A file handed over through the app's own cache is removed once it has been read
        if (M4.j_2.a(uri.getScheme(), "file")) {
            String path = uri.getPath();
            if (path != null) {
                try {
                    // The canonical form resolves ".." parts and symbolic links, so the file is
                    // compared by its real location.
                    File file = new File(path).getCanonicalFile();
                    // The trailing separator makes the prefix test require a real child. With the
                    // cache dir at /x/cache, the path /x/cache2/a does not match.
                    String dir = context.getCacheDir().getCanonicalPath() + File.separator;
                    if (file.getPath().startsWith(dir)) {
                        // The result of delete is ignored, and the read result is returned either
                        // way.
                        file.delete();
                    }
                } catch (IOException e) {
                    // The path cannot be resolved; the file is left in place.
                }
            }
        }
        return result;
    }
}
