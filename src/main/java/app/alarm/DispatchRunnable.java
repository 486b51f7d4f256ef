package app.alarm;

import androidx.work.WorkInfo;
import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;
import androidx.work.impl.constraints.ConstraintsState;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final DelayMetCommandHandler owner;

    /**
     * Mode 0 starts the handler's work, any other mode stops it, so unknown values never fail.
     * Both steps are private to the handler: its public constraint callback runs them.
     */
    public DispatchRunnable(DelayMetCommandHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.onConstraintsStateChanged(null, ConstraintsState.ConstraintsMet.INSTANCE);
                break;
            default:
                owner.onConstraintsStateChanged(null, new ConstraintsState.ConstraintsNotMet(WorkInfo.STOP_REASON_UNKNOWN));
                break;
        }
    }
}
