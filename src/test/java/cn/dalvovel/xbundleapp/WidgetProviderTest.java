/*
 * Robolectric tests of the home-screen widget path. They bind widget ids through the shadowed
 * AppWidgetManager and make the provider draw, either by an update broadcast or by the config
 * screen. They then read the views it set and click them to see which URI the started activity
 * carries. Each drawing test first installs a test WorkManager and, except the first test's
 * opening step, stores privacy consent in "xb_privacy", because the tap target depends on that
 * consent. drawAndTap clicks repeatedly until the expected URI appears, since a redraw queued
 * earlier can still answer a click.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.canvas2.RenderRequest;
import app.render.ReactCanvasRuntime;
import app.render.ReactCanvasRuntimeConfig;
import app.render.SourceContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import source.SceneSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** A home-screen widget is drawn by its provider and its tap leads where its state says. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    /**
     * With no consent stored, widget 7's tap opens the plain widget page. Once the consent version
     * and crossBorder are saved, the same widget's tap opens its configure URI, which must resolve
     * to WidgetConfigActivity.
     */
    @Test
    public void unboundWidgetWaitsForConsentThenTapOpensThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetRefreshSchedulerTest.startWorkManager(app); // work-runtime's manifest entry does this on a device
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The shadow refuses bindAppWidgetIdIfAllowed unless binding is allowed, so without this
        // call id 7 would stay unbound and never be drawn.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        ComponentName provider = new ComponentName(app, RenviNiaSmallWidgetProvider.class);
        manager.bindAppWidgetIdIfAllowed(7, provider);
        // Before consent is stored, the tap target has no widget id in it.
        drawAndTap(app, manager, provider, "numable://app/widget");
        // commit() writes synchronously, so the next update broadcast already sees the consent.
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).putBoolean("crossBorder", true).commit();
        // After consent the configure URI ends in the bound id 7.
        Intent tap = drawAndTap(app, manager, provider, "numable-widget://configure/7");
        assertEquals(WidgetConfigActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** A newly placed widget is bound to a dashboard card and drawn by the native renderer (its stand-in's plain colour). */
    @Test
    public void placedWidgetIsBoundToACardAndDrawnByTheNativeRenderer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetRefreshSchedulerTest.startWorkManager(app);
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).putBoolean("crossBorder", true).commit();
        // Bundle "wb" holds a widget whose canvas source points at a template file. That
        // template's one text cell fills in the "city" parameter.
        TestBundles.install(app, "wb",
                "xWidget/clock.xwidget", "{\"version\":2,\"layout\":22,\"canvas\":{\"source\":\"@[file://template/clock.json]\"}}",
                "template/clock.json", "{\"cells\":[{\"type\":\"text\",\"text\":\"$[city]\",\"x\":8,\"y\":8}]}");
        DashboardStore.init(app);
        // The card key returned here is the bid that the tap URI must carry.
        String key = DashboardStore.addItem("wb/clock", DashboardStore.getActiveBoardId(), new HashMap<>(Collections.singletonMap("city", "Oslo")));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        manager.bindAppWidgetIdIfAllowed(8, new ComponentName(app, RenviNiaSmallWidgetProvider.class));
        // Nothing else in this test asks for a draw: creating the config activity with the
        // configure action and id 8 has to bind and render widget 8.
        Robolectric.buildActivity(WidgetConfigActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)).create();
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // getViewFor returns null until the provider has set views for id 8, so the test polls for
        // them.
        InstallActivityTest.await(() -> shadow.getViewFor(8) != null);
        // This reads the rendered image from the ImageView's BitmapDrawable, so the casts fail if
        // the provider sets the image another way.
        Bitmap drawn = ((BitmapDrawable) ((ImageView) shadow.getViewFor(8).findViewById(R.id.widgetImage)).getDrawable()).getBitmap();
        // Only one pixel is compared, sampled at half the width and half the height.
        assertEquals(0xFFE8ECF4, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        shadow.getViewFor(8).findViewById(R.id.widgetWrapper).performClick();
        assertEquals("numable://app/widget?bid=" + key, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The render runtime configures with a warmup render in its settings. */
    @Test
    public void runtimeConfiguresWithAWarmupRender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The warmup is a 10×10 request for a document built from a scene with no cells, rooted at
        // the app's files dir, with no parameters.
        RenderRequest warmup = new RenderRequest(ReactCanvasRuntime.INSTANCE.createDocument(
                new SceneSource(Map.of("width", 10, "height", 10, "cells", List.of())), new SourceContext(app.getFilesDir(), Map.of())), 10, 10);
        // Only the warmup list is filled; the other arguments are empty lists or null.
        ReactCanvasRuntimeConfig config = new ReactCanvasRuntimeConfig(1, List.of(), List.of(), null, null, List.of(warmup), null);
        // Clearing the runtime first means the final assertNotNull proves that configure set it,
        // not an earlier test.
        ReactCanvasRuntime.INSTANCE.setRuntime(null);
        // configure is a suspend function, so Java calls it inside runBlocking and passes the
        // continuation c as its last argument.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return ReactCanvasRuntime.INSTANCE.configure(app, config, c);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertNotNull(ReactCanvasRuntime.INSTANCE.getRuntime());
    }

    /** Redraws widget 7 and taps it until the tap opens what its state says (earlier redraws may still be queued). */
    private static Intent drawAndTap(Application app, AppWidgetManager manager, ComponentName provider, String expected) throws Exception {
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // The update broadcast targets this provider component and lists only id 7.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        // A one-element array lets the polling lambda keep the last started intent.
        Intent[] tap = {null};
        InstallActivityTest.await(() -> {
            // With no views yet there is nothing to click, so the lambda keeps waiting.
            if (shadow.getViewFor(7) == null) return false;
            // Each poll clicks once and takes the next started activity. A null or a different
            // URI, for example from an older queued redraw, means poll again.
            shadow.getViewFor(7).findViewById(R.id.widgetWrapper).performClick();
            tap[0] = shadowOf(app).getNextStartedActivity();
            return tap[0] != null && expected.equals(tap[0].getDataString());
        });
        // This compares the final intent's URI, or null if nothing started, so a mismatch shows
        // what the tap actually opened.
        assertEquals(expected, tap[0] == null ? null : tap[0].getDataString());
        return tap[0];
    }

    /** A bundle update asks the widgets once to redraw: the registry's reload on their refresh path asks no more. */
    @Test
    public void bundleUpdateRefreshesTheWidgetOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetRefreshSchedulerTest.startWorkManager(app);
        // Only the consent version is stored, without crossBorder.
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        manager.bindAppWidgetIdIfAllowed(9, new ComponentName(app, RenviNiaSmallWidgetProvider.class));
        TestBundles.install(app, "wb", "xWidget/clock.xwidget", "{\"version\":2,\"layout\":22}");
        DashboardStore.init(app);
        String key = DashboardStore.addItem("wb/clock", DashboardStore.getActiveBoardId(), new java.util.HashMap<>());
        // Widget 9 is bound to the card by writing "_widget_bind" directly, keyed by the widget id
        // as a string.
        app.getSharedPreferences("_widget_bind", 0).edit().putString("9", key).commit();
        // Clearing the broadcasts leaves only those caused by the update below to be counted.
        shadowOf(app).clearBroadcastIntents();
        TestBundles.install(app, "wb", "xWidget/clock.xwidget", "{\"version\":2,\"layout\":22}"); // the update and its reload
        BundleInstaller.onBundlesChanged(app, java.util.List.of("wb"));
        InstallActivityTest.await(() -> shadowOf(manager).getViewFor(9) != null);
        // Only REFRESH_WIDGET broadcasts with no component are counted. There must be exactly one,
        // so a second request from the registry reload fails the test.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "cn.dalvovel.xbundleapp.REFRESH_WIDGET".equals(i.getAction()) && i.getComponent() == null).count());
    }

    /**
     * Each provider class maps to its size code: mini 11, L32 32, large 44. A null class name
     * falls back to 22.
     */
    @Test
    public void eachProviderNamesItsGridSize() {
        assertEquals(11, BaseWidgetProvider.sharedState.sizeCodeFor(RenviNiaMiniWidgetProvider.class.getName()));
        assertEquals(32, BaseWidgetProvider.sharedState.sizeCodeFor(RenviNiaL32WidgetProvider.class.getName()));
        assertEquals(44, BaseWidgetProvider.sharedState.sizeCodeFor(RenviNiaLargeWidgetProvider.class.getName()));
        assertEquals(22, BaseWidgetProvider.sharedState.sizeCodeFor(null));
    }
}
