package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

/** A bundle without a home page lists what can be added from it. */
@RunWith(RobolectricTestRunner.class)
public class BundleListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks depth-first and adds a view before its children, so the output follows on-screen tree
     * order, which the expected strings depend on; Button extends TextView, so buttons are
     * collected too.
     */
    private static void texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The one-element array hands the built activity back to the caller, which needs it to read
     * the intents the list starts.
     */
    private List<TextView> open(Activity[] holder) {
        // handleUrl starts an activity rather than returning one, so the started intent is
        // collected from the application's shadow on the next line.
        HomeNavigator.handleUrl(Robolectric.buildActivity(Activity.class).setup().get(), "numable://tools", null);
        Intent home = shadowOf(app).getNextStartedActivity();
        holder[0] = Robolectric.buildActivity(BundleListActivity.class, home).setup().get();
        List<TextView> out = new ArrayList<>();
        texts(holder[0].getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Every text ends with '|': no views gives "", and views "A" and "B" give "A|B|".
     */
    private static String joined(List<TextView> views) {
        StringBuilder sb = new StringBuilder();
        for (TextView v : views) sb.append(v.getText()).append('|');
        return sb.toString();
    }

    @Test
    public void catalogRowsOpenTheirDetailPageOrTheAddPanel() throws Exception {
        TestBundles.install(app, "tools",
                "page/router.json", "{\"routes\":[{\"path\":\"/detail\",\"entry\":\"html/detail.html\"}]}",
                "catalog.json", "{\"overview\":{\"trend\":{\"id\":\"t\",\"title\":\"Trend line\"}},\"categories\":["
                        + "{\"title\":\"Daily\",\"items\":[{\"id\":\"a\",\"title\":\"Clock\",\"sub\":\"Small\"},{\"title\":\"no id\"}]},"
                        + "{\"title\":\"Empty\",\"items\":[]}]}");
        Activity[] list = new Activity[1];
        List<TextView> views = open(list);
        // Index 0 is the title, 1–3 the overview heading, trend and its add button, and 4–6 the
        // Daily heading, the Clock row (title and sub joined by " · ") and its add button; the
        // id-less item and the empty category add nothing. So the parent of view 5 is the Clock
        // row.
        assertEquals("T tools|Overview|Trend line|＋|Daily|Clock · Small|＋|", joined(views));
        ((View) views.get(5).getParent()).performClick();
        Intent detail = shadowOf(list[0]).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), detail.getComponent().getClassName());
        // The bundle's router has a /detail route, so the row opens PageActivity with the item id
        // as its query.
        assertEquals("id=a", detail.getStringExtra("query"));
        // View 6 is the add button beside Clock, which opens WidgetActivity for widget "a".
        views.get(6).performClick();
        Intent add = shadowOf(list[0]).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("a", add.getStringExtra("widgetId"));
    }

    @Test
    public void nothingToAddSaysSoAndSearchBundlesPointHome() throws Exception {
        // With no catalog.json, the list holds only the title and a notice.
        TestBundles.install(app, "tools");
        assertEquals("T tools|No widgets available to add|", joined(open(new Activity[1])));
        // A catalog with a "search" key and no categories swaps the notice for the search-based
        // text and a button back to the home page.
        TestBundles.install(app, "tools", "catalog.json", "{\"search\":{},\"categories\":[]}");
        assertEquals("T tools|This tool is search-based.\nSearch on its home page to add widgets.|Search on the home page|",
                joined(open(new Activity[1])));
    }
}
