package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A task run on the home activity. Kind 9: the privacy notice was declined, so the app closes. */
public final class MainActivityTask implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Without consent nothing may start, so the task closes the app's activities.
        this.activity.finishAffinity();
        return Unit.INSTANCE;
    }
}
