/*
 * Keeps process-wide static state: a deduplicated list of Boolean callbacks, volatile ready and
 * reference-count fields, and shared task objects. isActive counts the app as active only while
 * the count is positive and a current activity exists.
 */
package cn.dalvovel.xbundleapp;

import formconfig.model.LazyFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppState {
    public static final x4.j_2 scheduler = new x4.j_2(new LazyFactory(8));
    public static final BackgroundTask lock = new BackgroundTask(1);
    /**
     * Copy-on-write, so callbacks can be added while another thread iterates the list.
     */
    public static final CopyOnWriteArrayList<Function1<Boolean, Unit>> listeners = new CopyOnWriteArrayList<>();
    public static volatile boolean ready;
    public static volatile int refCount;

    public static void addListener(Function1 l) {
        Intrinsics.checkNotNullParameter(l, "l");
        // addIfAbsent keeps an already registered callback from being added twice.
        listeners.addIfAbsent(l);
    }

    public static boolean isActive() {
        if (refCount > 0) {
            WeakReference activityRef = XbApp.activityRef;
            return RenviNiaWidgetHelper.getCurrentActivity() != null;
        }
        return false;
    }
}
