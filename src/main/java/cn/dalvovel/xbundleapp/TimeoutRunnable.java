/*
 * One poll step of SyncActivity's join wait, which does nothing once SyncActivity.isAlive reports
 * the activity gone. At or after the deadline it clears pending.a and renders the TIMED_OUT state.
 * Before the deadline it launches another poll through SyncManager.launchSync, with a
 * JoinPollContinuation that carries the same pending, disposables, alive, ids, result and form
 * objects.
 */
package cn.dalvovel.xbundleapp;

import java.util.Set;

public final class TimeoutRunnable implements Runnable {
    public final long deadline;
    public final M4.r_2 pending;
    public final M4.m_2 alive;
    public final SyncActivity activity;
    public final M4.r_2 result;
    public final FormViewBuilder form;
    public final M4.r_2 disposables;
    public final Set ids;

    public TimeoutRunnable(long deadline, M4.r_2 pending, M4.m_2 alive, SyncActivity activity, M4.r_2 result, FormViewBuilder form, M4.r_2 disposables, Set ids) {
        this.deadline = deadline;
        this.pending = pending;
        this.alive = alive;
        this.activity = activity;
        this.result = result;
        this.form = form;
        this.disposables = disposables;
        this.ids = ids;
    }

    @Override
    public final void run() {
        M4.m_2 alive = this.alive;
        SyncActivity syncActivity = this.activity;
        if (SyncActivity.isAlive(alive, syncActivity)) {
            long jCurrentTimeMillis = System.currentTimeMillis();
            long j = this.deadline;
            M4.r_2 pending = this.pending;
            M4.r_2 result = this.result;
            FormViewBuilder form = this.form;
            // deadline is compared against System.currentTimeMillis, so it is wall-clock
            // milliseconds; with a deadline of 5000, a run at exactly 5000 already times out.
            if (jCurrentTimeMillis >= j) {
                pending.a = null;
                SyncActivity.renderGiveStatus(result, syncActivity, form, ConnectionState.TIMED_OUT, null);
            } else {
                SyncManager.launchSync(new JoinPollContinuation(pending, syncActivity, this.disposables, alive, this.ids, result, form), new SyncPairCoroutine(1, null, 2));
            }
        }
    }
}
