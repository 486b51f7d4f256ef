/*
 * Clears image caches for the main activity as a coroutine step. It passes each directory from
 * MainActivity.imageCacheDirs to J4.m_2.P, then clears Glide's disk cache and returns the outcome
 * wrapped in x4.h. e builds a fresh instance through i, which stores the scope, and then runs j on
 * it.
 */
package cn.dalvovel.xbundleapp;

import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Iterator;

public final class ClearCacheContinuation2 extends E4.j_2 implements L4.p_2 {
    public ClearCacheContinuation2(MainActivity act, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.act = act;
    }

    public Object scope;

    public final MainActivity act;

    @Override
    public final Object e(Object p1, Object p2) {
        return ((ClearCacheContinuation2) this.i((kotlin.coroutines.Continuation) p2, (kotlinx.coroutines.CoroutineScope) p1)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
        // Each call makes a new instance bound to the same activity, carrying the given
        // completion.
        ClearCacheContinuation2 task = new ClearCacheContinuation2(this.act, completion);
        task.scope = value;
        return task;
    }

    @Override
    public final Object j(Object result) {
        x4.a_2.d(result);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scope;
        MainActivity act = this.act;
        Iterator iterator = MainActivity.imageCacheDirs(act).iterator();
        while (iterator.hasNext()) {
            J4.m_2.P((File) iterator.next());
        }
        Object outcome;
        try {
            Glide glide = Glide.get(act);
            // The disk cache may only be cleared off the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.clearDiskCache();
            outcome = x4.u_2.a;
        } catch (Throwable t) {
            // Any failure, including the main-thread check, is captured through x4.a_2.b rather
            // than thrown, so the caller receives it inside the returned x4.h.
            outcome = x4.a_2.b(t);
        }
        return new x4.h(outcome);
    }
}
