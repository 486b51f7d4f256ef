package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 13: a home-screen widget is drawn by its provider and its tap leads where its state says. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    @Test
    public void unboundWidgetWaitsForConsentThenTapOpensThePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetRefreshSchedulerTest.startWorkManager(app); // work-runtime's manifest entry does this on a device
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        ComponentName provider = new ComponentName(app, RenviNiaSmallWidgetProvider.class);
        manager.bindAppWidgetIdIfAllowed(7, provider);
        Intent beforeConsent = drawAndTap(app, manager, provider);
        assertEquals("numable://app/widget", beforeConsent.getDataString());
        app.getSharedPreferences("xb_privacy", 0).edit().putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).putBoolean("crossBorder", true).commit();
        Intent tap = drawAndTap(app, manager, provider);
        assertEquals(WidgetConfigActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("numable-widget://configure/7", tap.getDataString());
    }

    private static Intent drawAndTap(Application app, AppWidgetManager manager, ComponentName provider) throws Exception {
        ShadowAppWidgetManager shadow = shadowOf(manager);
        View[] before = {shadow.getViewFor(7)};
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        InstallActivityTest.await(() -> shadow.getViewFor(7) != null && shadow.getViewFor(7) != before[0]);
        shadow.getViewFor(7).findViewById(R.id.widgetWrapper).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertNotNull(tap);
        return tap;
    }

    @Test
    public void eachProviderNamesItsGridSize() {
        assertEquals(11, BaseWidgetProvider.sharedState.sizeCodeFor(RenviNiaMiniWidgetProvider.class.getName()));
        assertEquals(32, BaseWidgetProvider.sharedState.sizeCodeFor(RenviNiaL32WidgetProvider.class.getName()));
        assertEquals(44, BaseWidgetProvider.sharedState.sizeCodeFor(RenviNiaLargeWidgetProvider.class.getName()));
        assertEquals(22, BaseWidgetProvider.sharedState.sizeCodeFor(null));
    }
}
