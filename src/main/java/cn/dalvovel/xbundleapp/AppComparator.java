package cn.dalvovel.xbundleapp;

import java.util.Comparator;

/** Kind 8: navigation grants (x4.f_2 of bundle id and schemes) in bundle id order. */
public final class AppComparator implements Comparator<Object> {
    public final int kind;

    public AppComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        return ((String) ((x4.f_2) left).a).compareTo((String) ((x4.f_2) right).a);
    }
}
