/*
 * Continues two steps of joining another device, and label picks the step: label 1 handles the
 * join request's result, label 0 handles one poll of the sync state. A successful request shows
 * the WAITING status and posts a TimeoutRunnable to the activity's main handler after 3 s, with a
 * deadline 10 minutes ahead. A poll either finds a device to join and shows JOINED, or reposts the
 * poll runnable after another 3 s. Both steps do nothing unless SyncActivity.isAlive holds for
 * joinState and the activity. outerState carries the scheduled runnable and is set to null once a
 * device is found.
 */
package cn.dalvovel.xbundleapp;

import java.util.Iterator;
import java.util.Set;

public final class JoinPollContinuation implements L4.l_2 {
    public final M4.r_2 outerState;
    public final SyncActivity activity;
    public final M4.m_2 joinState;
    public final Object onFailure;
    public final M4.r_2 pollTick;
    public final FormViewBuilder session;
    public final Set excludedIds;
    /**
     * Chosen by which constructor ran and never changed: 0 sends g to handlePollResult, 1 to
     * handleRequestResult.
     */
    public final int label;

    /**
     * Request-step constructor: onFailure is a TaskUiAction that gets every error except a 409,
     * and pollTick is the status reference handed to renderGiveStatus.
     */
    public JoinPollContinuation(M4.r_2 outerState, SyncActivity syncActivity, M4.m_2 joinState, TaskUiAction onFailure, M4.r_2 pollTick, FormViewBuilder session, Set excludedIds) {
        this.label = 1;
        this.outerState = outerState;
        this.activity = syncActivity;
        this.joinState = joinState;
        this.onFailure = onFailure;
        this.pollTick = pollTick;
        this.session = session;
        this.excludedIds = excludedIds;
    }

    /**
     * Poll-step constructor: the fields are reused, so onFailure holds statusRef and pollTick
     * holds the runnable that is reposted while no device is found.
     */
    public JoinPollContinuation(M4.r_2 outerState, SyncActivity syncActivity, M4.r_2 pollTick, M4.m_2 joinState, Set excludedIds, M4.r_2 statusRef, FormViewBuilder session) {
        this.label = 0;
        this.outerState = outerState;
        this.activity = syncActivity;
        this.pollTick = pollTick;
        this.joinState = joinState;
        this.excludedIds = excludedIds;
        this.onFailure = statusRef;
        this.session = session;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.label) {
            case 0:
                return handlePollResult(rawResult(obj));
            default:
                return handleRequestResult(rawResult(obj));
        }
    }

    /**
     * The raw form (the value, or a Result.Failure) of the result SyncManager.launchSync hands on
     * as a boxed kotlin.Result; an x4.h box is read as it is.
     */
    public static Object rawResult(Object obj) {
        if (obj instanceof x4.h) {
            return ((x4.h) obj).a;
        }
        // Any other result is unpacked through SyncManager: an error comes back as a kotlin Result
        // failure, anything else as the plain value.
        Throwable error = SyncManager.resultError(obj);
        return error != null ? kotlin.ResultKt.createFailure(error) : SyncManager.resultValue(obj);
    }

    // Picks the first device that is not this one and not excluded; keeps polling until one shows up.
    private Object handlePollResult(Object result) {
        if (SyncActivity.isAlive(this.joinState, this.activity)) {
            // A kotlin.Result.Failure result is treated as no state, so it falls through to another poll.
            SyncState state = (SyncState) (result instanceof kotlin.Result.Failure ? null : result);
            DeviceInfo device = null;
            if (state != null) {
                Iterator iterator = ((Iterable) state.devices).iterator();
                while (iterator.hasNext()) {
                    DeviceInfo it = (DeviceInfo) iterator.next();
                    if (!it.isSelf && !this.excludedIds.contains(it.id)) {
                        device = it;
                        break;
                    }
                }
            }
            // A missing state and a state with no usable device are handled the same way, by
            // another poll 3 s later rather than an error.
            if (state == null || device == null) {
                this.activity.mainHandler.postDelayed((Runnable) this.pollTick.a, 3000L);
            } else {
                // The pending runnable reference is dropped before the status moves to JOINED.
                this.outerState.a = null;
                ConnectionState connectionState = ConnectionState.JOINED;
                String str = device.label;
                // The device label is passed only when it is non-null and U4.r_2.J0 returns false
                // for it; otherwise renderGiveStatus gets null.
                SyncActivity.renderGiveStatus((M4.r_2) this.onFailure, this.activity, this.session, connectionState, (str == null || U4.r_2.J0(str)) ? null : str);
                // The found state is stored before rebuildUi so the rebuild can read it.
                this.activity.syncStatus = state;
                this.activity.rebuildUi();
            }
        }
        return x4.u_2.a;
    }

    private Object handleRequestResult(Object result) {
        if (SyncActivity.isAlive(this.joinState, this.activity)) {
            Throwable error = x4.h.a(result);
            if (error != null) {
                final CodedException codedException = error instanceof CodedException ? (CodedException) error : null;
                // Only a CodedException with status 409 is shown as ALREADY; every other error,
                // coded or not, goes to the onFailure action.
                if (codedException != null && codedException.status == 409) {
                    SyncActivity.renderGiveStatus(this.pollTick, this.activity, this.session, ConnectionState.ALREADY, (String) null);
                } else {
                    ((TaskUiAction) this.onFailure).g(error);
                }
            } else {
                SyncActivity.renderGiveStatus(this.pollTick, this.activity, this.session, ConnectionState.WAITING, (String) null);
                // 600000 ms puts the deadline 10 minutes after the request succeeded.
                long deadline = System.currentTimeMillis() + 600000;
                // tick is created before its runnable so that the TimeoutRunnable can be given the
                // holder it is stored in.
                final M4.r_2 tick = new M4.r_2();
                M4.r_2 outer = this.outerState;
                M4.m_2 alive = this.joinState;
                SyncActivity syncActivity = this.activity;
                M4.r_2 statusRef = this.pollTick;
                FormViewBuilder formViewBuilder = this.session;
                tick.a = new TimeoutRunnable(deadline, outer, alive, syncActivity, statusRef, formViewBuilder, tick, this.excludedIds);
                // outerState records the same runnable that is posted next.
                this.outerState.a = tick.a;
                this.activity.mainHandler.postDelayed((Runnable) tick.a, 3000L);
            }
        }
        return x4.u_2.a;
    }
}
