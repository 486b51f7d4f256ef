/*
 * Refreshes dashboard items chosen by a scope: one item (self), one widget of a bundle (widget),
 * or a whole bundle (bundle). Matching DashItems are collected from DashboardStore. Repeat
 * requests for the same target key within five seconds are throttled through a shared timestamp
 * map. Each match has its last fetch cleared in AlertPrefs, and a refresh broadcast goes out only
 * for matches on the active board. Bad input returns one of the *Outcome singletons, and success
 * returns RefreshOk with the number of matched items.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class WidgetRefresher {
    public static final long THROTTLE_MS = 5000;
    public static final WidgetRefresher INSTANCE = new WidgetRefresher();
    /**
     * Maps each target key to the time of its last accepted refresh. It is read and written only
     * while holding the INSTANCE lock.
     */
    public static final HashMap lastRefreshTimes = new HashMap();

    public static ThemeColors refresh(Context context, String str, String str2, String str3, String str4, boolean z, int i) {
        String strD2;
        WidgetRefresher widgetRefresher = INSTANCE;
        // Bit 32 of i forces z to true, so the heartbeat restart happens whatever z was passed.
        if ((i & 32) != 0) {
            z = true;
        }
        long j = System.currentTimeMillis();
        M4.j_2.e(context, "context");
        if (str3 == null) {
            str3 = "";
        }
        String string = U4.r_2.e1(str3).toString();
        // A null or empty scope becomes bundle, and any scope other than self, widget or bundle
        // returns NoScopeOutcome before the bundle id is checked.
        if (string.length() == 0) {
            string = "bundle";
        }
        boolean z2;
        if (!string.equals("self") && !string.equals("widget") && !string.equals("bundle")) {
            return NoScopeOutcome.INSTANCE;
        }
        // The bundle id str is required for every scope, including self.
        if (str == null || str.length() == 0) {
            return NoBundleOutcome.INSTANCE;
        }
        DashboardStore dashboardStore = DashboardStore.INSTANCE;
        ArrayList arrayListE = DashboardStore.getAllItems();
        ArrayList arrayList = new ArrayList();
        String str5;
        // Self scope needs the item key str2 and matches items whose key() equals it.
        if (string.equals("self")) {
            if (str2 == null || str2.length() == 0) {
                return NoSelfOutcome.INSTANCE;
            }
            strD2 = org.bouncycastle.jcajce.provider.digest.a_2.d(str, "|self|", str2);
            Iterator it = arrayListE.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (M4.j_2.a(((DashItem) next).key(), str2)) {
                    arrayList.add(next);
                }
            }
        } else {
            // Widget scope requires a non-empty str4, a bundle found by BundleRepo.findBundle, and
            // a widget with that id in the bundle's widget list. Each failure returns
            // NoWidgetOutcome.
            if (string.equals("widget")) {
                if (str4 == null) {
                    str5 = "";
                } else {
                    str5 = str4;
                }
                if (str5.length() == 0) {
                    return NoWidgetOutcome.INSTANCE;
                }
                com.google.gson.Gson gson = BundleRepo.gson;
                BundleInfo bundleInfoFindBundle = BundleRepo.findBundle(str);
                if (bundleInfoFindBundle != null) {
                    java.util.List arrayList2 = bundleInfoFindBundle.widgets;
                    if (arrayList2.isEmpty()) {
                        return NoWidgetOutcome.INSTANCE;
                    }
                    boolean z3 = true;
                    Iterator it2 = arrayList2.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            z3 = false;
                            break;
                        }
                        if (M4.j_2.a(((WidgetMeta) it2.next()).id, str5)) {
                            break;
                        }
                    }
                    if (!z3) {
                        return NoWidgetOutcome.INSTANCE;
                    }
                    strD2 = org.bouncycastle.jcajce.provider.digest.a_2.d(str, "|widget|", str5);
                    Iterator it3 = arrayListE.iterator();
                    while (it3.hasNext()) {
                        Object next2 = it3.next();
                        DashItem dashItem = (DashItem) next2;
                        String str6 = dashItem.ref;
                        M4.j_2.e(str6, "ref");
                        String strA1 = U4.r_2.a1(str6, "/", str6);
                        boolean z4 = false;
                        // An item matches only when both values derived from its ref agree, one
                        // with the bundle id and one with the widget id.
                        if (strA1.equals(str)) {
                            String str7 = dashItem.ref;
                            M4.j_2.e(str7, "ref");
                            if ((!U4.r_2.z0(str7, "/", false) ? "" : U4.r_2.X0(str7, "/", str7)).equals(str5)) {
                                z4 = true;
                            }
                        }
                        if (z4) {
                            arrayList.add(next2);
                        }
                    }
                } else {
                    return NoWidgetOutcome.INSTANCE;
                }
            } else {
                // The bundle key is the id plus a fixed suffix, for example b1 becomes b1|bundle|.
                // It matches every item whose ref-derived bundle part equals b1.
                strD2 = str.concat("|bundle|");
                Iterator it4 = arrayListE.iterator();
                while (it4.hasNext()) {
                    Object next3 = it4.next();
                    String str8 = ((DashItem) next3).ref;
                    M4.j_2.e(str8, "ref");
                    String strA12 = U4.r_2.a1(str8, "/", str8);
                    boolean z5 = false;
                    if (strA12.equals(str)) {
                        z5 = true;
                    }
                    if (z5) {
                        arrayList.add(next3);
                    }
                }
            }
        }
        String str9 = strD2;
        // The check and the update share one lock, so two concurrent callers cannot both pass for
        // the same key. For example, with a stored time of 10000, a call at 14000 is throttled
        // (4000 < 5000), but a call at 15000 is not.
        synchronized (widgetRefresher) {
            HashMap map = lastRefreshTimes;
            Long l = (Long) map.get(str9);
            z2 = l != null && j - l.longValue() < THROTTLE_MS;
            // Only an unthrottled request that matched something starts a new window, so a request
            // that matched nothing can be repeated at once.
            if (!z2 && !arrayList.isEmpty()) {
                map.put(str9, Long.valueOf(j));
            }
        }
        // A throttled request clears nothing and sends nothing.
        if (z2) {
            Log.i("XBREFRESH", "[XBREFRESH] scope=" + string + " matched=" + arrayList.size() + " kicked=0 throttled=1");
            return new RefreshOk(0);
        }
        if (arrayList.isEmpty()) {
            Log.i("XBREFRESH", "[XBREFRESH] scope=" + string + " matched=0 kicked=0 throttled=0");
            return new RefreshOk(0);
        }
        ArrayList arrayList3 = new ArrayList(y4.m_2.a0(arrayList, 10));
        Iterator it5 = arrayList.iterator();
        while (it5.hasNext()) {
            arrayList3.add(((DashItem) it5.next()).key());
        }
        // Every matched item has its last fetch cleared, including items on inactive boards.
        Iterator it6 = arrayList3.iterator();
        while (it6.hasNext()) {
            AlertPrefs.clearLastFetch((String) it6.next());
        }
        DashboardStore dashboardStore2 = DashboardStore.INSTANCE;
        String strB = DashboardStore.getActiveBoardId();
        ArrayList arrayList4 = new ArrayList();
        Iterator it7 = arrayList.iterator();
        while (it7.hasNext()) {
            Object next4 = it7.next();
            // Only items whose board is the active board are broadcast. Items on other boards keep
            // their cleared fetch time until something else refreshes them.
            if (M4.j_2.a(DashboardStore.findBoardIdForItem(((DashItem) next4).key()), strB)) {
                arrayList4.add(next4);
            }
        }
        ArrayList arrayList5 = new ArrayList(y4.m_2.a0(arrayList4, 10));
        Iterator it8 = arrayList4.iterator();
        while (it8.hasNext()) {
            arrayList5.add(((DashItem) it8.next()).key());
        }
        if (!arrayList5.isEmpty()) {
            String[] strArr = (String[]) arrayList5.toArray(new String[0]);
            // The broadcast is limited to this app's package and carries the selected item keys as
            // a String array.
            context.sendBroadcast(new Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET").setPackage(context.getPackageName()).putExtra("xb_refresh_bids", strArr));
        }
        if (z) {
            WidgetRefreshScheduler.restartHeartbeatNow(context);
        }
        Log.i("XBREFRESH", "[XBREFRESH] scope=" + string + " matched=" + arrayList.size() + " kicked=" + arrayList3.size() + " active=" + arrayList5.size() + " throttled=0");
        // The returned count covers every matched item, not just the active ones. For example, 3
        // matches with 1 on the active board gives RefreshOk(3) and a broadcast for one key.
        return new RefreshOk(arrayList3.size());
    }
}
