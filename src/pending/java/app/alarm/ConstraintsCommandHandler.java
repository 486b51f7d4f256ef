package app.alarm;

import A0.s_2;
import androidx.work.impl.Processor;

import D0.k_2;

import android.content.Context;

public final class ConstraintsCommandHandler {
    public final Context context;
    public final int startId;
    public final Processor processor;
    public final androidx.work.impl.constraints.WorkConstraintsTracker constraintsTracker;
    public static final String TAG = s_2.f("ConstraintsCmdHandler");

    public ConstraintsCommandHandler(Context context, Processor constraints, int startId, 
            k_2 dispatcher) {
        this.context = context;
        // The constraints argument is stored as processor.
        this.processor = constraints;
        this.startId = startId;
        androidx.work.impl.constraints.trackers.Trackers trackers = dispatcher.e.l;
        // The tracker watches the work manager's constraint trackers, reached through dispatcher.e.l.
        this.constraintsTracker = new androidx.work.impl.constraints.WorkConstraintsTracker(trackers); 
    }

}
