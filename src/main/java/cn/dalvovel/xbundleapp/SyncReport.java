/*
 * Mutable record of one sync run that other code fills in as the run proceeds: items applied,
 * pushed and failed, counts and conflicts, plus an optional error, pause reason, skipped map and
 * mass-delete details. toString condenses it into a single line of counts for logging.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.EmptyList;

public final class SyncReport {
    public int attempts;

    public MassDelete massDelete;

    public final ArrayList applied = new ArrayList();

    /**
     * Keyed entries; toString reports only their count.
     */
    public final LinkedHashMap failed = new LinkedHashMap();

    public final ArrayList pushed = new ArrayList();

    /**
     * Typed as Object but starts as an empty list; toString casts it to List, so anything assigned
     * here must be a List.
     */
    public Object conflicts = EmptyList.INSTANCE;

    public String error;

    public boolean ran;

    public String paused;

    /**
     * May stay null; toString then reports zero skipped.
     */
    public LinkedHashMap skipped;

    public int pulled;

    @Override
    public final String toString() {
        int i;
        LinkedHashMap linkedHashMap = this.skipped;

        if (linkedHashMap != null) {
            i = linkedHashMap.size();
        } else {
            i = 0;
        }

        MassDelete nb = this.massDelete;

        String str = "";

        // The mass-delete segment is added only when one is recorded, in the form "
        // massDelete=mode(count/total/threshold)".
        if (nb != null) {
            StringBuilder sb = new StringBuilder(" massDelete=");
            sb.append(nb.mode);
            sb.append("(");
            sb.append(nb.count);
            sb.append("/");
            sb.append(nb.total);
            sb.append("/");
            sb.append(nb.threshold);
            sb.append(")");
            str = sb.toString();
        }

        int iSize = ((List) this.conflicts).size();
        // A fresh report prints "ran=false pulled=0 applied=0 failed=0 pushed=0 conflicts=0
        // attempts=0 error=null paused=null skipped=0".
        StringBuilder sb2 = new StringBuilder("ran=");
        sb2.append(this.ran);
        sb2.append(" pulled=");
        sb2.append(this.pulled);
        sb2.append(" applied=");
        sb2.append(this.applied.size());
        sb2.append(" failed=");
        sb2.append(this.failed.size());
        sb2.append(" pushed=");
        sb2.append(this.pushed.size());
        sb2.append(" conflicts=");
        sb2.append(iSize);
        sb2.append(" attempts=");
        sb2.append(this.attempts);
        sb2.append(" error=");
        sb2.append(this.error);
        sb2.append(" paused=");
        sb2.append(this.paused);
        sb2.append(" skipped=");
        sb2.append(i);
        sb2.append(str);
        return sb2.toString();
    }
}
