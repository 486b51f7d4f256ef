/*
 * Shows the widgets or templates of one bundle, named by the "bundleId" intent extra, as rows
 * grouped under headings. onCreate initializes the stores and looks the bundle up. It finishes
 * early if the extra or the bundle is missing, then builds the views in code: a header with an
 * icon and title above a scrolling column. Sections come from the bundle's catalog map when there
 * is one, otherwise from its widget list. When there are no sections, a message is shown instead.
 * Row preview binders are passed with scope, which onDestroy cancels. homeMode, from the "mode"
 * extra, drives the exit transition and the API 33+ back callback.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class BundleListActivity extends Activity {
    public static final int NONE;
    public boolean homeMode;
    /**
     * Scope passed along with every row's BundleIconBinder; onDestroy cancels it, so work still
     * running in it ends with the screen.
     */
    public final CoroutineScope scope = X4.B_2.d();
    /**
     * -1 and -2 are the values of LayoutParams.MATCH_PARENT and WRAP_CONTENT; onCreate copies them
     * into locals for its layout params.
     */
    public final int matchParent;
    public final int wrapContent;

    static {
        NONE = 0;
    }

    public BundleListActivity() {
        matchParent = -1;
        wrapContent = -2;
    }

    /**
     * Picks one of the two strings by WidgetHelpers.isEnglish, so every visible label on this
     * screen is supplied in both languages.
     */
    public final String localize(String chinese, String english) {
        return WidgetHelpers.isEnglish(this) ? english : chinese;
    }

    /**
     * The exit transition is applied only in home mode and only after super.finish(), so it goes
     * with this activity's own close.
     */
    @Override
    public final void finish() {
        super.finish();
        if (this.homeMode) {
            HomeNavigator.applyExitTransition(this);
        }
    }

    /**
     * The scope is cancelled before the rest of teardown, so no row's preview work outlives the
     * activity.
     */
    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(this.scope, null);
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden because the screen builds its own header row below.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // BundleRepo is initialized here, before findBundle below looks the bundle up.
        DashboardStore.init(this);
        BundleRepo.init(this);
        XDataStore.init(this);
        String id = getIntent().getStringExtra("bundleId");
        // Without a bundle id nothing can be shown, so the activity closes before any content is
        // set.
        if (id == null) {
            finish();
            return;
        }
        String mode = getIntent().getStringExtra("mode");
        // A missing mode counts as "home"; only "home" sets homeMode, and only "catalog" changes
        // the title.
        if (mode == null) {
            mode = "home";
        }
        // The assignment inside the condition records homeMode for finish() on every API level;
        // the back callback itself needs API 33+ and is registered at priority 0 only in home
        // mode.
        if ((this.homeMode = mode.equals("home")) && Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            BackAction backAction = new BackAction(this, 2);
            dispatcher.registerOnBackInvokedCallback(0, new BackInvokedHandler(1, backAction));
        }
        BundleInfo bundle = BundleRepo.findBundle(id);
        // An id that matches no bundle also closes the screen.
        if (bundle == null) {
            finish();
            return;
        }
        // Sizes below are dp values times density; at density 2.0 the 12 and 10 dp paddings become
        // 24 and 20 px, and the 76 dp preview square becomes 152 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout2.setBackgroundColor(Color.parseColor("#F7F7F7"));
        int horizontalPadding = (int) (12 * density);
        int verticalPadding = (int) (10 * density);
        linearLayout2.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(WidgetHelpers.drawIcon(this, "x", (int) (20 * density), Color.parseColor("#0E1116")));
        int iconPadding = (int) (16 * density);
        imageView.setPadding(0, 0, iconPadding, 0);
        // The header icon's click goes to ClickDispatcher with code 0 and this activity.
        imageView.setOnClickListener(new ClickDispatcher(0, this));
        linearLayout2.addView(imageView);
        // catalog decides the data source: null means the bundle's plain widget list, and non-null
        // means the template, overview and category structure read below.
        Map template = bundle.catalog;
        Object templatesValue = template != null ? template.get("templates") : null;
        Collection templates = templatesValue instanceof List ? (List) templatesValue : null;
        // Only a non-empty "templates" list counts. It sets the header title even if every
        // template entry is later skipped for lacking an id.
        boolean hasTemplates = templates != null && !templates.isEmpty();
        TextView titleView = new TextView(this);
        // Title choice: if templates are present, the title is "All templates". Otherwise mode
        // "catalog" puts "All widgets · " before the bundle title, and any other mode shows the
        // bundle title alone.
        titleView.setText(hasTemplates ? localize("所有模板", "All templates")
                : mode.equals("catalog")
                ? localize("全部组件 · ", "All widgets · ").concat(UiKit.bundleTitle(bundle, this))
                : UiKit.bundleTitle(bundle, this));
        titleView.setTextSize(17.0f);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        int wrapContent = this.wrapContent;
        // Width 0 with weight 1 lets the title take all header space left after the icon.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, wrapContent, 1.0f));
        linearLayout2.addView(titleView);
        int matchParent = this.matchParent;
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(matchParent, wrapContent));
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        int rowPadding = (int) (8 * density);
        linearLayout3.setPadding(horizontalPadding, rowPadding, horizontalPadding, (int) (24 * density));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout3);
        // Height 0 with weight 1 gives the scroll view all vertical space below the header.
        linearLayout.addView(scrollView, new LinearLayout.LayoutParams(matchParent, 0, 1.0f));
        setContentView(linearLayout);
        // sections starts empty and each branch below may replace it; a list still empty
        // afterwards leads to the empty-state message.
        List emptyList = EmptyList.INSTANCE;
        List sections = emptyList;
        // The labelled block lets a usable template list skip the overview and category parsing
        // through break build.
        build: {
            if (template == null) {
                List widgets = bundle.widgets;
                // An empty widget list leaves sections empty. Otherwise each widget becomes one
                // item with an empty click string, and all of them go into a single "All" section.
                if (!widgets.isEmpty()) {
                    String allLabel = localize("全部", "All");
                    ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(widgets, 10));
                    for (WidgetRecord widget : (List<WidgetRecord>) widgets) {
                        String widgetId = widget.id;
                        String name = UiKit.widgetTitle(widget, this);
                        // A widget whose title resolves to an empty string is shown by its id
                        // instead.
                        if (name.length() == 0) {
                            name = widget.id;
                        }
                        items.add(new ClickableItem(widgetId, name, ""));
                    }
                    sections = com.bumptech.glide.c_2.H(new ItemSection(allLabel, items));
                }
            } else {
                Object templatesObject = template.get("templates");
                List templateList = templatesObject instanceof List ? (List) templatesObject : null;
                // An empty templates list is treated the same as none, so the code falls through
                // to overview and categories.
                if (templateList != null && templateList.isEmpty()) {
                    templateList = null;
                }
                if (templateList != null) {
                    ArrayList templateItems = new ArrayList<>();
                    // Each template entry is cast to Map; entries without a String "id" are
                    // dropped.
                    for (Map entry : (List<Map>) templateList) {
                        Object idValue = entry.get("id");
                        String templateId = idValue instanceof String ? (String) idValue : null;
                        ClickableItem item;
                        if (templateId == null) {
                            item = null;
                        } else {
                            String language = WidgetHelpers.languageTag(this);
                            String locale = bundle.lang;
                            // title and sub are resolved through I18nUtils from the device
                            // language and the bundle's lang. An empty title falls back to the id,
                            // so id "t1" with no title gives the label "t1".
                            String title = I18nUtils.resolveI18nString("title", language, locale, entry);
                            if (title.length() == 0) {
                                title = templateId;
                            }
                            String sub = I18nUtils.resolveI18nString("sub", language, locale, entry);
                            // Only a non-empty sub is appended: title "Sales" with sub "Week"
                            // gives "Sales · Week".
                            if (sub.length() <= 0) {
                                sub = null;
                            }
                            String suffix = sub != null ? " · ".concat(sub) : "";
                            String label = title.concat(suffix);
                            // A missing or non-String "click" becomes the empty string.
                            Object clickValue = entry.get("click");
                            String click = clickValue instanceof String ? (String) clickValue : null;
                            if (click == null) {
                                click = "";
                            }
                            item = new ClickableItem(templateId, label, click);
                        }
                        if (item != null) {
                            templateItems.add(item);
                        }
                    }
                    // If every template was dropped, the code continues to the overview and
                    // categories path instead of showing an empty template section.
                    if (!templateItems.isEmpty()) {
                        sections = com.bumptech.glide.c_2.H(new ItemSection(localize("全部模板", "All templates"),
                                templateItems));
                        break build;
                    }
                }
                // From here sections is the list being filled, so an overview section, if any,
                // comes before all category sections.
                ArrayList categorySections = new ArrayList<>();
                sections = categorySections;
                Object overviewValue = template.get("overview");
                Map overview = overviewValue instanceof Map ? (Map) overviewValue : null;
                Object trendValue = overview != null ? overview.get("trend") : null;
                Map trend = trendValue instanceof Map ? (Map) trendValue : null;
                // The trend is looked up under "overview" first, and at the catalog's top level
                // only when that gives no Map.
                if (trend == null) {
                    Object rootTrend = template.get("trend");
                    trend = rootTrend instanceof Map ? (Map) rootTrend : null;
                }
                Object trendIdValue = trend != null ? trend.get("id") : null;
                String trendId = trendIdValue instanceof String ? (String) trendIdValue : null;
                // A trend needs a String id to produce the one-item overview section; a missing
                // title shows a localized "Trend".
                if (trendId != null) {
                    String overviewLabel = localize("概况", "Overview");
                    Object trendTitleValue = trend.get("title");
                    String trendTitle = trendTitleValue instanceof String ? (String) trendTitleValue : null;
                    categorySections.add(new ItemSection(overviewLabel,
                            com.bumptech.glide.c_2.H(new ClickableItem(trendId,
                            trendTitle == null ? localize("趋势", "Trend") : trendTitle, ""))));
                }
                Object categoriesValue = template.get("categories");
                Iterable categories = categoriesValue instanceof List ? (List) categoriesValue : null;
                // A missing or non-List "categories" value iterates the empty list; each element
                // is cast to Map.
                for (Iterator iterator = (categories == null ? emptyList : categories).iterator(); iterator.hasNext();) {
                    Map category = (Map) iterator.next();
                    Object itemsValue = category.get("items");
                    Iterable entries = itemsValue instanceof List ? (List) itemsValue : null;
                    if (entries == null) {
                        entries = emptyList;
                    }
                    ArrayList items = new ArrayList<>();
                    for (Map entry : (Iterable<Map>) entries) {
                        Object idValue = entry.get("id");
                        String itemId = idValue instanceof String ? (String) idValue : null;
                        ClickableItem item;
                        if (itemId == null) {
                            item = null;
                        } else {
                            // Here title and sub are read as plain strings, not through I18nUtils.
                            // A missing title becomes "", and any String sub, even an empty one,
                            // is appended after " · ".
                            Object titleValue = entry.get("title");
                            String title = titleValue instanceof String ? (String) titleValue : null;
                            if (title == null) {
                                title = "";
                            }
                            Object subValue = entry.get("sub");
                            String sub = subValue instanceof String ? (String) subValue : null;
                            String suffix = sub != null ? " · ".concat(sub) : "";
                            item = new ClickableItem(itemId, title.concat(suffix), "");
                        }
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    // Categories with no usable items are left out; a missing category title gives
                    // an empty heading.
                    if (!items.isEmpty()) {
                        Object categoryTitleValue = category.get("title");
                        String categoryTitle = categoryTitleValue instanceof String ? (String) categoryTitleValue : null;
                        categorySections.add(new ItemSection(categoryTitle == null ? "" : categoryTitle, items));
                    }
                }
            }
        }
        if (sections.isEmpty()) {
            // The empty-state text depends only on whether the catalog has a non-null "search"
            // value.
            boolean searchBased = (template != null ? template.get("search") : null) != null;
            TextView textView = new TextView(this);
            String chinese;
            String english;
            if (searchBased) {
                chinese = "这个工具需要先搜索\n请在首页搜索后添加组件";
                english = "This tool is search-based.\nSearch on its home page to add widgets.";
            } else {
                chinese = "暂无可添加组件";
                english = "No widgets available to add";
            }
            textView.setText(localize(chinese, english));
            textView.setTextSize(15.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(-7829368);
            textView.setPadding(0, (int) (60 * density), 0, iconPadding);
            linearLayout3.addView(textView);
            // Only the search-based case adds a centered button, whose click goes to
            // ClickDispatcher with code 6, this activity and the bundle.
            if (searchBased) {
                Button button = new Button(this);
                button.setText(localize("去首页搜索", "Search on the home page"));
                button.setOnClickListener(new app.ui.ClickDispatcher(6, this, bundle));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                button.setLayoutParams(layoutParams);
                linearLayout3.addView(button);
            }
            // Returning here skips the section loop, which would have nothing to draw.
            return;
        }
        // Each section adds a bold heading followed by one 96 dp row per item: a preview square,
        // the title and a "＋" label.
        for (ItemSection section : (List<ItemSection>) sections) {
            TextView textView2 = new TextView(this);
            textView2.setText(section.title);
            textView2.setTextSize(15.0f);
            textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
            int itemPadding = (int) (14 * density);
            textView2.setPadding((int) (4 * density), itemPadding, 0, rowPadding);
            linearLayout3.addView(textView2);
            for (ClickableItem clickableItem : (List<ClickableItem>) section.items) {
                // path is derived from the bundle id, "/" and the item id, and is given to the
                // row's BundleIconBinder.
                String path = org.bouncycastle.jcajce.provider.digest.a_2.d(id, "/", clickableItem.id);
                LinearLayout linearLayout4 = new LinearLayout(this);
                linearLayout4.setOrientation(0);
                linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout4.setPadding(0, rowPadding, 0, rowPadding);
                // The row and its "＋" label each get their own ItemClickListener, built from the
                // same item, bundle id and activity but passed in different argument orders.
                linearLayout4.setOnClickListener(new ItemClickListener(clickableItem, id, this));
                ImageView imageView2 = new ImageView(this);
                // The preview placeholder background uses one shade when themeMode is "dark" and
                // another shade otherwise.
                imageView2.setBackgroundColor(Color.parseColor(ThemeColors.themeMode(this).equals("dark") ? "#15171A" : "#E7E9EE"));
                int previewSize = (int) (76 * density);
                imageView2.setLayoutParams(new LinearLayout.LayoutParams(previewSize, previewSize));
                TextView textView3 = new TextView(this);
                textView3.setText(clickableItem.title);
                textView3.setTextSize(16.0f);
                textView3.setPadding(itemPadding, 0, 0, 0);
                // Weight 1 makes the title fill the space between the preview and the "＋" label.
                textView3.setLayoutParams(new LinearLayout.LayoutParams(0, wrapContent, 1.0f));
                TextView textView4 = new TextView(this);
                textView4.setText("＋");
                textView4.setTextSize(22.0f);
                textView4.setTextColor(Color.parseColor("#007AFF"));
                textView4.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                textView4.setOnClickListener(new ItemClickListener(this, id, clickableItem));
                linearLayout4.addView(imageView2);
                linearLayout4.addView(textView3);
                linearLayout4.addView(textView4);
                linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(matchParent, (int) (96 * density)));
                // The binder receives the preview ImageView and the path, and is passed together
                // with scope, the same scope onDestroy cancels.
                BundleIconBinder binder = new BundleIconBinder(imageView2, this, path, null);
                X4.B_2.v(this.scope, null, binder, 3);
            }
        }
    }
}
