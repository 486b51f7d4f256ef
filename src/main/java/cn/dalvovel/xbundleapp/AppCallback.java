package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Kind 18: a wish was sent from the wishes screen, which then loads its list again. The wish sheet
 * calls it with no argument (its onDone), other senders with their result.
 */
public final class AppCallback implements Function1, Function0 {
    public final int kind;
    public final Object target;

    public AppCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return invoke(null);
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
