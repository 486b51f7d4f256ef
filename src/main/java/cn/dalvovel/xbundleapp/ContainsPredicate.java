package cn.dalvovel.xbundleapp;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

/**
 * Kind 9: true for a dashboard item whose key is in the given set (removeBundleItems).
 */
public final class ContainsPredicate implements Function1 {
    public final int kind;
    public final Collection keys;

    public ContainsPredicate(int kind, Collection keys) {
        this.kind = kind;
        this.keys = keys;
    }

    @Override
    public final Object invoke(Object item) {
        return this.keys.contains(((DashItem) item).key());
    }
}
