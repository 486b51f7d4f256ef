/*
 * Shows a list of wishes that is loaded off the main thread. A header holds a back button, a title
 * and an add button that opens a wish sheet. onCreate reads the optional "wish" extra, builds the
 * header and the scroll, puts a spinner in the scroll and then calls loadWishes. loadWishes
 * numbers each request through requestCount and runs app.wishes.DispatchRunnable on a new thread,
 * passing that number and this activity. onResume starts another load on every later resume.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.SwitchLambda;

public final class XBWishesActivity extends Activity {

    public ScrollView scroll;

    /**
     * Set in onCreate from the "wish" intent extra; a missing or empty extra both become null.
     */
    public String wish;

    /**
     * The add button built in onCreate, which starts out GONE.
     */
    public LinearLayout moreBtn;

    /**
     * Incremented before each load, so loads are numbered 1, 2, 3 in the order they start; the
     * number is passed to DispatchRunnable.
     */
    public int requestCount;

    /**
     * False until the first onResume, which uses it to skip exactly one reload.
     */
    public boolean resumed;

    public float density = 1.0f;

    public static int NONE;

    public final int matchParent = -1;

    public final int wrapContent = -2;

    /**
     * On the calling thread it only numbers the request and starts a new Thread. The application
     * context, this activity and seq go to DispatchRunnable, with 7 as the last argument. For
     * example, the load from onCreate is number 1 and the load from the second resume is number 2.
     */
    public final void loadWishes() {
        final int seq = ++this.requestCount;
        final Context appCtx = getApplicationContext();
        new Thread(new app.wishes.DispatchRunnable(appCtx, this, seq, 7)).start();
    }

    /**
     * Builds an AppCallback bound to this activity and hands it to AppHelper.launchTask inside a
     * SwitchLambda.
     */
    public final void showWishDialog() {
        AppCallback callback = new AppCallback(18, this);
        // The wish sheet (SwitchLambda 20); the callback reloads the list once a wish was sent.
        AppHelper.launchTask(this, 0, null, new SwitchLambda(this, null, callback, 20), 14);
    }

    public final int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : (int) (24 * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, requested before setContentView runs later in this
        // method.
        requestWindowFeature(1);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SystemBarStyler.apply(this, null, 6);
        // Read first because every dp size below, and the spinner layout, is multiplied by
        // density.
        this.density = getResources().getDisplayMetrics().density;
        String stringExtra = getIntent().getStringExtra("wish");
        this.wish = (stringExtra == null || stringExtra.length() <= 0) ? null : stringExtra;
        boolean dark = ThemeSettings.themeName(this).equals("dark");
        // A 52dp toolbar band; the header height and the scroll's top margin both add the status
        // bar height to it.
        int toolbarHeight = (int) (52 * this.density);
        this.scroll = new ScrollView(this);
        final LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(ThemeColors.backgroundColor(dark));
        header.setPadding((int) (12 * this.density), getStatusBarHeight(), (int) (16 * this.density), 0);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(this.matchParent, getStatusBarHeight() + toolbarHeight);
        headerParams.gravity = Gravity.TOP;
        header.setLayoutParams(headerParams);

        final ImageView backBtn = new ImageView(this);
        Context context = backBtn.getContext();
        backBtn.setImageBitmap(WidgetHelpers.createIconBitmap(context, "caret-left", (int) (ViewUtils.dpOf(24, context, "getContext(...)") * this.density), ThemeColors.textPrimary(dark)));
        backBtn.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * this.density), (int) (24 * this.density)));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.addView(backBtn);

        TextView title = new TextView(this);
        Context titleContext = title.getContext();
        title.setText(StringResources.text(titleContext, "wish.mine"));
        title.setTextColor(ThemeColors.textPrimary(dark));
        title.setTextSize(17.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setPadding((int) (8 * this.density), 0, 0, 0);
        // Zero width with weight 1 gives the title all free width, so the add button sits at the
        // right edge of the header.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, this.wrapContent, 1.0f));
        header.addView(title);

        LinearLayout more = new LinearLayout(this);
        more.setOrientation(LinearLayout.HORIZONTAL);
        more.setGravity(Gravity.CENTER_VERTICAL);
        // GONE, so the button takes no space until it is made visible.
        more.setVisibility(View.GONE);
        more.setPadding((int) (8 * this.density), (int) (8 * this.density), 0, (int) (8 * this.density));
        Context context2 = more.getContext();
        ImageView addIcon = new ImageView(context2);
        Context context3 = addIcon.getContext();
        addIcon.setImageBitmap(WidgetHelpers.createIconBitmap(context3, "plus", (int) (ViewUtils.dpOf(16, context3, "getContext(...)") * this.density), ThemeColors.accentColor(dark)));
        more.addView(addIcon, new LinearLayout.LayoutParams((int) (16 * this.density), (int) (16 * this.density)));
        Context context4 = more.getContext();
        TextView textView = new TextView(context4);
        Context context5 = textView.getContext();
        textView.setText(StringResources.text(context5, "wish.more"));
        textView.setTextSize(15.0f);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(ThemeColors.accentColor(dark));
        textView.setPadding((int) (4 * this.density), 0, 0, 0);
        more.addView(textView);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWishDialog();
            }
        });
        header.addView(more);
        // Kept in a field so the add button stays reachable after onCreate.
        this.moreBtn = more;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(ThemeColors.backgroundColor(dark));
        ScrollView scrollView = this.scroll;
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(this.matchParent, this.matchParent);
        // Offsets the list by the full header height so the spinner and the rows start below the
        // header.
        scrollParams.topMargin = getStatusBarHeight() + toolbarHeight;
        root.addView(scrollView, scrollParams);
        // Added after the scroll so the header draws on top of it.
        root.addView(header);
        setContentView(root);

        // Show a loading spinner until the first load finishes
        this.scroll.removeAllViews();
        // The spinner sits inside a FrameLayout so it can be centred horizontally, 120dp below the
        // top of the list.
        ScrollView loadingScroll = this.scroll;
        FrameLayout loadingLayout = new FrameLayout(this);
        Context context6 = loadingLayout.getContext();
        ProgressBar spinner = new ProgressBar(context6);
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams((int) (28 * this.density), (int) (28 * this.density));
        spinnerParams.gravity = Gravity.CENTER_HORIZONTAL;
        spinnerParams.topMargin = (int) (120 * this.density);
        loadingLayout.addView(spinner, spinnerParams);
        loadingScroll.addView(loadingLayout, new ViewGroup.LayoutParams(this.matchParent, this.wrapContent));
        // Started only after the spinner is in place; on a new activity this first load gets
        // number 1 from requestCount.
        loadWishes();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume follows onCreate, which already started a load
        if (this.resumed) {
            loadWishes();
        } else {
            this.resumed = true;
        }
    }
}
