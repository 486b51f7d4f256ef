/*
 * Decodes an image file into a bitmap and stores it in DashImageCache.memoryCache under a key, as
 * a coroutine body. i creates a fresh copy bound to a new continuation and scope, e builds that
 * copy and runs its j at once, and j does the load. Afterwards the key is removed from
 * DashImageCache.pendingKeys.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class LoadBitmapCoroutine extends E4.j_2 implements L4.p_2 {
    public Object scope;
    public final File file;
    public final String key;

    public LoadBitmapCoroutine(File file, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.key = str;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Builds a new instance through i rather than reusing this one, so each run has its own
        // scope field.
        LoadBitmapCoroutine loadBitmapCoroutine = (LoadBitmapCoroutine) i((kotlin.coroutines.Continuation) obj2, (kotlinx.coroutines.CoroutineScope) obj);
        kotlin.Unit unit = x4.u_2.a;
        loadBitmapCoroutine.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object scope) {
        LoadBitmapCoroutine loadBitmapCoroutine = new LoadBitmapCoroutine(this.file, this.key, continuation);
        loadBitmapCoroutine.scope = scope;
        return loadBitmapCoroutine;
    }

    @Override
    public final Object j(Object obj) {
        File file = this.file;
        String str = this.key;
        x4.a_2.d(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        try {
            // A missing file leaves the cache untouched, and the finally block still clears the
            // pending key.
            if (file.exists()) {
                Object objB;
                try {
                    // Anything thrown by decodeFile is caught here, so a bad file does not escape
                    // the coroutine.
                    objB = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (Throwable th) {
                    objB = x4.a_2.b(th);
                }

                // A result of type kotlin.Result.Failure, or a null from decodeFile, is treated as no bitmap, and
                // nothing is cached.
                Bitmap bitmap = objB instanceof kotlin.Result.Failure ? null : (Bitmap) objB;
                if (bitmap != null) {
                    DashImageCache.memoryCache.put(str, bitmap);
                }
            }
            return x4.u_2.a;
        } finally {
            // Runs on every exit from the try, including a missing file or a throw from the cache
            // put, so the key is always taken out of pendingKeys.
            DashImageCache.pendingKeys.remove(str);
        }
    }
}
