package cn.dalvovel.xbundleapp;

import kotlin.jvm.functions.Function1;

/**
 * Which dashboard items a removal drops. Kind 1 (removeBundle): the item whose key is {@code value}
 * (a deleted card) or items of bundle {@code value} (ref "value" or "value/..."); kind 3
 * (removeItemsWithPrefix): refs starting with {@code value}.
 */
public final class ItemPredicate implements Function1 {
    public final String value;
    public final int kind;

    public ItemPredicate(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        String ref = ((DashItem) item).ref;
        if (this.kind == 1) return ((DashItem) item).key().equals(this.value) || ref.equals(this.value) || ref.startsWith(this.value + "/");
        return ref.startsWith(this.value);
    }
}
