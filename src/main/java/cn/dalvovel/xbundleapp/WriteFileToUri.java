package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.OutputStream;

/**
 * Writes the bytes returned by J4.m_2.R for $file to $uri through the activity's content resolver.
 * j yields true only after a full write. It yields false when neither open mode gives a stream, or
 * when any result is a kotlin.Result.Failure.
 */
public final class WriteFileToUri extends E4.j_2 implements L4.p_2 {
    public Object L$0;
    public final File $file;
    public final BackupActivity $activity;
    public final Uri $uri;

    public WriteFileToUri(File file, BackupActivity activity, Uri uri, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$file = file;
        this.$activity = activity;
        this.$uri = uri;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((WriteFileToUri) i((kotlin.coroutines.Continuation) continuation, scope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        WriteFileToUri writeFileToUri = new WriteFileToUri(this.$file, this.$activity, this.$uri, continuation);
        writeFileToUri.L$0 = value;
        return writeFileToUri;
    }

    @Override
    public final Object j(Object obj) {
        Context context = this.$activity;
        x4.a_2.d(obj);
        // This runs before and outside every try, so a failure here escapes j instead of becoming
        // false.
        byte[] bytes = J4.m_2.R(this.$file);
        Object result;
        try {
            // "wt" asks the provider to truncate, so shorter content leaves none of the old bytes
            // behind.
            result = context.getContentResolver().openOutputStream(this.$uri, "wt");
        } catch (Throwable th) {
            result = x4.a_2.b(th);
        }
        OutputStream outputStream2 = (OutputStream) (result instanceof kotlin.Result.Failure ? null : result);
        if (outputStream2 == null) {
            // Fall back to plain write mode when truncation is not supported
            try {
                result = context.getContentResolver().openOutputStream(this.$uri, "w");
            } catch (Throwable th2) {
                result = x4.a_2.b(th2);
            }
            outputStream2 = (OutputStream) (result instanceof kotlin.Result.Failure ? null : result);
        }
        try {
            kotlin.Unit unit = null;
            if (outputStream2 != null) {
                try {
                    outputStream2.write(bytes);
                } catch (Throwable th3) {
                    // J5.c_2.g runs on both paths: with the throwable here, which is then rethrown
                    // to the outer catch, and with null after success.
                    J5.c_2.g(outputStream2, th3);
                    throw th3;
                }
                J5.c_2.g(outputStream2, null);
                unit = x4.u_2.a;
            }
            // A null stream after both open modes gives false here rather than an exception.
            result = unit != null;
        } catch (Throwable th4) {
            result = x4.a_2.b(th4);
        }
        return result instanceof kotlin.Result.Failure ? Boolean.FALSE : result;
    }
}
