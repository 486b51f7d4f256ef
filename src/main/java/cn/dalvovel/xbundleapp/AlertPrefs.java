/*
 * Decides when each brick, keyed by bid, may be fetched again, using three kinds of state:
 * last-fetch times in one SharedPreferences file, "bid|ok" and "bid|fail" times in a ledger file,
 * and an in-memory failure count per bid. initPrefs opens both files, and until it runs each
 * getter returns null. After an attempt, recordResult updates the ledger and the count, and if the
 * bid was marked in flight it posts a notice to the main thread. shouldFetch and nextAllowedAt
 * read that same state and leave the schedule and backoff math to IntervalSchedule.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AlertPrefs {
    /**
     * Maps a bid to its last fetch time in milliseconds; an absent key means the brick was never
     * fetched.
     */
    public static SharedPreferences fetchPrefs;
    public static SharedPreferences ledgerPrefs;
    /**
     * recordResult copies this to a local before the null check, so the check and the post use the
     * same callback.
     */
    public static volatile TemplateRefreshCallback listener;
    /**
     * Failure count per bid, guarded by locking the map itself; readers treat a missing entry as a
     * count of 1.
     */
    public static final HashMap<String, Integer> pendingCounts = new HashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bids awaiting a result, guarded by locking the set; only a bid found here makes recordResult
     * notify the listener.
     */
    public static final HashSet<String> inFlight = new HashSet<>();

    public static void initPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        // Both fetchPrefs and ledgerPrefs are opened here. While ledgerPrefs is null, ledger reads
        // return null and ledger writes are skipped.
        fetchPrefs = context.getSharedPreferences("xb_brick_lastfetch", 0);
        ledgerPrefs = context.getSharedPreferences("xb_brick_fetchledger", 0);
    }

    public static void clearAll(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        // Opens the files on demand; only the last-fetch file is cleared, while the ledger and the
        // counts stay.
        if (fetchPrefs == null) {
            initPrefs(context);
        }
        SharedPreferences sharedPreferences = fetchPrefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    public static Long getLastFetch(String bid) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        SharedPreferences edit = fetchPrefs;
        // Checking contains first keeps a missing entry, returned as null, apart from a stored 0.
        if (edit == null || !edit.contains(bid)) {
            return null;
        }
        SharedPreferences sharedPreferences = fetchPrefs;
        if (sharedPreferences != null) {
            return Long.valueOf(sharedPreferences.getLong(bid, 0));
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    public static void clearLastFetch(String bid) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        SharedPreferences edit = fetchPrefs;
        if (edit != null) {
            edit.edit().remove(bid).apply();
        }
    }

    // Due when the schedule says so, on a new day for scheduled bricks, or once the retry delay after a failure has passed.
    public static boolean shouldFetch(String bid, Map<String, ?> map, long j) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        Long lastFetch = getLastFetch(bid);
        IntervalSchedule presets = IntervalSchedule.INSTANCE;
        if (IntervalSchedule.shouldRun(map, lastFetch, j, null)) {
            return true;
        }
        // Fallback for interval or "at" schedules: a fetch is due once at least 3000 ms have
        // passed and the calendar year or day of year has changed. A last fetch at 23:59:58 and
        // now at 00:00:00 the next day is only 2000 ms apart, so this rule does not fire.
        if (map != null && (map.get("interval") != null || map.get("at") != null) && lastFetch != null) {
            if (j - lastFetch.longValue() >= 3000) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(lastFetch.longValue());
                Calendar instance2 = Calendar.getInstance();
                instance2.setTimeInMillis(j);
                if (instance.get(1) != instance2.get(1) || instance.get(6) != instance2.get(6)) {
                    return true;
                }
            }
        }
        Long failedAt = getFailedAt(bid);
        HashMap<String, Integer> hashMap = pendingCounts;
        Integer num;
        synchronized (hashMap) {
            num = hashMap.get(bid);
        }
        // The count defaults to 1, the same default nextAllowedAt uses, so both compute the same
        // delay.
        int count = num != null ? num.intValue() : 1;
        if (failedAt == null) {
            return false;
        }
        // A retry is due only while no fetch is newer than the failure and retryDelay has elapsed.
        // With a failure at 10000 and now at 70000, a 60000 delay gives true and a 61000 delay
        // gives false.
        if ((lastFetch == null || lastFetch.longValue() <= failedAt.longValue()) && j - failedAt.longValue() >= IntervalSchedule.retryDelay(count, j, map)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the milliseconds left until a retry is allowed, clamped at 0, or null when there is
     * no failure or a fetch is newer than it. A failure at 1000 with a 5000 delay, checked at
     * 4000, gives 2000.
     */
    public static Long nextAllowedAt(String bid, Map<String, ?> map, long j) {
        IntervalSchedule presets = IntervalSchedule.INSTANCE;
        Long lastFetch = getLastFetch(bid);
        Long failedAt = getFailedAt(bid);
        HashMap<String, Integer> hashMap = pendingCounts;
        Integer num;
        synchronized (hashMap) {
            num = hashMap.get(bid);
        }
        int count = num != null ? num.intValue() : 1;
        if (failedAt == null) {
            return null;
        }
        if (lastFetch != null && lastFetch.longValue() > failedAt.longValue()) {
            return null;
        }
        return Long.valueOf(Math.max(0L, (IntervalSchedule.retryDelay(count, j, map) + failedAt.longValue()) - j));
    }

    public static void recordResult(long j, String bid, boolean ok) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        // Read before the edit below, so the count logic compares against the previous failure and
        // not this one.
        Long failedAt = getFailedAt(bid);
        SharedPreferences sharedPreferences = ledgerPrefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (ok) {
                // Success drops the fail key, so getFailedAt then returns null and the retry paths
                // in shouldFetch and nextAllowedAt stop.
                edit.putLong(bid.concat("|ok"), j).remove(bid.concat("|fail"));
            } else {
                edit.putLong(bid.concat("|fail"), j);
            }
            edit.apply();
        }
        HashMap<String, Integer> hashMap = pendingCounts;
        synchronized (hashMap) {
            if (ok) {
                hashMap.remove(bid);
            } else {
                IntervalSchedule presets = IntervalSchedule.INSTANCE;
                Integer num = hashMap.get(bid);
                int i = 0;
                if (num != null) {
                    i = num.intValue();
                }
                Long lastFetch = getLastFetch(bid);
                // The failure streak grows only when no success followed the previous failure.
                if (i <= 0 || failedAt == null) {
                    i = 1;
                } else if (lastFetch == null || lastFetch.longValue() > failedAt.longValue()) {
                    i++;
                }
                hashMap.put(bid, Integer.valueOf(i));
            }
        }
        HashSet<String> hashSet = inFlight;
        boolean remove;
        synchronized (hashSet) {
            // remove reports whether the bid was present, so each in-flight mark produces at most
            // one notification.
            remove = hashSet.remove(bid);
        }
        TemplateRefreshCallback templateRefreshCallback = listener;
        if (remove && templateRefreshCallback != null) {
            // Posted through mainHandler so the callback runs on the main looper.
            mainHandler.post(new ActionRunnable(1, templateRefreshCallback, bid, ok));
        }
    }

    /**
     * Clears only the ledger keys; the in-memory failure count is left as it is.
     */
    public static void clearLedger(String bid) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        SharedPreferences sharedPreferences = ledgerPrefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove(bid.concat("|ok")).remove(bid.concat("|fail")).apply();
        }
    }

    /**
     * Null when the ledger is not open or holds no success time for bid.
     */
    public static Long getOkAt(String bid) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        SharedPreferences sharedPreferences = ledgerPrefs;
        if (sharedPreferences == null || !sharedPreferences.contains(bid.concat("|ok"))) {
            return null;
        }
        SharedPreferences sharedPreferences2 = ledgerPrefs;
        if (sharedPreferences2 != null) {
            return Long.valueOf(sharedPreferences2.getLong(bid.concat("|ok"), 0));
        }
        Intrinsics.throwUninitializedPropertyAccessException("ledger");
        throw null;
    }

    public static Long getFailedAt(String bid) {
        Intrinsics.checkNotNullParameter(bid, "bid");
        SharedPreferences sharedPreferences = ledgerPrefs;
        if (sharedPreferences == null || !sharedPreferences.contains(bid.concat("|fail"))) {
            return null;
        }
        SharedPreferences sharedPreferences2 = ledgerPrefs;
        if (sharedPreferences2 != null) {
            return Long.valueOf(sharedPreferences2.getLong(bid.concat("|fail"), 0));
        }
        Intrinsics.throwUninitializedPropertyAccessException("ledger");
        throw null;
    }
}
