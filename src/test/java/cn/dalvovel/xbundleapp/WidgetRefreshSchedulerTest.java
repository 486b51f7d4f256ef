package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget heartbeat runs, queues its next run, and keeps to the plan's floor. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshSchedulerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        startWorkManager(app);
    }

    /**
     * On a device work-runtime's own manifest entry starts WorkManager; the build keeps the app's manifest only.
     * A fresh one for each test: WorkManager keeps its instance in a static field.
     */
    static void startWorkManager(Application app) {
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    @Test
    public void heartbeatRunsAndQueuesTheNextOneAWhileLater() throws Exception {
        WidgetRefreshScheduler.ensure(app);
        // No widget and no job: the next heartbeat comes in 15 minutes.
        List<WorkInfo> beats = List.of();
        for (int i = 0; i < 200 && beats.stream().noneMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && w.getInitialDelayMillis() > 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle(); // WorkManager starts its workers on the main thread
            beats = WorkManager.getInstance(app).getWorkInfosForUniqueWork("xb_widget_heartbeat").get();
        }
        assertTrue(beats.stream().anyMatch(w -> w.getState() == WorkInfo.State.SUCCEEDED));
        assertTrue(beats.stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && w.getInitialDelayMillis() == 900_000L));
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("xb_widget_watchdog").get().size());
    }

    @Test
    public void freePlanRefreshesNoFasterThanItsFloorAndUnknownChoicesFallBack() {
        WidgetRefreshScheduler.setRefreshMinutes(app, 1);
        assertEquals(1, WidgetRefreshScheduler.getRefreshMinutes(app));
        assertEquals(900_000L, WidgetRefreshScheduler.getRefreshIntervalMillis(app));
        WidgetRefreshScheduler.setRefreshMinutes(app, 7);
        assertEquals(5, WidgetRefreshScheduler.getRefreshMinutes(app));
    }

    /** The power screen's battery row says whether the app is exempt from battery optimisation. */
    @Test
    public void powerScreenShowsTheBatteryExemption() {
        WidgetPowerActivity screen = Robolectric.buildActivity(WidgetPowerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("Off", screen.batteryStatusText.getText().toString());
    }
}
