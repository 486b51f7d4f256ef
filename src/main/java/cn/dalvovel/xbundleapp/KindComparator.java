/*
 * One Comparator whose kind, set at construction, picks the element type and the key to compare;
 * each case casts both arguments and passes the two keys to J5.c_2.i. Kinds 16, 18 and 21 pass the
 * second object's key first, the reverse of every other case. Several kinds share one body (2 and
 * 3, 4 and 5, 8 and 9, 10 to 15, 23 and 24, 28 and the default), so they order alike. Since the
 * class takes plain Object, a kind that does not match the list's element type fails with
 * ClassCastException only when compare runs.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.RectF;

import java.util.Comparator;
import java.util.Map;

public final class KindComparator implements Comparator {
    public final int kind;

    public KindComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return J5.c_2.i(((BundleData) obj).meta.id, ((BundleData) obj2).meta.id);
            case 1:
                return J5.c_2.i(((JobStore.JobInstance) obj).getId(), ((JobStore.JobInstance) obj2).getId());
            case 2:
                return J5.c_2.i(((DashItem2) obj).sort, ((DashItem2) obj2).sort);
            case 3:
                return J5.c_2.i(((DashItem2) obj).sort, ((DashItem2) obj2).sort);
            case 4:
                return J5.c_2.i(((JobStore.JobInstance) obj).getId(), ((JobStore.JobInstance) obj2).getId());
            case 5:
                return J5.c_2.i(((JobStore.JobInstance) obj).getId(), ((JobStore.JobInstance) obj2).getId());
            case 6:
                // Both strings are parsed to long first; a null or non-numeric string throws
                // NumberFormatException.
                return J5.c_2.i(Long.parseLong((String) obj), Long.parseLong((String) obj2));
            case 7:
                return J5.c_2.i(((Skip) obj).index, ((Skip) obj2).index);
            case 8:
                return J5.c_2.i(((BundleInfo) obj).bundleId, ((BundleInfo) obj2).bundleId);
            case 9:
                return J5.c_2.i(((BundleInfo) obj).bundleId, ((BundleInfo) obj2).bundleId);
            case 10:
                return J5.c_2.i(((DashItem) obj).sort, ((DashItem) obj2).sort);
            case 11:
                return J5.c_2.i(((DashItem) obj).sort, ((DashItem) obj2).sort);
            case 12:
                return J5.c_2.i(((DashItem) obj).sort, ((DashItem) obj2).sort);
            case 13:
                return J5.c_2.i(((DashItem) obj).sort, ((DashItem) obj2).sort);
            case 14:
                return J5.c_2.i(((DashItem) obj).sort, ((DashItem) obj2).sort);
            case 15:
                return J5.c_2.i(((DashItem) obj).sort, ((DashItem) obj2).sort);
            case 16:
                // Session arguments are swapped, so lastSeenAt sorts the reverse of the other
                // kinds.
                return J5.c_2.i(((Session) obj2).lastSeenAt, ((Session) obj).lastSeenAt);
            case 17:
                return J5.c_2.i(((SlowedSpec) obj).fastestSec, ((SlowedSpec) obj2).fastestSec);
            case 18:
                // CanvasHit arguments are swapped in the same way, reversing the order by z.
                return J5.c_2.i(((CanvasHit) obj2).z, ((CanvasHit) obj).z);
            case 19:
                return J5.c_2.i(((RectF) obj).top, ((RectF) obj2).top);
            case 20:
                return J5.c_2.i(((JobStore.StaticFire) obj).getAt(), ((JobStore.StaticFire) obj2).getAt());
            case 21: {
                // Newest first; a missing time counts as 0.
                Long time = ((DeviceInfo) obj2).time;
                // A null time becomes 0, so a DeviceInfo with no time is compared as if its time
                // were 0.
                Long l = time != null ? time.longValue() : 0L;
                Long time2 = ((DeviceInfo) obj).time;
                return J5.c_2.i(l, time2 != null ? time2.longValue() : 0L);
            }
            case 22: {
                FileEntry fileEntry = (FileEntry) obj;
                // kindOrder is held as Object and cast to Map at each compare.
                Object kindOrder = SyncEngine.kindOrder;
                Integer num = (Integer) ((Map) kindOrder).get(fileEntry.kind);
                // A kind absent from kindOrder ranks 5; example: if kindOrder maps a kind to 2,
                // that entry compares as 2 against 5 for an unlisted kind.
                Integer rank = num == null ? Integer.valueOf(5) : num;
                Integer num2 = (Integer) ((Map) kindOrder).get(((FileEntry) obj2).kind);
                return J5.c_2.i(rank, num2 == null ? Integer.valueOf(5) : num2);
            }
            case 23:
                // Both arguments are ranked through getSourceRank before they are compared.
                return J5.c_2.i(RenviNiaWidgetHelper.getSourceRank((String) obj), RenviNiaWidgetHelper.getSourceRank((String) obj2));
            case 24:
                return J5.c_2.i(RenviNiaWidgetHelper.getSourceRank((String) obj), RenviNiaWidgetHelper.getSourceRank((String) obj2));
            case 25:
                return J5.c_2.i(((CredentialInfo) obj).credId, ((CredentialInfo) obj2).credId);
            case 26:
                // Compares the a field of each x4.f_2, cast to String.
                return J5.c_2.i((String) ((x4.f_2) obj).a, (String) ((x4.f_2) obj2).a);
            case 27:
                return J5.c_2.i(((BundleInfo) ((x4.f_2) obj).a).bundleId, ((BundleInfo) ((x4.f_2) obj2).a).bundleId);
            case 28:
                return J5.c_2.i(((Target) obj).top, ((Target) obj2).top);
            // Covers kind 28 and every kind outside 0 to 28, comparing Target.top.
            default:
                return J5.c_2.i(((Target) obj).top, ((Target) obj2).top);
        }
    }
}
