/*
 * Action 0 reads the "fromShare" extra, false when absent. Any other action flattens sections into
 * (section, item) pairs, with a (section, -1) header before each section when there are two or
 * more, and always ends with (-1, -2). Example: [(A,[3,5]), (B,[7])] gives (0,-1), (0,3), (0,5),
 * (1,-1), (1,7), (-1,-2); a single section [(A,[3])] gives (0,3), (-1,-2).
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Values for WidgetActivity: whether it was opened from a share, and the flat list of
 * (group, item) entries with a header entry per group when there are several groups.
 */
public final class WidgetActionSupplier implements Function0 {
    public final WidgetActivity activity;
    public final int action;

    public WidgetActionSupplier(WidgetActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0: return activity.getIntent().getBooleanExtra("fromShare", false);
            default: {
                ArrayList entries = new ArrayList();
                WidgetActivity self = activity;
                int i = 0;
                for (Object element : (Iterable) self.sections) {
                    int next = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Pair section = (Pair) element;
                    if (((List) self.sections).size() > 1) {
                        entries.add(new Pair(i, -1));
                    }
                    for (Number number : (Iterable<Number>) section.getSecond()) {
                        int value = number.intValue();
                        entries.add(new Pair(i, value));
                    }
                    i = next;
                }
                entries.add(new Pair(-1, -2));
                return entries;
            }
        }
    }
}
