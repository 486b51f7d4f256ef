/*
 * Runnable that keeps re-posting itself on the activity's handler in one of two loops chosen by
 * mode. Mode 0 checks for a stored TV identity while the activity is resumed and not finishing,
 * starts a TvPollHandler through X4.B_2.v when none is running, and reschedules itself. Any other
 * mode moves the stage view to the next entry of TvActivity.offsets every ten minutes.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.List;

public final class TvRotationTask implements Runnable {
    public final int mode;
    public final TvActivity activity;

    public TvRotationTask(TvActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TvActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Once the activity is no longer resumed or is finishing, this run posts nothing,
                // so the loop stops until something posts it again.
                if (activity.resumed && !activity.isFinishing()) {
                    // polling is set true before the handler is launched, so later ticks skip
                    // launching while it stays set.
                    if (!activity.polling && !activity.paused) {
                        Context applicationContext = activity.getApplicationContext();
                        M4.j_2.b(applicationContext);
                        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("xb_tv_identity", 0);
                        String tvId = sharedPreferences.getString("tvId", null);
                        // Polling needs all three stored values, tvId, a base64url key "k" that
                        // decodes, and "poll"; any that is missing or fails to decode leaves
                        // tvPollId null, and this tick starts nothing.
                        TvPollId tvPollId = null;
                        if (tvId != null) {
                            String encodedKey = sharedPreferences.getString("k", null);
                            if (encodedKey != null) {
                                byte[] key;
                                try {
                                    key = CryptoUtil.base64UrlDecode(encodedKey);
                                } catch (Throwable e) {
                                    key = null;
                                }
                                if (key != null) {
                                    String poll = sharedPreferences.getString("poll", null);
                                    tvPollId = poll != null ? new TvPollId(key, tvId, poll) : null;
                                }
                            }
                        }
                        if (tvPollId != null) {
                            activity.polling = true;
                            X4.B_2.v(activity.scope, null, new TvPollHandler(activity, applicationContext, tvPollId, null), 3);
                        }
                    }
                    // Example: when the current time has reached nextPollAt and at least one board
                    // id exists, the next tick comes in 30 s, otherwise in 2 s; this runs even
                    // while paused or polling.
                    long delay = System.currentTimeMillis() >= activity.nextPollAt && !activity.boardIds.isEmpty() ? 30000L : 2000L;
                    activity.handler.postDelayed(this, delay);
                }
                return;
            default:
                // The index wraps, so with 4 offsets index 3 moves to 0; an empty offsets list
                // makes the modulo throw ArithmeticException.
                activity.offsetIndex = (activity.offsetIndex + 1) % TvActivity.offsets.size();
                x4.f_2 pair = (x4.f_2) TvActivity.offsets.get(activity.offsetIndex);
                int intValue = ((Number) pair.a).intValue();
                int intValue2 = ((Number) pair.b).intValue();
                View view = activity.stage;
                if (view != null) {
                    // Animates the stage to the pair's x and y converted by activity.dp over 1.2
                    // s, then schedules the next shift in 600000 ms, which is ten minutes.
                    view.animate().translationX(activity.dp(intValue)).translationY(activity.dp(intValue2)).setDuration(1200L).start();
                    activity.handler.postDelayed(this, 600000L);
                    return;
                } else {
                    M4.j_2.h("stage");
                    throw null;
                }
        }
    }
}
