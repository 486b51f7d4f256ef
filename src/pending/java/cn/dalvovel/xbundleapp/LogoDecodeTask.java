package cn.dalvovel.xbundleapp;

import android.graphics.BitmapFactory;

import java.io.File;

public final class LogoDecodeTask extends E4.SuspendLambda implements L4.Function2 {
    public Object scope;
    public final BundleInfo bundle;
    public final int maxSize;

    public LogoDecodeTask(BundleInfo bundleInfo, int i, C4.Continuation completion) {
        super(2, completion);
        this.bundle = bundleInfo;
        this.maxSize = i;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        X4.CoroutineScope scope = (X4.CoroutineScope) obj;
        return ((LogoDecodeTask) i((C4.Continuation) obj2, scope)).j(x4.Unit.a);
    }

    @Override
    public final C4.Continuation i(C4.Continuation completion, Object obj) {
        LogoDecodeTask logoDecodeTask = new LogoDecodeTask(this.bundle, this.maxSize, completion);
        logoDecodeTask.scope = obj;
        return logoDecodeTask;
    }

    @Override
    public final Object j(Object obj) {
        x4.ResultKt.d(obj);
        X4.CoroutineScope coroutineScope = (X4.CoroutineScope) this.scope;
        Object objB;
        try {
            String path = new File(this.bundle.dir, "logo.png").getPath();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image dimensions; no pixels are decoded.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halve the sample size until either side drops to twice the target size
            while (true) {
                int sampleSize = options.inSampleSize;
                int limit = this.maxSize * 2;
                if (bounds.outWidth / sampleSize > limit && bounds.outHeight / sampleSize > limit) {
                    options.inSampleSize = sampleSize * 2;
                    continue;
                }
                // If the size could not be read, the loop stops at a sample size of 1. This decode
                // then returns null for an unreadable file.
                objB = BitmapFactory.decodeFile(path, options);
                break;
            }
        } catch (Throwable th) {
            objB = x4.ResultKt.b(th);
        }
        // Any exception in reading or decoding yields null instead of propagating.
        return objB instanceof x4.Failure ? null : objB;
    }
}
