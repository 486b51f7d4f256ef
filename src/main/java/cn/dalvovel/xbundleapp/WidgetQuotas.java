/*
 * Static quota table and key list. quotas maps "boards" to 1, "widgets" to 6, "desktopWidgets" to
 * 2 and "credentials" to 1. isBelowLimit and flattenWidgets read these limits through quotaLimit,
 * and filterKnownKey accepts only keys found in knownKeys.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class WidgetQuotas {
    public static final List knownKeys;
    public static final LinkedHashMap quotas;

    static {
        x4.f_2[] pairArr = {new x4.f_2("boards", 1), new x4.f_2("widgets", 6), new x4.f_2("desktopWidgets", 2), new x4.f_2("credentials", 1)};
        quotas = y4.w_2.E0(pairArr);
        knownKeys = y4.l_2.V(new String[]{"refresh", "widgets", "boards", "desktopWidgets", "credentials", "jobs", "realtime"});
    }

    /**
     * A true flag bypasses the limit. Otherwise the count must be strictly under the quota, so
     * "boards" with 1 already used returns false. Keys missing from quotas throw from quotaLimit.
     */
    public static boolean isBelowLimit(String str, int i, boolean z) {
        return z || i < quotaLimit(str);
    }

    public static int quotaLimit(String str) {
        Integer num = (Integer) quotas.get(str);
        if (num != null) {
            return num.intValue();
        }
        // The message reads "unknown quota" followed by the key. Keys such as "jobs", which are
        // known but have no quota, also end here.
        throw new IllegalStateException(("未知额度 " + str).toString());
    }

    // Counts the entries not marked dead across all lists.
    public static int countVisible(ArrayList arrayList) {
        int i = 0;
        for (List list : (ArrayList<List>) arrayList) {
            int i2;
            if (list != null && list.isEmpty()) {
                i2 = 0;
            } else {
                Iterator it = list.iterator();
                i2 = 0;
                while (it.hasNext()) {
                    if (!((Slot3) it.next()).dead && ++i2 < 0) {
                        y4.l_2.Y();
                        throw null;
                    }
                }
            }
            i += i2;
        }
        return i;
    }

    /**
     * Returns the key only when it appears in knownKeys, so null and unknown keys both give null.
     */
    public static String filterKnownKey(String str) {
        if (str == null) {
            return null;
        }
        return knownKeys.contains(str) ? str : null;
    }

    public static List flattenWidgets(ArrayList arrayList, boolean z) {
        // A true flag returns before any list is read.
        if (z) {
            return y4.s_2.a;
        }
        // Entries from all lists are flattened in order, dead slots are dropped, and their ids are
        // collected. The id list and the "widgets" quota of 6 are then passed to j0 to form the
        // result.
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            y4.q_2.d0(arrayList2, (Iterable) it.next());
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object next : arrayList2) {
            if (!((Slot3) next).dead) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList(y4.m_2.a0(arrayList3, 10));
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((Slot3) it2.next()).id);
        }
        return y4.k_2.j0(arrayList4, quotaLimit("widgets"));
    }
}
