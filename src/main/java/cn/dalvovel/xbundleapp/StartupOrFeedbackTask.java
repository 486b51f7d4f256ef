/*
 * Runnable whose behaviour is fixed by which constructor built it. The TvActivity form logs the
 * time since a start timestamp and the theme, then launches the startup dashboard coroutine in the
 * activity's scope. The list form looks up wishes, saves them along with the check time, and posts
 * the finished, unseen ones to the main thread.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class StartupOrFeedbackTask implements Runnable {
    public final long timestamp;
    public final Object source;
    public final Object target;
    public final int mode;

    /**
     * timestamp must come from SystemClock.elapsedRealtime(), because run subtracts it from that
     * clock. A start at 10000 and a run at 10450 log first_frame_ms=450.
     */
    public StartupOrFeedbackTask(long time, TvActivity source, LinearLayout target) {
        mode = 0;
        timestamp = time;
        this.source = source;
        this.target = target;
    }

    /**
     * Here timestamp is saved as "wish.lastCheck" once a lookup succeeds, and items is the list
     * handed to WishApi.lookupWishes.
     */
    public StartupOrFeedbackTask(List items, Context ctx, long now) {
        mode = 1;
        this.source = items;
        this.target = ctx;
        this.timestamp = now;
    }

    @Override
    public final void run() {
        long j = timestamp;
        switch (mode) {
            case 0:
                Log.i("XBTV", "startup first_frame_ms=" + (SystemClock.elapsedRealtime() - j) + " theme=" + ThemeColors.themeName(((TvActivity) source)));
                TvActivity activity2 = (TvActivity) source;
                X4.B_2.v(activity2.scope, null, (kotlin.jvm.functions.Function2<Object, Object, Object>) (scope, cont) -> StartupDashboardCoroutineKt.startupDashboardCoroutine(activity2, (LinearLayout) target, j, (kotlin.coroutines.Continuation) cont), 3);
                return;
            default:
                try {
                    // A null lookup leaves the stored wishes and the check time untouched. The
                    // finally clears AppHelper.checking even when the lookup throws.
                    List<WishItem> lookupWishes = WishApi.lookupWishes((List) source);
                    if (lookupWishes != null) {
                        Context ctx = (Context) target;
                        ctx.getApplicationContext().getSharedPreferences("xb_feedback", 0).edit().putLong("wish.lastCheck", j).apply();
                        AppHelper.wishStore.saveWishes(ctx, lookupWishes);
                        Set<String> seenWishIds = AppHelper.seenWishIds(ctx);
                        ArrayList arrayList = new ArrayList<>();
                        for (Object next : WishApi.pickLatestPerBundle(lookupWishes)) {
                            WishItem wishItem = (WishItem) next;
                            // Only the latest wish per bundle is considered. It is kept when its
                            // status is "done", its id is non-empty and that id is not in the seen
                            // set.
                            if (M4.j_2.a(wishItem.status, "done") && wishItem.id.length() > 0 && !seenWishIds.contains(wishItem.id)) {
                                arrayList.add(next);
                            }
                        }
                        if (!arrayList.isEmpty()) {
                            new Handler(Looper.getMainLooper()).post(new TaskRunnable2(16, ctx, arrayList));
                        }
                    }
                    return;
                } finally {
                    AppHelper.checking = false;
                }
        }
    }
}
