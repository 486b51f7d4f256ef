package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function1 shared by two callbacks, chosen by {@code mode}: matching a weak activity reference
 * against {@code target}, or collapsing the top bar from a scroll offset.
 */
public final class CallbackDispatch implements Function1 {
    public final int mode;

    public final KeyEvent.Callback target;

    /**
     * mode 0 treats target as an Activity, and any other mode treats it as a TopBarView. The cast
     * fails if the type does not match.
     */
    public CallbackDispatch(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.target = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        KeyEvent.Callback target = this.target;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter((WeakReference) obj, "it");
                Activity activity = (Activity) ((WeakReference) obj).get();
                // A cleared reference also returns true, so a filter using this drops entries
                // whose activity is gone.
                return activity == null || activity == ((Activity) target);
            default:
                // The pixel offset is turned into dp, e.g. 150 px at density 3 is 50 dp, which is
                // past 44 and collapses the bar.
                int offset = (Integer) obj;
                TopBarView bar = (TopBarView) target;
                bar.setCollapsed(offset / bar.density > 44.0f, true);
                return Unit.INSTANCE;
        }
    }
}
