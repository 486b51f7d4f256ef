/*
 * Robolectric tests for bundle forms. A form route is reached through HomeNavigator and opens in
 * XFormPageActivity, where Save is refused while a required field is empty and a query fills
 * placeholders in the title. A form opened for a result from an xpage flow runs in
 * XFormPushActivity, returns its values on submit and reports a cancel on back. The field page
 * holds the activity last opened, so find and fill always act on the current screen.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** A form route opens XFormPageActivity, which shows the bundle's form with the form engine. */
@RunWith(RobolectricTestRunner.class)
public class XFormPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the text of each TextView whose own visibility is VISIBLE, depth-first in tree
     * order; an ancestor being hidden is not checked here.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Set by screenOf and openForResult; fill and the tests look up views in this activity's
     * window.
     */
    private Activity page;

    private static View find(View v, String text) {
        // isShown also requires every ancestor to be visible, so a hidden "Save" elsewhere in the
        // tree is not matched; the first match in depth-first order wins, else null.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<String> screenOf(Intent intent) {
        page = Robolectric.buildActivity(XFormPageActivity.class, intent).setup().get();
        // Advancing the main looper by two seconds lets posted and delayed loading work run before
        // the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        List<String> out = new ArrayList<>();
        texts(page.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void formRouteShowsItsFieldsAndSavesOnlyWithTheRequiredOnes() throws Exception {
        // Form f has a required Name text field and an Enabled switch; form g has a ${who}
        // placeholder in its title and only an optional field.
        TestBundles.install(app, "tools",
                "page/router.json", "{\"routes\":[{\"path\":\"/f\",\"type\":\"form\",\"entry\":\"xform/f.json\"}]}",
                "page/xform/f.json", "{\"container\":\"page\",\"title\":\"New item\",\"confirmTxt\":\"Save\",\"form\":{"
                        + "\"name\":{\"title\":\"Name\",\"required\":true,\"component\":{\"type\":\"textInput\"}},"
                        + "\"on\":{\"title\":\"Enabled\",\"component\":{\"type\":\"switch\"}}}}",
                "page/xform/g.json", "{\"container\":\"page\",\"title\":\"For ${who}\",\"confirmTxt\":\"Save\",\"form\":{\"name\":{\"title\":\"Name\",\"component\":{\"type\":\"textInput\"}}}}");
        // The path page/f in the link resolves through router.json to the /f form route.
        HomeNavigator.handleUrl(Robolectric.buildActivity(Activity.class).setup().get(), "numable://tools/page/f", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Handling the link may first start BundleListActivity; in that case the form page is the
        // next started activity.
        if (intent.getComponent().getClassName().endsWith("BundleListActivity")) intent = shadowOf(app).getNextStartedActivity();
        assertEquals(XFormPageActivity.class.getName(), intent.getComponent().getClassName());
        List<String> screen = screenOf(intent);
        // Index 0 is the title, so index 1 must be the Name row; startsWith allows a required
        // marker after the label.
        assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("New item", "Enabled", "Save")) && screen.get(1).startsWith("Name"));
        find(page.getWindow().getDecorView(), "Save").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Name is required and empty, so Save leaves the page open.
        assertFalse(page.isFinishing());
        // Opens form g directly by entry, with query who=Bob; the title resolves to "For Bob".
        assertTrue(screenOf(new Intent(intent).putExtra("entry", "page/xform/g.json").putExtra("query", "who=Bob")).contains("For Bob"));
        find(page.getWindow().getDecorView(), "Save").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Form g has no required field, so the same Save now finishes the page.
        assertTrue(page.isFinishing());
    }

    /** Runs the node's flow, which opens the form for a result in XFormPushActivity. */
    private XFormPushActivity openForResult(Activity host) {
        // Tapping node a's gesture view runs its onClick flow, whose startPageForResult step
        // starts the form.
        XPageHostActivityTest.node(host.getWindow().getDecorView(), "a").gestureView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The form is started from the host activity, so it is read from the host's shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XFormPushActivity.class.getName(), intent.getComponent().getClassName());
        XFormPushActivity form = Robolectric.buildActivity(XFormPushActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // From here on find and fill work in the form's window.
        page = form;
        return form;
    }

    /** Opens the row's field, types the text and saves it back to the form. */
    private void fill(String label, String text) {
        View row = find(page.getWindow().getDecorView(), label);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The first "Save" found after typing is the editor's, which commits the text back into
        // the form row.
        BoardResolverTest.find(page.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
        find(page.getWindow().getDecorView(), "Save").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void formOpenedForAResultHandsItsValuesToTheFlowAndBackCancels() throws Exception {
        // Node a's flow opens form f for a result as step r, then stores "name in city" and
        // r.cancelled in the page state; the form's onSubmit hands both field values back as the
        // result.
        TestBundles.install(app, "tools",
                "page/xpage/x.xpage", "{\"id\":\"x\",\"root\":{\"type\":\"container\",\"id\":\"root\",\"items\":[{\"id\":\"a\",\"type\":\"canvas\","
                        + "\"height\":40,\"events\":{\"onClick\":[{\"id\":\"r\",\"name\":\"startPageForResult\",\"params\":{\"page\":\"page/f\",\"container\":\"page\"}},"
                        + "{\"name\":\"xpage.setState\",\"params\":{\"got\":\"${r.value.name} in ${r.value.city}\",\"cancelled\":\"${r.cancelled}\"}}]}}]}}",
                "page/xform/f.json", "{\"container\":\"page\",\"title\":\"New item\",\"confirmTxt\":\"Save\",\"form\":{"
                        + "\"name\":{\"title\":\"Name\",\"required\":true,\"component\":{\"type\":\"textInput\"}},"
                        + "\"city\":{\"title\":\"City\",\"component\":{\"type\":\"textInput\"}}},"
                        + "\"onSubmit\":[{\"name\":\"page.setResult\",\"params\":{\"name\":\"${@event.value.name}\",\"city\":\"${@event.value.city}\"}}]}");
        XPageHostActivity host = Robolectric.buildActivity(XPageHostActivity.class,
                new Intent(app, XPageHostActivity.class).putExtra("bundleId", "tools").putExtra("entry", "page/xpage/x.xpage")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        openForResult(host);
        fill("City", "Oslo");
        find(page.getWindow().getDecorView(), "Save").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only City is filled and Name is required, so Save keeps the form open.
        assertFalse(page.isFinishing());
        // A required row's label is the title, a non-breaking space and an asterisk.
        fill("Name\u00a0*", "Milk run");
        find(page.getWindow().getDecorView(), "Save").performClick();
        // The result reaches the host's flow asynchronously, so this waits until the setState step
        // has stored "got".
        InstallActivityTest.await(() -> host.pageController.getState().containsKey("got"));
        assertTrue(page.isFinishing());
        // The template "${r.value.name} in ${r.value.city}" resolves to "Milk run in Oslo".
        assertEquals("Milk run in Oslo", host.pageController.getState().get("got"));
        // String.valueOf compares the stored value as text whether the flow stored a string or a
        // boolean.
        assertEquals("false", String.valueOf(host.pageController.getState().get("cancelled")));
        // A second open, left with the back button, hands back a cancelled result instead of
        // values.
        openForResult(host).getOnBackPressedDispatcher().onBackPressed();
        InstallActivityTest.await(() -> "true".equals(String.valueOf(host.pageController.getState().get("cancelled"))));
        assertTrue(page.isFinishing());
        assertEquals("true", String.valueOf(host.pageController.getState().get("cancelled")));
    }

    @Test
    public void unknownFormShowsTheLoadError() throws Exception {
        TestBundles.install(app, "tools");
        // The bundle was installed with no files, so route /none resolves to nothing and the page
        // shows only its load error.
        Intent intent = new Intent(app, XFormPageActivity.class).putExtra("bundleId", "tools").putExtra("route", "/none");
        assertEquals("[Couldn't load this page]", screenOf(intent).toString());
    }
}
