package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 18: a wish was sent from the wishes screen, which then loads its list again. */
public final class AppCallback implements Function1 {
    public final int kind;
    public final Object target;

    public AppCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object result) {
        XBWishesActivity activity = (XBWishesActivity) this.target;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.loadWishes();
        }
        return Unit.INSTANCE;
    }
}
