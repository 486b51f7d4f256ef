/*
 * Forwards an exact alarm request unchanged to AlarmManager.setExact, with the type, trigger time
 * and pending intent the caller supplies.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;

/**
 * 精确闹钟调度包装器
 */
public abstract class AlarmScheduler {
    
    public static void scheduleExact(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent pendingIntent) {
        alarmManager.setExact(type, triggerAtMillis, pendingIntent);
    }
}
