/*
 * Decodes logo.png from a bundle's dir as a coroutine body, shrunk by a power-of-two sample size
 * picked from maxSize, and returns null when any step throws. It reads the image bounds first,
 * chooses the sample size, then decodes the file a second time with it. e builds a fresh task
 * through i, which stores the scope, and runs j on it.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.BitmapFactory;

import java.io.File;

public final class LogoDecodeTask extends E4.j_2 implements L4.p_2 {
    public Object scope;
    public final BundleInfo bundle;
    /**
     * Target edge length; sampling stops once either side is no more than twice this value.
     */
    public final int maxSize;

    public LogoDecodeTask(BundleInfo bundleInfo, int i, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.bundle = bundleInfo;
        this.maxSize = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((LogoDecodeTask) i((kotlin.coroutines.Continuation) obj2, scope)).j(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object obj) {
        LogoDecodeTask logoDecodeTask = new LogoDecodeTask(this.bundle, this.maxSize, completion);
        logoDecodeTask.scope = obj;
        return logoDecodeTask;
    }

    @Override
    public final Object j(Object obj) {
        // Rethrows if the value this task resumed with is a failure.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        Object objB;
        try {
            String path = new File(this.bundle.dir, "logo.png").getPath();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
            // allocated; for a missing or unreadable file they stay at -1, so the loop stops at
            // once.
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halve the sample size until either side drops to twice the target size
            while (true) {
                int sampleSize = options.inSampleSize;
                int limit = this.maxSize * 2;
                // For a 1000x800 image with maxSize 100 the limit is 200: size 1 gives 1000x800, 2
                // gives 500x400, 4 gives 250x200, and since 200 is not above 200 the decode uses
                // 4.
                if (bounds.outWidth / sampleSize > limit && bounds.outHeight / sampleSize > limit) {
                    options.inSampleSize = sampleSize * 2;
                    continue;
                }
                objB = BitmapFactory.decodeFile(path, options);
                break;
            }
        } catch (Throwable th) {
            objB = kotlin.ResultKt.createFailure(th);
        }
        // Any thrown error becomes null here, and decodeFile can itself return null when the file
        // cannot be decoded.
        return objB instanceof kotlin.Result.Failure ? null : objB;
    }
}
