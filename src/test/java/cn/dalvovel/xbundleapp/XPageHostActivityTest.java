/*
 * Robolectric tests for XPageHostActivity, which builds an xpage's node tree and runs the nodes'
 * event flows. The tests cover a router entry that opens the host, a tap on a node inside a scroll
 * container, a long press that draws a node's menu and the page menu sheet. They also cover an
 * error step, an app link that is offered only after a tap on a node, a page opened as a sheet
 * that hands back its result, and load errors. Each test installs a bundle, builds the host and
 * idles the main looper. It then reads the screen through collect, or finds nodes through node and
 * acts on their gestureView.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A native xpage route opens XPageHostActivity, which builds the page's nodes. */
@RunWith(RobolectricTestRunner.class)
public class XPageHostActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unlike the form test's helper, this records hidden views too: "node <id>" for each
     * NodeMenuView before its children's texts, plus every TextView's text.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof NodeMenuView) out.add("node " + ((NodeMenuView) v).getXbNodeId());
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Builds a fresh host for the intent and idles two seconds so the page can load before the
     * tree is read.
     */
    private List<String> screenOf(Intent intent) {
        Activity page = Robolectric.buildActivity(XPageHostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> out = new ArrayList<>();
        collect(page.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void xpageRouteBuildsItsNodes() throws Exception {
        // The route's entry is relative to the page folder, so xpage/x.xpage names the installed
        // page/xpage/x.xpage; the route title "Stats" shows on the page.
        TestBundles.install(app, "tools",
                "page/router.json", "{\"routes\":[{\"path\":\"/x\",\"type\":\"xpage\",\"entry\":\"xpage/x.xpage\",\"title\":\"Stats\"}]}",
                "page/xpage/x.xpage", "{\"id\":\"x\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":["
                        + "{\"id\":\"a\",\"type\":\"canvas\",\"height\":40},{\"id\":\"b\",\"type\":\"canvas\",\"height\":40}]}}");
        HomeNavigator.handleUrl(Robolectric.buildActivity(Activity.class).setup().get(), "numable://tools/page/x", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // BundleListActivity may be started first; the host is then the next started activity.
        if (intent.getComponent().getClassName().endsWith("BundleListActivity")) intent = shadowOf(app).getNextStartedActivity();
        assertEquals(XPageHostActivity.class.getName(), intent.getComponent().getClassName());
        List<String> screen = screenOf(intent);
        assertTrue(screen.toString(), screen.contains("node a") && screen.contains("node b") && screen.contains("Stats"));
    }

    /**
     * Returns the first NodeMenuView with the given id in depth-first order, or null; the loop
     * condition skips views that are not groups.
     */
    static NodeMenuView node(View v, String id) {
        if (v instanceof NodeMenuView && ((NodeMenuView) v).getXbNodeId().equals(id)) return (NodeMenuView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NodeMenuView found = node(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Compares the layout width in pixels exactly, so the caller must convert from dp with the
     * same rounding.
     */
    private static boolean hasImageOfWidth(View v, int width) {
        if (v instanceof android.widget.ImageView && v.getLayoutParams() != null && v.getLayoutParams().width == width) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasImageOfWidth(((ViewGroup) v).getChildAt(i), width)) return true;
        }
        return false;
    }

    @Test
    public void tapOnANodeInAScrollContainerRunsItsEventAndLongPressDrawsTheNodeMenu() throws Exception {
        // Scroll container s is 30 high but holds the 40-high canvas a, so a sits inside a
        // scrolling view; canvas b has a menu with Edit and a destructive Remove.
        TestBundles.install(app, "tools", "page/xpage/t.xpage", "{\"id\":\"t\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":["
                + "{\"id\":\"s\",\"type\":\"container\",\"layout\":\"scroll\",\"height\":30,\"items\":[{\"id\":\"a\",\"type\":\"canvas\",\"height\":40,"
                + "\"events\":{\"onClick\":[{\"name\":\"ui.toast\",\"params\":{\"message\":\"Tapped\"}}]}}]},"
                + "{\"id\":\"b\",\"type\":\"canvas\",\"height\":40,\"menu\":[{\"label\":\"Edit\"},{\"label\":\"Remove\",\"role\":\"destructive\"}]}]}}");
        Activity page = Robolectric.buildActivity(XPageHostActivity.class,
                new Intent(app, XPageHostActivity.class).putExtra("bundleId", "tools").putExtra("entry", "page/xpage/t.xpage")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = page.getWindow().getDecorView();
        // Node a is nested one view deep inside the SnapScrollView2, so its grandparent is the
        // scroll view.
        assertTrue(node(decor, "a").getParent().getParent() instanceof SnapScrollView2);
        node(decor, "a").gestureView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> out = new ArrayList<>();
        collect(decor, out);
        assertTrue(out.toString(), out.contains("Tapped"));
        // The menu is 240 dp wide; at density 2.0 this is 480 px, and the cast truncates any
        // fraction.
        int menuWidth = (int) (240 * app.getResources().getDisplayMetrics().density);
        // Before the long press no image of menu width exists, so the check after it shows the
        // long press drew the menu.
        assertFalse(hasImageOfWidth(decor, menuWidth));
        node(decor, "b").gestureView.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(hasImageOfWidth(decor, menuWidth));
        // The capsule's "more" (the last view over the page) opens the page menu sheet.
        ViewGroup root = (ViewGroup) ((XPageHostActivity) page).titleBar.getParent();
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        // idle() runs the tasks already due without advancing the clock, enough for the sheet to
        // show.
        shadowOf(Looper.getMainLooper()).idle();
        out.clear();
        collect(decor, out);
        // The page menu sheet lists Refresh and Reopen, and the host has a back view.
        assertTrue(out.toString(), ((XPageHostActivity) page).backView != null && out.contains("Refresh") && out.contains("Reopen"));
    }

    /** A flow's error step ends as a failure: its state reads "error", with its message. */
    @Test
    public void errorStepOfAFlowEndsAsAFailure() throws Exception {
        // Step e is an error step with message Boom; the toast that follows reads e's state and
        // message, so it shows "error Boom".
        TestBundles.install(app, "tools", "page/xpage/t.xpage", "{\"id\":\"t\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":["
                + "{\"id\":\"a\",\"type\":\"canvas\",\"height\":40,\"events\":{\"onClick\":[{\"id\":\"e\",\"name\":\"error\",\"params\":{\"errorMsg\":\"Boom\"}},"
                + "{\"name\":\"ui.toast\",\"params\":{\"message\":\"${@e.state} ${@e.errorMsg}\"}}]}}]}}");
        Activity page = Robolectric.buildActivity(XPageHostActivity.class,
                new Intent(app, XPageHostActivity.class).putExtra("bundleId", "tools").putExtra("entry", "page/xpage/t.xpage")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = page.getWindow().getDecorView();
        node(decor, "a").gestureView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> out = new ArrayList<>();
        collect(decor, out);
        // collect includes the toast's text view, so the toast text is read from the window's
        // tree.
        assertTrue(out.toString(), out.contains("error Boom"));
    }

    @Test
    public void anAppLinkOpensOnlyRightAfterATapOnTheNode() throws Exception {
        // onClick is given as a bare link string rather than a list of steps.
        TestBundles.install(app, "tools", "page/xpage/t.xpage", "{\"id\":\"t\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":["
                + "{\"id\":\"a\",\"type\":\"canvas\",\"height\":40,\"events\":{\"onClick\":\"weixin://dl/scan\"}}]}}");
        XPageHostActivity page = Robolectric.buildActivity(XPageHostActivity.class,
                new Intent(app, XPageHostActivity.class).putExtra("bundleId", "tools").putExtra("entry", "page/xpage/t.xpage")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = page.getWindow().getDecorView();
        // The allow button of the link confirmation is looked up by its resource text so the test
        // does not hard-code the label.
        String allow = StringResources.getString(page, "nav_scheme_confirm_allow");
        // Shown but not tapped: the page's flow may not open another app.
        ExternalNavigator.navigate(page, "weixin://dl/scan", "tools", page.pageController);
        shadowOf(Looper.getMainLooper()).idle();
        // No confirmation with the allow button appears.
        assertNull(NavGrantsTest.find(decor, allow));
        // After a tap on the node the same link shows the confirmation, and allowing it starts an
        // activity whose data is the link.
        node(decor, "a").gestureView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavGrantsTest.find(decor, allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("weixin://dl/scan", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void routeOpenedAsSheetShowsInTheWindowAndHandsBackItsResult() throws Exception {
        // Node a opens page s as a sheet for result r and toasts r.value.v; node b on page s sets
        // the result v to 7.
        TestBundles.install(app, "tools", "page/xpage/t.xpage", "{\"id\":\"t\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":["
                + "{\"id\":\"a\",\"type\":\"canvas\",\"height\":40,\"events\":{\"onClick\":[{\"id\":\"r\",\"name\":\"startPageForResult\","
                + "\"params\":{\"page\":\"s\",\"container\":\"sheet\"}},{\"name\":\"ui.toast\",\"params\":{\"message\":\"Got ${r.value.v}\"}}]}}]}}",
                "page/xpage/s.xpage", "{\"id\":\"s\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":[{\"id\":\"b\",\"type\":\"canvas\","
                + "\"height\":40,\"events\":{\"onClick\":[{\"name\":\"page.setResult\",\"params\":{\"v\":\"7\"}}]}}]}}");
        Activity page = Robolectric.buildActivity(XPageHostActivity.class,
                new Intent(app, XPageHostActivity.class).putExtra("bundleId", "tools").putExtra("entry", "page/xpage/t.xpage")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = page.getWindow().getDecorView();
        node(decor, "a").gestureView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Node b is found in the host's own window because the sheet is shown there rather than in
        // a new activity.
        node(decor, "b").gestureView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> out = new ArrayList<>();
        collect(decor, out);
        // The toast shows "Got 7", and node b is gone because the sheet closed once it handed back
        // its result.
        assertTrue(out.toString(), out.contains("Got 7") && !out.contains("node b"));
    }

    @Test
    public void missingOrBrokenPageShowsTheLoadError() throws Exception {
        // bad.xpage has an id but no root.
        TestBundles.install(app, "tools", "page/xpage/bad.xpage", "{\"id\":\"bad\"}");
        // This intent has no entry extra at all, the first of three failing cases.
        Intent intent = new Intent(app, XPageHostActivity.class).putExtra("bundleId", "tools");
        assertEquals("[Couldn't load this page]", screenOf(intent).toString());
        assertEquals("[Couldn't load this page]", screenOf(new Intent(intent).putExtra("entry", "page/xpage/bad.xpage")).toString());
        // No such file exists, yet the screen is the same single load error as for a missing entry
        // or a broken page.
        assertEquals("[Couldn't load this page]", screenOf(new Intent(intent).putExtra("entry", "page/xpage/none.xpage")).toString());
    }
}
