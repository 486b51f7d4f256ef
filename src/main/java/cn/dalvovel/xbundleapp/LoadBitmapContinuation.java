package cn.dalvovel.xbundleapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Set;

/**
 * Coroutine body that reads the file at path and decodes it into a Bitmap. The result is null when
 * the file cannot be read or decoded.
 */
public final class LoadBitmapContinuation extends E4.j_2 implements L4.p_2 {
    public final InstallActivity activity;
    public final String path;


    public LoadBitmapContinuation(InstallActivity installActivity, String path, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = installActivity;
        this.path = path;
    }

    @Override
    public final Object e(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((LoadBitmapContinuation) i((kotlin.coroutines.Continuation) completion, coroutineScope)).j(x4.u_2.a);
    }

    /**
     * Each invocation gets a fresh instance that shares the activity and path.
     */
    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
        return new LoadBitmapContinuation(this.activity, this.path, completion);
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        Bitmap bitmap = null;
        try {
            InstallActivity installActivity = this.activity;
            String path = this.path;
            Set set = InstallActivity.HIDDEN_CAPS;
            installActivity.getClass();
            byte[] bytes = InstallActivity.downloadBytes(path, null);
            // When no bytes are available, the result is null rather than an empty bitmap.
            if (bytes == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }
}
