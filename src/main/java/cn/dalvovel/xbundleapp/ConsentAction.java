/*
 * Drives the consent prompt for MainActivity: mode 0 shows a popup, and any other mode records
 * consent and starts the activity with the saved state. The popup's accept callback is a mode 1
 * instance carrying the same activity and Bundle, which links the two steps.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConsentAction implements Function0 {
    public final int mode;
    public final MainActivity activity;
    public final Bundle savedState;

    public ConsentAction(MainActivity mainActivity, Bundle bundle, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.savedState = bundle;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                boolean watchActive = MainActivity.watchActive;
                MainActivity activity = this.activity;
                // The popup is shown only while the activity is alive and its content is not yet
                // ready.
                if (!activity.isFinishing() && !activity.isDestroyed() && !activity.contentReady) {
                    WidgetHelpers.showPopup(activity, new ConsentAction(activity, this.savedState, 1), new MainActivityAction2(activity, 9));
                }

                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity = this.activity;
                Bundle bundle = this.savedState;
                boolean watchActive = MainActivity.watchActive;
                WidgetHelpers.dismissing = false;
                // Falls back to the activity itself when no application context is returned.
                Context context = activity.getApplicationContext();
                if (context == null) {
                    context = activity;
                }

                // commit() writes synchronously, so consent is stored before initialize runs.
                context.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", 1).putBoolean("crossBorder", true).commit();
                activity.initialize(bundle, false);
                activity.refreshOnResume();
                Handler handler = (Handler) AppState.scheduler.getValue();
                if (handler != null) {
                    handler.post(new Z1.a_2(2));
                }

                return Unit.INSTANCE;
            }
        }
    }
}
