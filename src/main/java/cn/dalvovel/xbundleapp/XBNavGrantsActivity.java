/*
 * Builds a screen that lists, for each key in the "xb_nav_grants" preferences, the schemes stored
 * under that key, and gives each scheme a revoke action. onCreate hides the title bar and action
 * bar, initialises BundleRepo and creates the scroll. It then calls renderGrants to fill the
 * scroll, builds a fixed header and stacks both in a FrameLayout. renderGrants reads the
 * preferences and turns Set-valued entries into key-and-schemes pairs, which it sorts. For each
 * pair it builds a label and a rounded card. Each call builds a fresh column of views and swaps it
 * into scroll, so calling it again refreshes the list.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;


public final class XBNavGrantsActivity extends Activity {

    public ScrollView scroll;

    public float density = 1.0f;

    /**
     * MATCH and WRAP equal ViewGroup.LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2) and are
     * used as such in every layout below.
     */
    public final int MATCH = -1;

    public final int WRAP = -2;

    /**
     * Reads the platform status_bar_height dimension; when the identifier lookup returns 0 it
     * falls back to 24dp, e.g. 48 px at density 2.0.
     */
    public final int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : (int) (24 * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before the setContentView
        // call at the end of onCreate.
        requestWindowFeature(1);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SystemBarStyler.apply(this, null, 6);
        // Read before any size is computed: every dp value in onCreate and renderGrants is
        // multiplied by density, and the field default of 1.0 would leave them unscaled.
        this.density = getResources().getDisplayMetrics().density;
        // Must come before renderGrants, which looks up each key through BundleRepo.findBundle.
        BundleRepo.init(this);
        final boolean dark = ThemeSettings.themeName(this).equals("dark");
        // A 52dp toolbar band, e.g. 156 px at density 3.0. The header height and the scroll's top
        // margin both add the status bar height to it.
        final int toolbarHeight = (int) (52 * this.density);
        this.scroll = new ScrollView(this);
        // The scroll has to exist before this call because renderGrants fills it; the content
        // becomes visible once the scroll is attached to root below.
        renderGrants();

        final LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        // Top padding equal to the status bar height keeps the back button and title below the
        // status bar, while the header background still fills the area behind it.
        header.setPadding((int) (12 * this.density), getStatusBarHeight(), (int) (16 * this.density), 0);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(this.MATCH, getStatusBarHeight() + toolbarHeight);
        headerParams.gravity = Gravity.TOP;
        header.setLayoutParams(headerParams);

        final ImageView backBtn = new ImageView(this);
        Context context = backBtn.getContext();
        backBtn.setImageBitmap(WidgetHelpers.createIconBitmap(context, "caret-left", (int) (ViewUtils.dpOf(24, context, "getContext(...)") * this.density), Color.parseColor(dark ? "#F3F4F6" : "#0E1116")));
        backBtn.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * this.density), (int) (24 * this.density)));
        // Back only closes this activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backBtn.setPadding(0, 0, 0, 0);
        header.addView(backBtn);

        final TextView title = new TextView(this);
        Context context2 = title.getContext();
        title.setText(StringResources.text(context2, "mine.navgrants"));
        title.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        title.setTextSize(17.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setPadding((int) (8 * this.density), 0, 0, 0);
        header.addView(title);

        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        ScrollView scrollView = this.scroll;
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(this.MATCH, this.MATCH);
        // Offsets the list by the full header height (status bar plus toolbar) so its first rows
        // are not hidden under the header.
        scrollParams.topMargin = getStatusBarHeight() + toolbarHeight;
        root.addView(scrollView, scrollParams);
        // Added after the scroll so the header draws above it in the FrameLayout.
        root.addView(header);
        setContentView(root);
    }

    /**
     * Builds a new vertical column from the current preferences and replaces the scroll's content
     * with it, so each call reflects what is stored at that moment.
     */
    public final void renderGrants() {
        // The theme is read again here, so every rebuild follows the current theme setting.
        final boolean dark = ThemeSettings.themeName(this).equals("dark");
        final LinearLayout inner = new LinearLayout(this);
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setPadding((int) (16 * this.density), (int) (8 * this.density), (int) (16 * this.density), (int) (32 * this.density));

        // With no application context there are no preferences to read, and grants falls back to
        // y4.s_2.a instead.
        Context appContext = XbApp.appContext;
        SharedPreferences prefs;
        if (appContext != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = appContext.getSharedPreferences("xb_nav_grants", 0);
        } else {
            prefs = null;
        }
        List grants;
        if (prefs == null) {
            grants = y4.s_2.a;
        } else {
            // Each key maps to a set of granted schemes; keys without any string entry are skipped
            Map<String, ?> all = prefs.getAll();
            ArrayList list = new ArrayList<>();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A value that is not a Set yields no pair, so that key is skipped as well; inside
                // a Set, items that are not Strings are dropped.
                Iterable iterable = value instanceof Set ? (Set) value : null;
                x4.f_2 pair;
                if (iterable != null) {
                    ArrayList strings = new ArrayList<>();
                    for (Object item : iterable) {
                        if (item instanceof String) {
                            strings.add(item);
                        }
                    }
                    List schemeList = y4.k_2.B0(strings);
                    // A (key, list) pair is created only when the list returned by y4.k_2.B0 is
                    // not empty.
                    pair = !schemeList.isEmpty() ? new x4.f_2(key, schemeList) : null;
                } else {
                    pair = null;
                }
                if (pair != null) {
                    list.add(pair);
                }
            }
            // The pairs are ordered by y4.k_2.C0 with AppComparator(8), and the list is displayed
            // in that order.
            grants = y4.k_2.C0(list, new AppComparator(8));
        }

        // With no pairs, a centred placeholder is shown 120dp from the top, and the loop below
        // adds nothing.
        if (grants.isEmpty()) {
            TextView textView = new TextView(this);
            Context context = textView.getContext();
            textView.setText(StringResources.text(context, "navgrants.empty"));
            textView.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
            textView.setTextSize(14.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding((int) (16 * this.density), (int) (120 * this.density), (int) (16 * this.density), 0);
            inner.addView(textView);
        }
        for (x4.f_2 pair : (List<x4.f_2>) grants) {
            // pair.a is the preference key, treated as a bundle id; pair.b is its list of schemes.
            final String bundleId = (String) pair.a;
            final Iterable schemes = (List) pair.b;
            TextView bundleTitle = new TextView(this);
            // An id that BundleRepo does not know is labelled with the raw key.
            BundleInfo bundleInfoFindBundle = BundleRepo.findBundle(bundleId);
            String label;
            if (bundleInfoFindBundle != null) {
                Context context2 = bundleTitle.getContext();
                label = ExpiryBase.displayName(bundleInfoFindBundle, context2);
            } else {
                label = bundleId;
            }
            bundleTitle.setText(label);
            bundleTitle.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
            bundleTitle.setTextSize(13.0f);
            bundleTitle.setPadding((int) (4 * this.density), (int) (14 * this.density), 0, (int) (6 * this.density));
            inner.addView(bundleTitle);
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int) (14 * this.density));
            drawable.setColor(Color.parseColor(dark ? "#20232A" : "#FFFFFF"));
            // Rounded 14dp background; the card holds one row per scheme.
            card.setBackground(drawable);

            int index = 0;
            for (Object obj : schemes) {
                int i = index + 1;
                if (index < 0) {
                    y4.l_2.Z();
                    throw null;
                }
                final String scheme = (String) obj;
                // A separator goes before every row except the first, so n schemes give n-1 lines,
                // e.g. 3 schemes give 2. Its height is 1 raw pixel and is not scaled by density.
                if (index > 0) {
                    View separator = new View(this);
                    separator.setBackgroundColor(Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
                    separator.setLayoutParams(new LinearLayout.LayoutParams(this.MATCH, 1));
                    card.addView(separator);
                }

                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding((int) (14 * this.density), (int) (12 * this.density), (int) (14 * this.density), (int) (12 * this.density));

                TextView schemeTextView = new TextView(this);
                schemeTextView.setText(scheme + "://");
                schemeTextView.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
                schemeTextView.setTextSize(15.0f);
                schemeTextView.setTypeface(Typeface.MONOSPACE);
                // Zero width with weight 1 gives the scheme text all free width, which pushes the
                // revoke text to the right edge of the row.
                schemeTextView.setLayoutParams(new LinearLayout.LayoutParams(0, this.WRAP, 1.0f));
                row.addView(schemeTextView);

                TextView revokeTextView = new TextView(this);
                Context context3 = revokeTextView.getContext();
                revokeTextView.setText(StringResources.text(context3, "navgrants.revoke"));
                revokeTextView.setTextColor(Color.parseColor(dark ? "#FF453A" : "#FF3B30"));
                revokeTextView.setTextSize(14.0f);
                revokeTextView.setTypeface(revokeTextView.getTypeface(), Typeface.BOLD);
                revokeTextView.setPadding((int) (10 * this.density), (int) (4 * this.density), (int) (2 * this.density), (int) (4 * this.density));
                // The click handler receives the bundle id, this row's scheme and this activity,
                // with 12 as its last argument.
                revokeTextView.setOnClickListener(new app.form.ClickAction(bundleId, scheme, this, 12));
                row.addView(revokeTextView);
                card.addView(row);
                // Advancing the index after the row has been built is what makes the next
                // iteration add a separator.
                index = i;
            }
            inner.addView(card);
        }

        ScrollView scrollView = this.scroll;
        // ScrollView accepts only one direct child, so the old content must be removed first;
        // without this, a second call would throw IllegalStateException when it adds the new
        // column.
        scrollView.removeAllViews();
        ScrollView scrollView2 = this.scroll;
        scrollView2.addView(inner, new ViewGroup.LayoutParams(this.MATCH, this.WRAP));
    }
}
