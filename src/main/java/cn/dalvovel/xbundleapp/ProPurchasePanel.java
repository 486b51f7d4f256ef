/*
 * Builds the purchase panel for XBProActivity: a row of selectable plan cards with price, subtitle
 * and an optional savings badge, then a call-to-action button, a plan note and a row of links. The
 * constructor picks the starting plan and registers billingCallback with AuthSession. When
 * ProductCatalog has fewer prices than PurchaseOrderParser.productIds, it also requests them. All
 * drawing goes through rebuildViews, which empties the container and redraws it from products,
 * selectedProductId, loading, loadState, darkMode and topView. A change to these fields therefore
 * shows only after a rebuild, called directly or through setLoading.
 */
package cn.dalvovel.xbundleapp;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.form.LambdaDispatch;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ProPurchasePanel {
    public final XBProActivity activity;
    public final float density;
    /**
     * Raw layout sizes: -1 and -2 are the Android values of MATCH_PARENT and WRAP_CONTENT.
     */
    public final int matchParent;
    public final int wrapContent;
    /**
     * Root column of the panel. rebuildViews removes all its children and re-adds every section,
     * so nothing added to it from outside survives a rebuild.
     */
    public final ColumnLayout container;
    public ProActivityTask2 paywallState;
    /**
     * ProductPrice entries; the plan cards are laid out left to right in this order.
     */
    public List products;
    /**
     * Id of the highlighted plan. It defaults to "pro_annual" and may match no product, in which
     * case the button falls back to the generic label.
     */
    public String selectedProductId;
    /**
     * While true, cards are dimmed to 60% opacity, links turn grey, the button shows a spinner and
     * is disabled, and startPurchase returns at once.
     */
    public boolean loading;
    /**
     * Plan id waiting to be bought; resumePendingPurchase consumes it at most once.
     */
    public String pendingProductId;
    public final ProActionTask billingCallback;
    /**
     * Set before the catalog request is sent. While it is true, resumePendingPurchase leaves the
     * pending id in place.
     */
    public boolean productsRequested;
    /**
     * Used only while products is empty. Null shows a spinner, NETWORK shows the load-failed text
     * and any other value shows the unavailable text. Any non-null value also turns the button
     * into a retry.
     */
    public NetworkState loadState;
    public boolean darkMode;
    /**
     * Optional header view, moved to the top of the container on every rebuild.
     */
    public LinearLayout topView;

    public ProPurchasePanel(XBProActivity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.matchParent = -1;
        this.wrapContent = -2;
        this.container = new ColumnLayout(activity, (int) ViewUtils.scaleBy(this.density, 408));
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.products = ProductCatalog.getPlans();
        this.selectedProductId = "pro_annual";
        this.billingCallback = new ProActionTask(this, 1);
        // Keeps the "pro_annual" default only if such a product exists; otherwise the first
        // product in the list is selected. With an empty list the default id stays unchanged.
        boolean hasMatchingProduct = false;
        if (!this.products.isEmpty()) {
            for (Object product : this.products) {
                if (Intrinsics.areEqual(((ProductPrice) product).id, this.selectedProductId)) {
                    hasMatchingProduct = true;
                    break;
                }
            }
        }
        if (!hasMatchingProduct) {
            ProductPrice firstOrNull = (ProductPrice) y4.k_2.n0(this.products);
            if (firstOrNull != null) {
                this.selectedProductId = firstOrNull.id;
            }
        }
        AuthSession.addListener(this.billingCallback);
        // Fetches only when some known product id still has no price, e.g. 2 prices for 3 ids, and
        // only once. loadState is reset and the panel redrawn first, so an empty list shows the
        // spinner until the request reports back.
        if (this.products.size() < PurchaseOrderParser.productIds.size() && !this.productsRequested) {
            this.productsRequested = true;
            this.loadState = null;
            rebuildViews();
            ProductCatalog.startPurchase(this.activity, new DispatchFunction2(5, this));
        }
    }

    /**
     * Adds the middle-dot separator between links, in the theme's grey tone with 2 dp of padding
     * on each side.
     */
    public static final void addDivider(LinearLayout linearLayout, ProPurchasePanel proPurchasePanel, boolean z) {
        TextView createTextView = proPurchasePanel.createTextView("·", 12.0f, Color.parseColor(z ? "#8E939B" : "#6B7280"), null);
        createTextView.setPadding((int) (Integer.valueOf(2).floatValue() * proPurchasePanel.density), 0, (int) ViewUtils.scaleBy(proPurchasePanel.density, 2), 0);
        linearLayout.addView(createTextView);
    }

    /**
     * Adds a tappable text link whose label is looked up from the string key. While loading it is
     * drawn in grey instead of the accent tone. Taps go through ActionClickListener4 together with
     * callback.
     */
    public static final void addLink(LinearLayout linearLayout, ProPurchasePanel proPurchasePanel, boolean z, String str, Function0 callback) {
        TextView createTextView = proPurchasePanel.createTextView(StringResources.getString(proPurchasePanel.activity, str), 12.0f, proPurchasePanel.loading ? Color.parseColor(z ? "#8E939B" : "#6B7280") : Color.parseColor(z ? "#6FE8BE" : "#128F66"), null);
        createTextView.setPadding((int) (Integer.valueOf(4).floatValue() * proPurchasePanel.density), (int) ViewUtils.scaleBy(proPurchasePanel.density, 8), (int) ViewUtils.scaleBy(proPurchasePanel.density, 4), (int) ViewUtils.scaleBy(proPurchasePanel.density, 8));
        createTextView.setClickable(true);
        createTextView.setOnClickListener(new ActionClickListener4(6, proPurchasePanel, callback));
        linearLayout.addView(createTextView);
    }

    /**
     * Typeface.BOLD is 1, so both branches create the same bold default typeface.
     */
    public static Typeface boldTypeface() {
        Typeface create;
        if (Build.VERSION.SDK_INT >= 28) {
            create = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        } else {
            create = Typeface.create(Typeface.DEFAULT, 1);
            Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        }
        return create;
    }

    /**
     * Redraws the whole panel from current state in a fixed order: optional topView, plan cards or
     * a loading/error box, the call-to-action button, an optional note, and the links row.
     */
    public final void rebuildViews() {
        ViewGroup view;
        boolean z = this.darkMode;
        // Clearing first keeps repeated rebuilds from stacking duplicate sections.
        this.container.removeAllViews();
        this.container.setPadding(0, (int) (Integer.valueOf(12).floatValue() * this.density), 0, 0);
        LinearLayout linearLayout = this.topView;
        if (linearLayout != null) {
            ColumnLayout columnLayout = this.container;
            // topView is detached from its current parent first, because adding a view that
            // already has a parent throws IllegalStateException.
            ViewParent parent = linearLayout.getParent();
            if (parent instanceof ViewGroup) {
                view = (ViewGroup) parent;
            } else {
                view = null;
            }
            if (view != null) {
                view.removeView(linearLayout);
            }
            columnLayout.addView(linearLayout, new LinearLayout.LayoutParams(this.matchParent, this.wrapContent));
        }
        if (!this.products.isEmpty()) {
            LinearLayout linearLayout2 = new LinearLayout(this.activity);
            linearLayout2.setOrientation(0);
            // The monthly price is the base for the annual savings badge. Without a monthly
            // product no badge is shown.
            Object monthlyMatch = null;
            Iterator it = this.products.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    if (Intrinsics.areEqual(((ProductPrice) next).id, "pro_monthly")) {
                        monthlyMatch = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            ProductPrice productPrice = (ProductPrice) monthlyMatch;
            Iterator it2 = this.products.iterator();
            // i is the card position; every card after the first gets an 8 dp left gap.
            int i = 0;
            while (it2.hasNext()) {
                Object next2 = it2.next();
                int i2 = i + 1;
                if (i < 0) {
                    y4.l_2.Z();
                    throw null;
                }
                ProductPrice productPrice2 = (ProductPrice) next2;
                String str = null;
                // Annual plan badge: savings against twelve monthly payments in the same currency
                if (Intrinsics.areEqual(productPrice2.id, "pro_annual") && productPrice != null && productPrice.amount > 0 && Intrinsics.areEqual(productPrice.currency, productPrice2.currency)) {
                    // Savings percent is 1 - annual / (12 × monthly), rounded. Example: annual 60
                    // and monthly 10 give 1 - 60/120 = 0.5, so 50. Annual 115 gives 0.0417, so 4,
                    // which is below the threshold of 5 and shows no badge. The amount > 0 check
                    // keeps the divisor from being zero.
                    int round = (int) Math.round((1 - (productPrice2.amount / (productPrice.amount * 12.0d))) * 100);
                    if (round >= 5) {
                        str = String.format(StringResources.getString(this.activity, "pro.buy.save"), Arrays.copyOf(new Object[]{Integer.valueOf(round)}, 1));
                    } else {
                        str = null;
                    }
                }
                // The selected card gets a 2 dp accent stroke and primary text. Other cards get a
                // thin border and secondary text.
                boolean areEqual = Intrinsics.areEqual(productPrice2.id, this.selectedProductId);
                FrameLayout frameLayout = new FrameLayout(this.activity);
                LinearLayout linearLayout3 = new LinearLayout(this.activity);
                linearLayout3.setOrientation(LinearLayout.VERTICAL);
                linearLayout3.setGravity(17);
                GradientDrawable applyLayoutPadding = ViewUtils.applyLayoutPadding(linearLayout3, (int) (Integer.valueOf(6).floatValue() * this.density), (int) ViewUtils.scaleBy(this.density, 2), (int) (Integer.valueOf(6).floatValue() * this.density), 0);
                applyLayoutPadding.setCornerRadius(14.0f * this.density);
                applyLayoutPadding.setColor(Color.parseColor(z ? "#15171A" : "#FFFFFF"));
                // Math.max keeps the unselected border visible where 1 dp truncates to 0 px, e.g.
                // at density 0.75.
                applyLayoutPadding.setStroke(areEqual ? (int) ViewUtils.scaleBy(this.density, 2) : Math.max(1, (int) ViewUtils.scaleBy(this.density, 1)), areEqual ? ThemeSettings.accentColor(z) : ThemeSettings.border(z));
                linearLayout3.setBackground(applyLayoutPadding);
                TextView createTextView = createTextView(productLabel(productPrice2.id), 13.0f, areEqual ? ThemeSettings.getPrimaryText(z) : ThemeSettings.secondaryTextColor(z), null);
                Typeface create = Typeface.create("sans-serif-medium", 0);
                Intrinsics.checkNotNullExpressionValue(create, "create(...)");
                createTextView.setTypeface(create);
                createTextView.setGravity(17);
                createTextView.setMaxLines(1);
                createTextView.setEllipsize(TextUtils.TruncateAt.END);
                linearLayout3.addView(createTextView, new LinearLayout.LayoutParams(this.matchParent, this.wrapContent));
                TextView createTextView2 = createTextView(productPrice2.formattedPrice, 17.0f, ThemeSettings.getPrimaryText(z), null);
                createTextView2.setTypeface(boldTypeface());
                createTextView2.setGravity(17);
                createTextView2.setMaxLines(1);
                createTextView2.setEllipsize(TextUtils.TruncateAt.END);
                // The price shrinks from 17 sp down to 12 sp in 1 sp steps (unit 2 is sp), so long
                // formatted prices fit the 24 dp line.
                createTextView2.setAutoSizeTextTypeUniformWithConfiguration(12, 17, 1, 2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.matchParent, (int) ViewUtils.scaleBy(this.density, 24));
                layoutParams.topMargin = (int) ViewUtils.scaleBy(this.density, 2);
                linearLayout3.addView(createTextView2, layoutParams);
                // The annual id gets the annual subtitle; every other id, monthly included, gets
                // the lifetime subtitle.
                TextView createTextView3 = createTextView(StringResources.getString(this.activity, Intrinsics.areEqual(productPrice2.id, "pro_annual") ? "pro.wx.annualSub" : "pro.wx.lifetimeSub"), 11.0f, ThemeSettings.secondaryTextColor(z), null);
                createTextView3.setGravity(17);
                createTextView3.setMaxLines(1);
                createTextView3.setEllipsize(TextUtils.TruncateAt.END);
                createTextView3.setAutoSizeTextTypeUniformWithConfiguration(9, 11, 1, 2);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(this.matchParent, (int) ViewUtils.scaleBy(this.density, 15));
                layoutParams2.topMargin = (int) ViewUtils.scaleBy(this.density, 2);
                linearLayout3.addView(createTextView3, layoutParams2);
                // The 72 dp card is pinned to the bottom (gravity 80) of its 80 dp frame. This
                // leaves an 8 dp strip at the top, where the badge, placed top-center with gravity
                // 49, overlaps the card's edge.
                frameLayout.addView(linearLayout3, new FrameLayout.LayoutParams(this.matchParent, (int) ViewUtils.scaleBy(this.density, 72), 80));
                if (str != null) {
                    TextView textView = new TextView(this.activity);
                    textView.setText(str);
                    textView.setTextSize(10.5f);
                    textView.setTypeface(boldTypeface());
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(ThemeSettings.onAccent(z));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(4.0f * this.density);
                    gradientDrawable.setColor(ThemeSettings.accentColor(z));
                    textView.setBackground(gradientDrawable);
                    textView.setPadding((int) (Integer.valueOf(6).floatValue() * this.density), (int) ViewUtils.scaleBy(this.density, 2), (int) (Integer.valueOf(6).floatValue() * this.density), (int) ViewUtils.scaleBy(this.density, 2));
                    FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(this.wrapContent, this.wrapContent, 49);
                    layoutParams3.topMargin = 0;
                    frameLayout.addView(textView, layoutParams3);
                    textView.addOnLayoutChangeListener(new LayoutChangeDispatcher(1, this));
                }
                // Dimmed while a purchase is in progress; the card stays clickable.
                frameLayout.setAlpha(this.loading ? 0.6f : 1.0f);
                frameLayout.setClickable(true);
                String productLabel = productLabel(productPrice2.id);
                String subtitleKey;
                if (!Intrinsics.areEqual(productPrice2.id, "pro_annual")) {
                    subtitleKey = "pro.wx.lifetimeSub";
                } else {
                    subtitleKey = "pro.wx.annualSub";
                }
                // The spoken description joins the label, price, subtitle and badge text with ",
                // ", so a screen reader announces the whole card.
                frameLayout.setContentDescription(y4.k_2.s0(y4.j_2.c0(new String[]{productLabel, productPrice2.formattedPrice, StringResources.getString(this.activity, subtitleKey), str}), ", ", null, null, null, 62));
                frameLayout.setSelected(areEqual);
                frameLayout.setOnClickListener(new ActionClickListener4(7, this, productPrice2));
                // Width 0 with weight 1 gives every card an equal share of the row width.
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, (int) ViewUtils.scaleBy(this.density, 80), 1.0f);
                if (i > 0) {
                    layoutParams4.leftMargin = (int) ViewUtils.scaleBy(this.density, 8);
                }
                linearLayout2.addView(frameLayout, layoutParams4);
                i = i2;
            }
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(this.matchParent, this.wrapContent);
            this.container.addView(linearLayout2, layoutParams5);
        } else {
            // With no products, an 80 dp box shows a spinner while loadState is null and a centred
            // message otherwise.
            FrameLayout frameLayout2 = new FrameLayout(this.activity);
            NetworkState networkState = this.loadState;
            if (networkState == null) {
                ProgressBar progressBar = new ProgressBar(this.activity);
                progressBar.setIndeterminate(true);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(z ? "#8E939B" : "#6B7280")));
                frameLayout2.addView(progressBar, new FrameLayout.LayoutParams((int) ViewUtils.scaleBy(this.density, 24), (int) ViewUtils.scaleBy(this.density, 24), 17));
            } else {
                String messageKey;
                // NETWORK maps to the load-failed text; every other non-null state maps to the
                // unavailable text.
                if (networkState == NetworkState.NETWORK) {
                    messageKey = "pro.buy.loadFailed";
                } else {
                    messageKey = "pro.wx.unavailable";
                }
                TextView createTextView4 = createTextView(StringResources.getString(this.activity, messageKey), 13.0f, Color.parseColor(z ? "#8E939B" : "#6B7280"), Float.valueOf(18.0f));
                createTextView4.setGravity(17);
                FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(this.matchParent, this.wrapContent, 17);
                layoutParams6.leftMargin = (int) ViewUtils.scaleBy(this.density, 8);
                layoutParams6.rightMargin = (int) ViewUtils.scaleBy(this.density, 8);
                frameLayout2.addView(createTextView4, layoutParams6);
            }
            this.container.addView(frameLayout2, new LinearLayout.LayoutParams(this.matchParent, (int) ViewUtils.scaleBy(this.density, 80)));
        }
        // Looks up the selected product; the result is null when the list is empty or the id is
        // not in it.
        Object obj = null;
        Iterator it3 = this.products.iterator();
        while (it3.hasNext()) {
            Object next3 = it3.next();
            if (Intrinsics.areEqual(((ProductPrice) next3).id, this.selectedProductId)) {
                obj = next3;
                break;
            }
        }
        ProductPrice productPrice3 = (ProductPrice) obj;
        String str2;
        // Button text follows three cases. After a failed load with nothing to show, it reads
        // retry. When a plan is selected, it shows the price, with a monthly price first wrapped
        // in the per-month format. Otherwise it shows the generic call-to-action.
        if (this.products.isEmpty() && this.loadState != null) {
            str2 = StringResources.getString(this.activity, "pro.buy.retry");
        } else if (productPrice3 != null) {
            String string = StringResources.getString(this.activity, "pro.buy.ctaPrice");
            String price = productPrice3.formattedPrice;
            if (Intrinsics.areEqual(productPrice3.id, "pro_monthly")) {
                price = String.format(StringResources.getString(this.activity, "pro.buy.perMonth"), Arrays.copyOf(new Object[]{price}, 1));
            }
            str2 = String.format(string, Arrays.copyOf(new Object[]{price}, 1));
        } else {
            str2 = StringResources.getString(this.activity, "pro.buy.cta");
        }
        // The button is active only when not loading and either a plan is selected or the retry
        // case applies. With an empty list and loadState still null, it stays disabled at half
        // opacity.
        boolean z3 = (this.loading || !(productPrice3 != null || (this.products.isEmpty() && this.loadState != null))) ? false : true;
        FrameLayout frameLayout3 = new FrameLayout(this.activity);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(26.0f * this.density);
        gradientDrawable2.setColor(Color.parseColor(z ? "#6FE8BE" : "#128F66"));
        frameLayout3.setBackground(gradientDrawable2);
        // While loading, the button keeps full opacity even though it is disabled, so the spinner
        // is not faded.
        frameLayout3.setAlpha((z3 || this.loading) ? 1.0f : 0.5f);
        frameLayout3.setClickable(z3);
        frameLayout3.setEnabled(z3);
        frameLayout3.setContentDescription(str2);
        // setOnClickListener marks the view clickable again, so setEnabled(z3) is what keeps taps
        // from firing while the button is inactive.
        frameLayout3.setOnClickListener(new ClickDispatcher(27, this));
        if (this.loading) {
            ProgressBar progressBar2 = new ProgressBar(this.activity);
            progressBar2.setIndeterminate(true);
            progressBar2.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(z ? "#0B0C0E" : "#FFFFFF")));
            frameLayout3.addView(progressBar2, new FrameLayout.LayoutParams((int) ViewUtils.scaleBy(this.density, 22), (int) ViewUtils.scaleBy(this.density, 22), 17));
        } else {
            TextView createTextView5 = createTextView(str2, 17.0f, Color.parseColor(z ? "#0B0C0E" : "#FFFFFF"), null);
            createTextView5.setTypeface(boldTypeface());
            createTextView5.setGravity(17);
            createTextView5.setMaxLines(1);
            createTextView5.setEllipsize(TextUtils.TruncateAt.END);
            createTextView5.setAutoSizeTextTypeUniformWithConfiguration(13, 17, 1, 2);
            FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(this.matchParent, this.matchParent);
            layoutParams7.leftMargin = (int) ViewUtils.scaleBy(this.density, 16);
            layoutParams7.rightMargin = (int) ViewUtils.scaleBy(this.density, 16);
            frameLayout3.addView(createTextView5, layoutParams7);
        }
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(this.matchParent, (int) ViewUtils.scaleBy(this.density, 52));
        layoutParams8.topMargin = (int) (Integer.valueOf(12).floatValue() * this.density);
        this.container.addView(frameLayout3, layoutParams8);
        String str3;
        // The note appears only when products exist. A "pro_annual" selection gives the annual
        // note; any other selection gives the lifetime note.
        if (this.products.isEmpty()) {
            str3 = null;
        } else {
            boolean areEqual2 = Intrinsics.areEqual(this.selectedProductId, "pro_annual");
            str3 = areEqual2 ? "pro.wx.noteAnnual" : "pro.wx.noteLifetime";
        }
        if (str3 != null) {
            String string2 = StringResources.getString(this.activity, str3);
            TextView createTextView6 = createTextView(string2, 12.0f, Color.parseColor(z ? "#8E939B" : "#6B7280"), Float.valueOf(16.0f));
            createTextView6.setGravity(17);
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(this.matchParent, this.wrapContent);
            layoutParams9.topMargin = (int) ViewUtils.scaleBy(this.density, 8);
            this.container.addView(createTextView6, layoutParams9);
        }
        // Links row, centred horizontally (gravity 1): check payment, terms and privacy, separated
        // by dots. Each link runs a ProActionTask with its own index.
        LinearLayout linearLayout4 = new LinearLayout(this.activity);
        linearLayout4.setOrientation(0);
        linearLayout4.setGravity(16);
        addLink(linearLayout4, this, z, "pro.wx.checkPayment", new ProActionTask(this, 2));
        addDivider(linearLayout4, this, z);
        addLink(linearLayout4, this, z, "pro.buy.terms", new ProActionTask(this, 3));
        addDivider(linearLayout4, this, z);
        addLink(linearLayout4, this, z, "pro.buy.privacy", new ProActionTask(this, 4));
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(this.wrapContent, this.wrapContent);
        layoutParams10.gravity = 1;
        layoutParams10.topMargin = (int) ViewUtils.scaleBy(this.density, 2);
        this.container.addView(linearLayout4, layoutParams10);
    }

    /**
     * Does nothing while no id is pending or productsRequested is set. The pending id is cleared
     * before the lookup, so an id missing from products, or any id with an empty list, is dropped
     * rather than retried. A found id becomes the selection, the panel switches to loading, and a
     * ProActionTask with index 0 is passed on together with "iap-resume".
     */
    public final void resumePendingPurchase() {
        String str2 = this.pendingProductId;
        if (str2 == null) {
            return;
        }
        if (this.productsRequested) {
            return;
        }
        this.pendingProductId = null;
        List list = this.products;
        if (list == null || !list.isEmpty()) {
            boolean found = false;
            for (Object productPrice : list) {
                if (Intrinsics.areEqual(((ProductPrice) productPrice).id, str2)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            this.selectedProductId = str2;
            setLoading(true);
            com.bumptech.glide.d_2.B0(23, new ProActionTask(this, 0), "iap-resume");
        }
    }

    /**
     * The flag is stored even after the activity is destroyed; only the redraw is skipped then, so
     * no views are built for a destroyed activity.
     */
    public final void setLoading(boolean z) {
        this.loading = z;
        if (this.activity.isDestroyed()) {
            return;
        }
        rebuildViews();
    }

    /**
     * Builds a TextView with its size in sp and font padding turned off. The optional last
     * argument is a line height in sp, converted to pixels with scaledDensity.
     */
    public final TextView createTextView(String str, float f, int i, Float f2) {
        TextView textView = new TextView(this.activity);
        textView.setText(str);
        textView.setTextSize(f);
        textView.setTextColor(i);
        textView.setIncludeFontPadding(false);
        if (f2 != null) {
            TextView textView2 = textView;
            float floatValue = f2.floatValue() * textView2.getResources().getDisplayMetrics().scaledDensity;
            if (Build.VERSION.SDK_INT >= 28) {
                textView2.setLineHeight((int) floatValue);
            } else {
                // Before API 28 the line height is approximated with extra spacing: the wanted
                // height minus the font's own line spacing. For example, 18 sp at scaledDensity 2
                // wants 36 px.
                textView2.setLineSpacing(floatValue - textView2.getPaint().getFontMetrics(null), 1.0f);
            }
        }
        return textView;
    }

    /**
     * Maps a product id to its label key: "pro_annual" to the annual label, "pro_monthly" to
     * monthly, and any other id to lifetime.
     */
    public final String productLabel(String str) {
        return StringResources.getString(this.activity, Intrinsics.areEqual(str, "pro_annual") ? "pro.wx.annual" : Intrinsics.areEqual(str, "pro_annual") ? "pro.buy.annual" : Intrinsics.areEqual(str, "pro_monthly") ? "pro.buy.monthly" : "pro.buy.lifetime");
    }

    /**
     * Ignored while loading, when the list is empty, or when the selected id matches no product.
     * Otherwise the panel enters loading first, so the button is already disabled when the order
     * starts.
     */
    public final void startPurchase() {
        if (this.loading) {
            return;
        }
        List list = this.products;
        if (list == null || !list.isEmpty()) {
            boolean found = false;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual(((ProductPrice) it.next()).id, this.selectedProductId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            setLoading(true);
            // The id is read once here, so the callback is built with the id that was ordered even
            // if selectedProductId changes later.
            String str = this.selectedProductId;
            ProductCatalog.placeOrder(this.activity, str, new LambdaDispatch(25, this, str)::invoke);
        }
    }
}
