/*
 * Robolectric test that switches the monitor on, installs a locally authored bundle with one job,
 * creates an alert for that job and checks what XBMonitorService then does. The test turns on
 * consent and the monitor, writes the bundle files and builds the alert. It then lets
 * ExpiryBase.refresh start the service and drives the service through create and start. Last it
 * waits for the service's wake-up alarm and checks the job's last run source. It also checks that
 * exactly one tick alarm exists and that destroying the service removes it.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** With the monitor on and a job to run, the service runs it in the foreground, sets its next wake-up and clears it on stop. */
@RunWith(RobolectricTestRunner.class)
public class XBMonitorServiceTest {
    @Test
    public void monitorRunsTheDueTaskAndWakesAgainAfterItsGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the consent version and the monitor switch are stored
        // before any code below reads them.
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        app.getSharedPreferences("xb_alerts", 0).edit().putBoolean("monitorEnabled", true).commit();
        WidgetRefreshSchedulerTest.startWorkManager(app);
        // The bundle folder "monitortest" holds a manifest, an origin marker and one job file in
        // xJob.
        File dir = new File(app.getFilesDir(), "downloaded/monitortest");
        new File(dir, "xJob").mkdirs();
        Files.writeString(new File(dir, ".origin").toPath(), "authored-local");
        Files.writeString(new File(dir, "manifest.json").toPath(), "{\"id\":\"monitortest\",\"version\":1}");
        // The refresh interval is 600 seconds, ten minutes, so the job's next wake-up is far past
        // the 59-second bound checked below.
        Files.writeString(new File(dir, "xJob/count.xjob").toPath(), "{\"title\":\"Count\",\"refresh\":{\"interval\":600}}");
        BundleRepo.init(app); // as MainActivity does on start
        String id = AppHelper.createAlert(app, "monitortest", BundleRegistry.findRule("monitortest", "count"), Map.of(),
                null, null, "manage", false, true, null);

        // .get() blocks until the cancellation has completed, so no queued work can still run
        // before the service does.
        WorkManager.getInstance(app).cancelAllWork().getResult().get(); // the heartbeat createAlert queued would run the task first
        ExpiryBase.refresh(app);
        // Robolectric only records the started intent and does not create the service, so the next
        // line builds the service from this same intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(XBMonitorService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<XBMonitorService> service = Robolectric.buildService(XBMonitorService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        long started = System.currentTimeMillis();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Optional<ShadowAlarmManager.ScheduledAlarm> tick = Optional.empty();
        for (int i = 0; i < 200 && (tick.isEmpty() || tick.get().getTriggerAtMs() < started + 59_000L); i++) {
            Thread.sleep(50);
            tick = alarms.getScheduledAlarms().stream()
                    .filter(a -> "xbjob://monitor".equals(String.valueOf(shadowOf(a.operation).getSavedIntent().getData()))).findFirst();
        }
        // orElseThrow fails the test if no such alarm appeared within the polling window.
        assertTrue(tick.orElseThrow().getTriggerAtMs() >= started + 59_000L);
        assertEquals("foregroundService", JobStore.runState(id).getLastEvalSource());
        // One wake-up alarm, the service's and ExpiryBase's alike; it goes when the monitor stops.
        assertEquals(1, monitorAlarms(alarms));
        service.destroy();
        assertEquals(0, monitorAlarms(alarms));
    }

    /**
     * Counts alarms by the component of their saved intent, so it matches alarms aimed at
     * XBMonitorTickReceiver whatever data they carry.
     */
    private static long monitorAlarms(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream().filter(a -> String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent())
                .contains(XBMonitorTickReceiver.class.getName())).count();
    }
}
