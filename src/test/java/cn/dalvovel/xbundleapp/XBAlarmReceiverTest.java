/*
 * Robolectric tests of alerts and tasks built from bundle rules. setUp writes an "alarmtest"
 * bundle straight into downloaded/, with one xJob rule due daily at 07:30 and an alert template,
 * then loads it with BundleRepo.init. Alerts are created through AppHelper.createAlert or through
 * the alerts and widget sheets. Each is then traced through the ALERT_FIRE alarm whose saved
 * intent carries its id in "xb_instance": firing, rebooting, editing or deleting it. Sheets are
 * always read from the latest dialog, and tests that start screens close them at the end.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * An alert made from a bundle's rule (in its form, from the alerts screen or a widget's card menu) gets its
 * alarm armed, that alarm delivers it, a reboot arms it again and a confirmed delete from its card disarms it.
 */
@RunWith(RobolectricTestRunner.class)
public class XBAlarmReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Consent is stored and notifications are permitted, so a fired alert can post its notice.
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        WidgetRefreshSchedulerTest.startWorkManager(app);
        File dir = new File(app.getFilesDir(), "downloaded/alarmtest");
        new File(dir, "xJob").mkdirs();
        // The ".origin" file marks the bundle as authored locally.
        Files.writeString(new File(dir, ".origin").toPath(), "authored-local");
        Files.writeString(new File(dir, "manifest.json").toPath(), "{\"id\":\"alarmtest\",\"version\":1}");
        // The rule is titled "Wake" and is due at 07:30. Its form has one field, who, with an
        // empty default, and its alert title "Wake {who}" takes who's value.
        Files.writeString(new File(dir, "xJob/wake.xjob").toPath(), "{\"title\":\"Wake\",\"refresh\":{\"at\":[\"07:30\"]},"
                + "\"params\":{\"who\":{\"default\":\"\"}},\"form\":{\"who\":{}},"
                + "\"alert\":{\"title\":\"Wake {who}\",\"body\":\"Time to go\",\"level\":\"urgent\"}}");
        BundleRepo.init(app); // as MainActivity does on start
    }

    @Test
    public void createdAlertIsArmedAndItsAlarmPostsTheNotice() throws Exception {
        JobRule rule = BundleRegistry.findRule("alarmtest", "wake");
        String id = AppHelper.createAlert(app, "alarmtest", rule, Map.of("who", "Ann"), null, null, "manage", false, true, null);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Among all the scheduled alarms, the test picks the one whose saved intent has the
        // ALERT_FIRE action.
        ShadowAlarmManager.ScheduledAlarm fire = alarms.getScheduledAlarms().stream()
                .filter(a -> "cn.dalvovel.xbundleapp.ALERT_FIRE".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().orElseThrow();
        Intent armed = shadowOf(fire.operation).getSavedIntent();
        assertEquals(id, armed.getStringExtra("xb_instance"));
        ZonedDateTime at = Instant.ofEpochMilli(fire.getTriggerAtMs()).atZone(ZoneId.systemDefault());
        // 07:30 local time is 7 × 60 + 30 = 450 minutes after midnight.
        assertEquals(7 * 60 + 30, at.getHour() * 60 + at.getMinute());
        long ahead = fire.getTriggerAtMs() - System.currentTimeMillis();
        // The armed time must be the next 07:30: strictly in the future and at most 24 hours
        // ahead.
        assertTrue(ahead > 0 && ahead <= 24 * 3600_000L);
        assertEquals(1, JobStore.getArming(id).getFires().size());

        alarms.fireAlarm(fire);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Waits up to 100 × 50 ms, about 5 seconds, for both the run state's lastFiredAt and a
        // posted notification.
        for (int i = 0; i < 100 && (AlertHistoryLoader.getRunState(id).getLastFiredAt() == null || shadowOf(nm).getAllNotifications().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Wake Ann", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to go", notice.extras.getString(Notification.EXTRA_TEXT));
        // The rule's "urgent" level puts the notice on the urgent channel.
        assertEquals("xb_alert_urgent_v2", notice.getChannelId());
        JobStore.AlertHistoryEntry entry = (JobStore.AlertHistoryEntry) AlertHistoryLoader.loadHistory().get(0);
        assertEquals(id, entry.getInstanceId());
        // The history entry records the fired instance and "system" as its channel.
        assertEquals("system", entry.getChannel());
    }

    @Test
    public void bootArmsTheStoredAlertAndTheWidgetRefreshAgain() throws Exception {
        String id = AppHelper.createAlert(app, "alarmtest", BundleRegistry.findRule("alarmtest", "wake"), Map.of("who", "Bo"),
                null, null, "manage", false, true, null);
        // A reboot drops every alarm and every pending work of the process.
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // Each alarm is cancelled through its PendingIntent, and all work is cancelled and
        // awaited, before the boot broadcast.
        shadowOf(am).getScheduledAlarms().forEach(a -> am.cancel(a.operation));
        WorkManager.getInstance(app).cancelAllWork().getResult().get();

        // The boot broadcast is limited to this app's package.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Optional<Intent> fire = Optional.empty();
        boolean watchdog = false;
        // Both come from the boot's background work: a loaded machine gets time enough for each.
        for (int i = 0; i < 600 && (fire.isEmpty() || !watchdog); i++) {
            Thread.sleep(50);
            fire = shadowOf(am).getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                    .filter(it -> "cn.dalvovel.xbundleapp.ALERT_FIRE".equals(it.getAction())).findFirst();
            watchdog = WorkManager.getInstance(app).getWorkInfosForUniqueWork("xb_widget_watchdog").get().stream()
                    .anyMatch(w -> !w.getState().isFinished());
        }
        assertEquals(id, fire.orElseThrow().getStringExtra("xb_instance"));
        // The re-armed intent carries the title already filled in from who.
        assertEquals("Wake Bo", fire.get().getStringExtra("xb_title"));
        assertTrue(watchdog);
    }

    @Test
    public void alertsScreenAddsAnAlertInItsFormAndArmsIt() {
        ActivityController<XBAlertsActivity> alerts = Robolectric.buildActivity(XBAlertsActivity.class).setup();
        XBAlertsActivity screen = alerts.get();
        // The add button opens a sheet listing the bundle's rules, and "Wake" picks the rule.
        NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "alert.add")).performClick();
        DeviceStatusTest.tapRow(NavGrantsTest.find(sheet(), "Wake"));
        // Runs the main-looper work due within 300 ms so the rule's form is on screen before
        // typing.
        idle(300);
        editText(sheet()).setText("Dee");
        // The form's own button has the same add label and saves the alert.
        NavGrantsTest.find(sheet(), StringResources.get(screen, "alert.add")).performClick();
        idle(0);

        JobStore.JobInstance saved = savedWith("Dee");
        assertEquals("manage", saved.getOrigin());
        assertEquals("Wake Dee", armedFire(saved.getId()).getStringExtra("xb_title"));
        // The new alert's card must now be shown on the screen.
        assertTrue(NavGrantsTest.find(screen.getWindow().getDecorView(), "Wake").isShown());

        // The card's delete asks first; the confirmed delete disarms the fire and empties the list.
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), "Wake"));
        NavGrantsTest.find(sheet(), StringResources.get(screen, "alert.delete")).performClick();
        // Pressing delete only opens a confirmation, so the instance is still stored until the
        // positive button is pressed.
        assertTrue(JobStore.instances().containsKey(saved.getId()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(JobStore.instances().containsKey(saved.getId()));
        // No scheduled alarm may still carry the deleted instance's id.
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .noneMatch(a -> saved.getId().equals(shadowOf(a.operation).getSavedIntent().getStringExtra("xb_instance"))));
        assertTrue(NavGrantsTest.find(screen.getWindow().getDecorView(), StringResources.get(screen, "alert.empty")).isShown());
        alerts.close(); // a started screen would turn the other tests' notices into banners
    }

    @Test
    public void widgetMenuPrefillsTheFormAndTheAlertCardEditsTheSavedAlert() {
        ActivityController<Activity> started = Robolectric.buildActivity(Activity.class).setup();
        Activity home = started.get();
        // A dashboard controller on a plain activity opens card k1's menu for bundle "alarmtest"
        // with who set to Cy.
        DashBoardController board = new DashBoardController(home, null, "b1", null);
        new PageOpener(board, "alarmtest/card", new DashItem(0, null, "alarmtest/card", "k1", Map.of("who", "Cy")), 1).invoke();
        DeviceStatusTest.tapRow(NavGrantsTest.find(sheet(), "Wake"));
        idle(300);
        // An alert started from a widget shows the from-widget notice and is saved with origin
        // "widget".
        assertTrue(NavGrantsTest.find(sheet(), StringResources.get(home, "alert.fromWidget")).isShown());
        NavGrantsTest.find(sheet(), StringResources.get(home, "alert.add")).performClick();
        JobStore.JobInstance added = savedWith("Cy");
        assertEquals("widget", added.getOrigin());
        String id = added.getId();

        ActivityController<XBAlertsActivity> alerts = Robolectric.buildActivity(XBAlertsActivity.class).setup();
        XBAlertsActivity screen = alerts.get();
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen.getWindow().getDecorView(), "Wake"));
        // Editing reopens the form filled with the saved value Cy.
        NavGrantsTest.find(sheet(), StringResources.get(screen, "alert.edit")).performClick();
        idle(300);
        EditText who = editText(sheet());
        assertEquals("Cy", who.getText().toString());
        who.setText("Di");
        NavGrantsTest.find(sheet(), StringResources.get(screen, "alert.saveEdit")).performClick();
        // Saving the edit keeps the same instance id and re-arms its fire with the new title.
        assertEquals(id, savedWith("Di").getId());
        assertEquals("Wake Di", armedFire(id).getStringExtra("xb_title"));
        alerts.close();
        started.close();
    }

    /** An alert's source line on the alerts screen opens that source's highest-level sheet, whose pick is kept. */
    @Test
    public void alertsScreenSourceLineSetsTheSourcesHighestLevel() {
        AppHelper.createAlert(app, "alarmtest", BundleRegistry.findRule("alarmtest", "wake"), Map.of("who", "Flo"), null, null, "manage", false, true, null);
        ActivityController<XBAlertsActivity> alerts = Robolectric.buildActivity(XBAlertsActivity.class).setup();
        XBAlertsActivity screen = alerts.get();
        // The source line's text is the bundle's label, then " · ", then the static-kind label.
        String source = BundleRepo.findBundle("alarmtest").resolveLabel(screen) + " \u00b7 " + StringResources.get(screen, "alert.kind.static");
        NavGrantsTest.find(screen.getWindow().getDecorView(), source).performClick();
        // Picking quiet in the level sheet stores "quiet" as the bundle's maximum level.
        NavGrantsTest.find(sheet(), StringResources.get(screen, "alert.level.quiet")).performClick();
        assertEquals("quiet", JobStore.packagePrefs("alarmtest").getMaxLevel());
        alerts.close();
    }

    /** An alert firing while the app is in front shows as a banner on the screen, whose tap follows its link. */
    @Test
    public void alertFiringInFrontShowsABannerThatOpensItsLink() {
        String id = AppHelper.createAlert(app, "alarmtest", BundleRegistry.findRule("alarmtest", "wake"), Map.of("who", "Eve"), null, null, "manage", false, true, null);
        ActivityController<Activity> started = Robolectric.buildActivity(Activity.class).setup();
        // Fires the alert directly while an activity is started, with a link to the alerts
        // section.
        XBAlarmReceiver.fireAlarm(app, id, "alarmtest", "wake", System.currentTimeMillis(), "Wake Eve", "Time to go", "normal", "numable://app/mine?section=alerts");
        shadowOf(Looper.getMainLooper()).idle();
        ((View) NavGrantsTest.find(started.get().getWindow().getDecorView(), "Wake Eve").getParent()).performClick();
        assertEquals("numable://app/mine?section=alerts", shadowOf(started.get()).getNextStartedActivity().getDataString());
        started.close();
    }

    /** A bundle's task rule gets its one instance at install; the tasks screen runs it now and the bundle's switch stops it. */
    @Test
    public void installedTaskIsListedRunsNowAndItsBundleSwitchStopsIt() throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // Builds an in-memory zip with a manifest and one task rule, "Count", that refreshes every
        // 600 seconds.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("manifest.json"));
            out.write("{\"id\":\"tasktest\",\"version\":1}".getBytes());
            out.putNextEntry(new java.util.zip.ZipEntry("xJob/count.xjob"));
            out.write("{\"title\":\"Count\",\"refresh\":{\"interval\":600},\"task\":{}}".getBytes());
        }
        for (int i = 0; i < 2; i++) { // an update makes no second instance
            assertEquals(ImportStatus.OK, BundleInstaller.installBundle("tasktest", zip.toByteArray(), BundleOrigin.AUTHORED_LOCAL, false, false, false, false));
        }
        java.util.List<JobStore.JobInstance> made = JobStore.instances().values().stream().filter(i -> "tasktest".equals(i.getBundleKey())).toList();
        assertEquals(1, made.size());
        JobStore.JobInstance task = made.get(0);
        // The instance made at install has origin "install".
        assertEquals("install", task.getOrigin());
        JobStore.removeInstance(task.getId()); // another device's own install makes the same instance, so synced they are one
        BundleInstaller.installBundle("tasktest", zip.toByteArray(), BundleOrigin.AUTHORED_LOCAL, false, false, false, false);
        // Reinstalling after removal brings back an instance with the same id.
        assertTrue(JobStore.instances().containsKey(task.getId()));

        ActivityController<XBTasksActivity> tasks = Robolectric.buildActivity(XBTasksActivity.class).setup();
        View screen = tasks.get().getWindow().getDecorView();
        DeviceStatusTest.tapRow(NavGrantsTest.find(screen, "Count"));
        NavGrantsTest.find(sheet(), StringResources.get(app, "task.runNow")).performClick();
        // The run log line is the ok result label, then " · ", then the manual-source label.
        String manualRun = StringResources.get(app, "task.result.ok") + " \u00b7 " + StringResources.get(app, "alert.source.manual");
        InstallActivityTest.await(() -> NavGrantsTest.find(sheet(), manualRun) != null); // the open sheet is redrawn: the run in its log
        assertEquals("manual", ((JobStore.TaskRun) AlertHistoryLoader.loadTasks("tasktest", "count").get(0)).getSource());
        assertTrue(NavGrantsTest.find(sheet(), StringResources.get(app, "task.runNow")) != null); // the button back from "Running…"
        // While tasks are enabled a next due time exists, and turning off the bundle's switch
        // makes it null.
        assertTrue(JobEvaluator.Companion.nextDueTime(System.currentTimeMillis()) != null);
        BoardResolverTest.find(screen, ToggleSwitchView.class).performClick();
        assertFalse(JobStore.packagePrefs("tasktest").getTasksEnabled());
        assertEquals(null, JobEvaluator.Companion.nextDueTime(System.currentTimeMillis()));
        tasks.close();
        BundleRegistry.INSTANCE.uninstall("tasktest"); // Sources > Delete: the bundle's task goes with it
        assertFalse(JobStore.instances().containsKey(task.getId()));
    }

    /** A daily at time due before the next interval run is the one armed. */
    @Test
    public void dailyAtTimeSoonerThanTheIntervalIsArmedFirst() {
        long now = System.currentTimeMillis();
        // The daily time is ten minutes ahead, truncated to the minute, and the interval is 21600
        // s, six hours. So the daily time comes first and is the expected trigger.
        ZonedDateTime at = ZonedDateTime.now().plusMinutes(10).withSecond(0).withNano(0);
        Map<String, Object> schedule = Map.of("interval", "21600", "at", String.format("%02d:%02d", at.getHour(), at.getMinute()));
        assertEquals(at.toInstant().toEpochMilli(), IntervalSchedule.nextTriggerTime(schedule, now, 0L));
    }

    /**
     * Every sheet in these tests is the most recently shown dialog's decor view.
     */
    private static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Runs main-looper tasks due within the given milliseconds; 0 runs only those due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches depth-first through children in order and returns the first EditText found. A view
     * with no children returns itself if it is an EditText, and null otherwise.
     */
    private static EditText editText(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /**
     * Finds the instance whose who parameter equals the value, and throws if there is none.
     */
    private static JobStore.JobInstance savedWith(String who) {
        return JobStore.instances().values().stream().filter(i -> who.equals(i.getParams().get("who"))).findFirst().orElseThrow();
    }

    /**
     * Finds the ALERT_FIRE intent armed for this instance id, and throws if none is armed.
     */
    private Intent armedFire(String id) {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                .filter(it -> "cn.dalvovel.xbundleapp.ALERT_FIRE".equals(it.getAction()) && id.equals(it.getStringExtra("xb_instance")))
                .findFirst().orElseThrow();
    }
}
