/*
 * Forwards every broadcast it receives, whatever its action, to SystemAlarmService as a service
 * start with action ACTION_CONSTRAINTS_CHANGED; subclasses can't alter this because onReceive is
 * final.
 */
package app.alarm;

import A0.s_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

/**
 * A {@link BroadcastReceiver} which asks {@link SystemAlarmService} to handle changed constraints.
 */
public abstract class ConstraintsChangedReceiver extends BroadcastReceiver {
    public static final String TAG = s_2.f("ConstraintProxy");

    @Override
    public final void onReceive(Context context, Intent intent) {
        s_2.d().a(TAG, "onReceive : " + intent);
        String action = "ACTION_CONSTRAINTS_CHANGED";
        // The new intent names the service explicitly and carries only the action, so none of the
        // received intent's extras reach the service.
        Intent intent1 = new Intent(context, SystemAlarmService.class);
        intent1.setAction(action);
        context.startService(intent1);
    }

}
