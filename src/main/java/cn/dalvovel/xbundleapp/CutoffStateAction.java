/*
 * Six small functions selected by mode, all built around one cutoff time: mode 0 stamps alerts,
 * modes 1, 2 and 4 test a StaticFire's time against the cutoff, and mode 3 and the default mode
 * update a JobRunState. Predicates return a boxed Boolean, the others Unit.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CutoffStateAction implements Function1 {
    public final int mode;
    public final long cutoff;

    public CutoffStateAction(int i, long j) {
        this.mode = i;
        this.cutoff = j;
    }

    @Override
    public final Object invoke(Object arg) {
        long cutoff = this.cutoff;
        switch (this.mode) {
            case 0: {
                ArrayList list = (ArrayList) arg;
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    JobStore.AlertHistoryEntry entry = (JobStore.AlertHistoryEntry) iterator.next();
                    // Only entries still unread get the cutoff, so earlier read times are kept.
                    if (entry.getReadAt() == null) {
                        entry.setReadAt(cutoff);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                JobStore.StaticFire fire = (JobStore.StaticFire) arg;
                // Strictly earlier than the cutoff; mode 2 tests equality and mode 4 accepts both.
                return fire.getAt() < cutoff;
            }
            case 2: {
                JobStore.StaticFire fire = (JobStore.StaticFire) arg;
                return fire.getAt() == cutoff;
            }
            case 3: {
                JobStore.JobRunState s = (JobStore.JobRunState) arg;
                Long max = s.getSkipUntil();
                // Raises skipUntil but never lowers it, with null treated as 0: skipUntil null and
                // cutoff 500 gives 500, while skipUntil 900 stays 900.
                s.setSkipUntil(Math.max(max != null ? max.longValue() : 0L, cutoff));
                return Unit.INSTANCE;
            }
            case 4: {
                JobStore.StaticFire fire = (JobStore.StaticFire) arg;
                return fire.getAt() <= cutoff;
            }
            default: {
                JobStore.JobRunState s = (JobStore.JobRunState) arg;
                int initMarker = XBAlarmReceiver.DEFAULT_VALUE;
                s.setLastFiredAt(cutoff);
                s.setLastEvalAt(cutoff);
                s.setLastEvalSource("alarm");
                return Unit.INSTANCE;
            }
        }
    }
}
