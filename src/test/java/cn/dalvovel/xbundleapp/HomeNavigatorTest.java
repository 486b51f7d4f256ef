/*
 * Checks how HomeNavigator.handleUrl turns a link into a started screen or a toast. setUp installs
 * a "tools" bundle whose router.json has an xpage route, a form route and an html route presented
 * as a sheet, but no "/" route; it also builds a plain host activity. Started intents are compared
 * by class, route and entry, and toasts are checked after idling the main looper.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A numable:// link opens the host that the bundle's router.json names. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void installTools() throws Exception {
        // No route here is "/"; the case where a bundle page also starts a list relies on that.
        TestBundles.install(app, "tools", "page/router.json", "{\"routes\":["
                + "{\"path\":\"/x\",\"type\":\"xpage\",\"entry\":\"xpage/x.xpage\",\"title\":\"X page\"},"
                + "{\"path\":\"/f\",\"type\":\"form\",\"entry\":\"f.json\"},"
                + "{\"path\":\"/s\",\"present\":\"sheet\",\"entry\":\"s.html\",\"title\":\"none\"}]}");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<String> started() {
        List<String> names = new ArrayList<>();
        // Drains the intents started through the application. substring(23) strips the
        // 23-character "cn.dalvovel.xbundleapp." prefix, turning
        // "cn.dalvovel.xbundleapp.SheetActivity" into "SheetActivity".
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent().getClassName().substring(23) + " " + i.getStringExtra("route") + " " + i.getStringExtra("entry"));
        }
        return names;
    }

    @Test
    public void builtInMarketOpensItsHtmlHomePage() {
        HomeNavigator.handleUrl(host, "numable://market", null);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("page/html/index.html", i.getStringExtra("entry"));
        assertEquals("/", i.getStringExtra("route"));
        assertTrue(i.getBooleanExtra("home", false));
        assertEquals("Market", i.getStringExtra("declaredTitle"));
    }

    @Test
    public void routeTypeChoosesTheHostAndABundleWithoutHomeListsItsContent() {
        HomeNavigator.handleUrl(host, "numable://tools/page/x", null);
        List<String> s = started();
        // The entry gains the "page/" folder: "xpage/x.xpage" arrives as "page/xpage/x.xpage".
        assertTrue(s.toString(), s.contains("XPageHostActivity /x page/xpage/x.xpage"));
        // A BundleListActivity with no route or entry is started next to the page.
        assertTrue(s.toString(), s.contains("BundleListActivity null null"));
        // A bare path is resolved in the bundle given as the third argument, and "self" as the
        // host also stands for that bundle.
        HomeNavigator.handleUrl(host, "/f", "tools");
        assertTrue(started().contains("XFormPageActivity /f page/f.json"));
        HomeNavigator.handleUrl(host, "numable://self/page/s", "tools");
        assertEquals("[SheetActivity /s page/s.html]", started().toString());
        HomeNavigator.handleUrl(host, "numable://tools", null);
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals("home", list.getStringExtra("mode"));
        HomeNavigator.applyPopTransition(host);
        assertEquals(R.anim.page_pop_enter, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void pagesOpenedFromTheApplicationContextStartInANewTask() {
        HomeNavigator.handleUrl(app, "numable://tools/page/x", null);
        HomeNavigator.handleUrl(app, "numable://tools/page/s", null);
        List<String> s = started();
        assertTrue(s.toString(), s.contains("XPageHostActivity /x page/xpage/x.xpage"));
        assertTrue(s.toString(), s.contains("SheetActivity /s page/s.html"));
    }

    @Test
    public void unknownPagesAndBundlesToastOrOfferInstall() {
        HomeNavigator.handleUrl(app, "numable://tools/page/nope", null);
        HomeNavigator.handleUrl(app, "numable://tools/widget/w", null);
        // Toasts are posted to the main looper, so it is idled before they are counted; the
        // unknown page and the unknown "widget" kind each toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Page not found"));
        assertEquals(2, ShadowToast.shownToastCount());
        // This id opens the install sheet, which keeps the full link to open after installing.
        HomeNavigator.handleUrl(app, "numable://01HZYZZZZZZZZZZZZZZZZZZZZZ/page/a", null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        assertEquals("numable://01HZYZZZZZZZZZZZZZZZZZZZZZ/page/a", install.getStringExtra("openUrl"));
        HomeNavigator.handleUrl(app, "numable://nosuchtool", null);
        HomeNavigator.handleUrl(app, "https://example.org/", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Can't find this tool"));
        assertTrue(ShadowToast.showedToast("Invalid link"));
        // The plain name and the https link only toast, and no screen is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
