package Z1;

import cn.dalvovel.xbundleapp.ActiveIdTracker;
import cn.dalvovel.xbundleapp.AppState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Main-thread steps that capture nothing, one per kind: 2 (after privacy consent) tells
 * AppState's listeners whether the app is in use, so work held back until consent can start; 5
 * ends the panel's fade-in (nothing is left to do once it is shown); 9 tells ActiveIdTracker's
 * listeners that the set of busy bundle ids changed.
 */
public final class a_2 implements Runnable {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                boolean active = AppState.isActive();
                for (Function1 listener : AppState.listeners) {
                    listener.invoke(active);
                }
                return;
            }
            case 5:
                return;
            default:
                for (Object listener : ActiveIdTracker.listeners) {
                    ((Function0) listener).invoke();
                }
                return;
        }
    }
}
