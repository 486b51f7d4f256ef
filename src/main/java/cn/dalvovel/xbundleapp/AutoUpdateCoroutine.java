/*
 * Coroutine body started with MainActivity that either runs a bundle sync in AUTO mode or skips
 * it. e builds a fresh copy through i and runs j, which reads the auto-update switch from the
 * xb_pending preferences and returns the resulting BatchResult.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public final class AutoUpdateCoroutine extends E4.j_2 implements L4.p_2 {
    public final MainActivity activity;

    public AutoUpdateCoroutine(MainActivity activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object p1) {
        // Each start gets a new instance bound to the same activity; p1 is not kept.
        return new AutoUpdateCoroutine(this.activity, continuation);
    }

    @Override
    public final Object e(Object p1, Object p2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) p1;
        return ((AutoUpdateCoroutine) i((kotlin.coroutines.Continuation) p2, scope)).j(x4.u_2.a);
    }

    @Override
    public final Object j(Object p0) {
        BatchResult batchResult;
        x4.a_2.d(p0);
        com.google.gson.Gson gson = BundleUpdater.gson;
        Context applicationContext = this.activity.getApplicationContext();
        M4.j_2.d(applicationContext, "getApplicationContext(...)");
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("xb_pending", 0);
        // The switch defaults to true and a null preferences object counts as on, so only an
        // explicit false skips the sync.
        if (sharedPreferences != null ? !sharedPreferences.getBoolean("xb_auto_update", true) : false) {
            ReentrantLock reentrantLock = BundleUpdater.updateLock;
            // tryLock never waits: if the lock is held, the pending ids are left as they are, and
            // EMPTY is still returned.
            if (reentrantLock.tryLock()) {
                try {
                    PendingIdStore.INSTANCE.clearPending();
                } finally {
                    reentrantLock.unlock();
                }
            }
            batchResult = BatchResult.EMPTY;
        } else {
            batchResult = BundleUpdater.syncBundles(ChoiceMode.AUTO);
        }
        return batchResult;
    }
}
