package cn.dalvovel.xbundleapp;

import java.util.Iterator;
import java.util.List;

/**
 * Drops alert history entries fired more than RETENTION_MS before the cut-off time (kind 0, the
 * only one).
 */
public final class TimedUpdater implements L4.l_2 {
    /** History is kept for 30 days. */
    public static final long RETENTION_MS = 30L * 24 * 60 * 60 * 1000;
    public final int kind;
    public final long now;

    public TimedUpdater(int kind, long now) {
        this.kind = kind;
        this.now = now;
    }

    @Override
    public Object g(Object p0) {
        Iterator it = ((List) p0).iterator();
        while (it.hasNext()) {
            if (now - ((JobStore.AlertHistoryEntry) it.next()).getFiredAt() > RETENTION_MS) {
                it.remove();
            }
        }
        return x4.u_2.a;
    }
}
