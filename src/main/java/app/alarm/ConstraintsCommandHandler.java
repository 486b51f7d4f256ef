/*
 * Holds what a constraints command needs: the context, the start id, the Processor and a
 * WorkConstraintsTracker. The constructor builds the tracker from the Trackers of
 * WorkManagerImpl.getInstance(context), so that instance must be obtainable from the given context
 * when the handler is created. The dispatcher argument is not kept.
 */
package app.alarm;

import A0.s_2;
import androidx.work.impl.Processor;

import androidx.work.impl.background.systemalarm.SystemAlarmDispatcher;

import android.content.Context;

public final class ConstraintsCommandHandler {
    public final Context context;
    /**
     * Stored exactly as passed, with no range check.
     */
    public final int startId;
    public final Processor processor;
    public final androidx.work.impl.constraints.WorkConstraintsTracker constraintsTracker;
    public static final String TAG = s_2.f("ConstraintsCmdHandler");

    public ConstraintsCommandHandler(Context context, Processor constraints, int startId, 
            SystemAlarmDispatcher dispatcher) {
        this.context = context;
        this.processor = constraints;
        this.startId = startId;
        androidx.work.impl.constraints.trackers.Trackers trackers = androidx.work.impl.WorkManagerImpl.getInstance(context).getTrackers();
        // The tracker watches the work manager's constraint trackers, those of the process's work manager, which the dispatcher runs for.
        this.constraintsTracker = new androidx.work.impl.constraints.WorkConstraintsTracker(trackers); 
    }

}
