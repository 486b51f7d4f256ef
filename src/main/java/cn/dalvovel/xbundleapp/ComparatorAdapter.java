/*
 * Adapts a function object to Comparator: the function, cast to C4.b_2, receives both arguments
 * through e, and its Number result becomes the comparison value.
 */
package cn.dalvovel.xbundleapp;

import java.util.Comparator;

public final class ComparatorAdapter implements Comparator {
    public final int kind;
    public final L4.p_2 function;

    public ComparatorAdapter(L4.p_2 function, int i) {
        this.kind = i;
        this.function = function;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ((Number) ((C4.b_2) this.function).e(obj, obj2)).intValue();
            default:
                return ((Number) ((C4.b_2) this.function).e(obj, obj2)).intValue();
        }
    }
}
