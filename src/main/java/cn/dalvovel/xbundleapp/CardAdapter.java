/*
 * Runs three different lists from one adapter, picked by kind: the board strip, the widget card
 * grid and the looping pager, with source cast to the matching owner in every override. For the
 * strip, each board's row view is moved into a square frame and marked active. For the grid, h
 * builds each card's view tree once, and g binds a DashItem. It either shows the removed or gone
 * footer, or picks a status pill from the cached state and starts the canvas loaders. It then
 * calls bindCard last for the edit-mode look. bindStatus, showCached and showFailed rely on
 * holder.statusText holding the key that g stored, so late updates for a recycled holder are
 * dropped. Pager frames are cached by position and filled from pageData, or a page is requested.
 */
package cn.dalvovel.xbundleapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.form.ClickAction;
import app.tasks.DispatchTask;
import app.ui.MultiCallback;
import app.ui.SwitchLambda;
import formconfig.model.LazyFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter shared by the board strip (kind 0), the card grid (kind 1) and the looping pager (any other kind).
 */
public final class CardAdapter extends h0.E_2 {
    /**
     * Every override branches on kind, and source is cast to the owner type for that kind, so a
     * kind paired with the wrong source fails with ClassCastException on first use.
     */
    public final int kind;
    public final Object source;

    /**
     * This general constructor leaves the stable-id setting as the superclass has it.
     */
    public CardAdapter(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * The strip constructor fixes kind 0 and turns stable ids on. This pairs with b, which hashes
     * board ids only for kind 0.
     */
    public CardAdapter(DashboardBoardStrip dashboardBoardStrip) {
        super();
        this.kind = 0;
        this.source = dashboardBoardStrip;
        // The check runs before the flag is changed. When it trips, construction throws and no
        // adapter is made.
        if (a.a()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        // stable ids
        setHasStableIds(true);
    }

    @Override
    public void l(h0.f0_2 holder) {
        // Only the strip clears its frame here, which detaches the hosted row view so a recycled
        // frame does not keep it. Other kinds keep their children.
        switch (this.kind) {
            case 0:
                M4.j_2.e(holder, "holder");
                ((FrameViewHolder) holder).container.removeAllViews();
                return;
            default:
                return;
        }
    }

    @Override
    public long b(int position) {
        switch (this.kind) {
            case 0:
                // The value is the board id's hashCode. Two boards whose ids hash alike get the
                // same value.
                return ((Board) ((List) ((DashboardBoardStrip) this.source).items).get(position)).boardId.hashCode();
            default:
                return super.b(position);
        }
    }

    @Override
    public final int a() {
        switch (this.kind) {
            case 0:
                return ((List) ((DashboardBoardStrip) this.source).items).size();
            case 1:
                return ((DashBoardController) this.source).items.size();
            default:
                // The pager's count comes from getPhysicalCountOf, not from pageData's size.
                return LoopingPagerView.getPhysicalCountOf((LoopingPagerView) this.source);
        }
    }

    @Override
    public final h0.f0_2 h(ViewGroup parent, int viewType) {
        switch (this.kind) {
            case 0:
                M4.j_2.e(parent, "parent");
                DashboardBoardStrip dashboardBoardStrip = (DashboardBoardStrip) this.source;
                FrameLayout frameLayout = new FrameLayout(dashboardBoardStrip.activity);
                // The strip frame is square, matchWidth on both sides. g gives the hosted row view
                // the same size.
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(dashboardBoardStrip.matchWidth, dashboardBoardStrip.matchWidth));
                return new FrameViewHolder(frameLayout);
            case 1:
                M4.j_2.e(parent, "parent");
                DashBoardController dashBoardController = (DashBoardController) this.source;
                FrameLayout cardLayout = new FrameLayout(dashBoardController.activity);
                // The card clips its children to the outline from ScaledOutlineProvider, so images
                // and the pill stay inside the card's shape.
                cardLayout.setClipToOutline(true);
                cardLayout.setOutlineProvider(new ScaledOutlineProvider(dashBoardController, 0));
                int sdkInt = Build.VERSION.SDK_INT;
                float elevation = 0.0f;
                // Only the light theme gets a shadow: 6dp of elevation on API 28+, where spot and
                // ambient shadow colors can also be set, and 2dp below. The dark theme stays at 0.
                // At density 3 that is 18px or 6px.
                if (sdkInt >= 28) {
                    if (!dashBoardController.isDark()) {
                        elevation = dashBoardController.density * 6.0f;
                    }
                    cardLayout.setElevation(elevation);
                    cardLayout.setOutlineSpotShadowColor(Color.argb(92, 15, 20, 30));
                    cardLayout.setOutlineAmbientShadowColor(Color.argb(102, 15, 20, 30));
                } else {
                    if (!dashBoardController.isDark()) {
                        elevation = 2.0f * dashBoardController.density;
                    }
                    cardLayout.setElevation(elevation);
                }
                // The card starts with the unselected foreground. applySelection swaps in the
                // selected one while editing, and bindCard restores this one outside editing.
                cardLayout.setForeground(DashBoardController.createCardDrawable(dashBoardController, false));
                Activity activity = dashBoardController.activity;
                CardCellView cardCellView = new CardCellView(activity);
                cardCellView.setPlaceholderColor(Color.parseColor(dashBoardController.isDark() ? "#15171A" : "#E7E9EE"));
                cardCellView.setLayoutParams(new FrameLayout.LayoutParams(dashBoardController.matchParent, dashBoardController.matchParent));
                cardLayout.addView(cardCellView);
                ImageView checkIcon = new ImageView(activity);
                float density = dashBoardController.density;
                // Badge side is 26dp and its check icon 14dp. At density 3 that is 78px and 42px.
                // The badge size also sets the progress pill's height.
                int badgeSize = (int) (26.0f * density);
                checkIcon.setImageBitmap(WidgetHelpers.createIconBitmap(activity, "check-bold", (int) (14.0f * density), -1));
                checkIcon.setScaleType(ImageView.ScaleType.CENTER);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(badgeSize, badgeSize);
                // This gravity value is top|end, so with the top and right margins the badge sits
                // 6dp in from the top-right corner.
                layoutParams.gravity = 8388661;
                int margin = (int) (dashBoardController.density * 6.0f);
                layoutParams.topMargin = margin;
                layoutParams.rightMargin = margin;
                checkIcon.setLayoutParams(layoutParams);
                checkIcon.setVisibility(View.GONE);
                cardLayout.addView(checkIcon);
                LinearLayout progressPill = LayoutUtils.createGravityLayout(activity, 0, 16);
                GradientDrawable pillBackground = new GradientDrawable();
                // A 999dp radius is far beyond any pill height, so both ends are drawn as full
                // half-circles.
                pillBackground.setCornerRadius(dashBoardController.density * 999.0f);
                pillBackground.setColor(Color.parseColor("#8C000000"));
                progressPill.setBackground(pillBackground);
                int horizontalPadding = (int) (dashBoardController.density * 10.0f);
                progressPill.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                FrameLayout spinnerFrame = new FrameLayout(activity);
                int spinnerSize = (int) (13.0f * dashBoardController.density);
                spinnerFrame.setLayoutParams(new LinearLayout.LayoutParams(spinnerSize, spinnerSize));
                ImageView spinnerBase = new ImageView(activity);
                spinnerBase.setLayoutParams(new FrameLayout.LayoutParams(dashBoardController.matchParent, dashBoardController.matchParent));
                spinnerFrame.addView(spinnerBase);
                ImageView spinnerArc = new ImageView(activity);
                // The spinner arc is drawn once into a bitmap the size of its frame. At density 3,
                // spinnerSize is 39px and the stroke 4.8px, giving a rect from 4.8 to 34.2. The
                // arc starts at the top (-90°) and sweeps 270°, leaving a quarter open. Insetting
                // by the stroke width keeps the rounded caps inside the bitmap.
                Bitmap arcBitmap = Bitmap.createBitmap(spinnerSize, spinnerSize, Bitmap.Config.ARGB_8888);
                M4.j_2.d(arcBitmap, "createBitmap(...)");
                float strokeWidth = dashBoardController.density * 1.6f;
                // Flag 1 is anti-aliasing. Color -1 is opaque white.
                Paint paint = new Paint(1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(-1);
                float arcEnd = spinnerSize - strokeWidth;
                new Canvas(arcBitmap).drawArc(new RectF(strokeWidth, strokeWidth, arcEnd, arcEnd), -90.0f, 270.0f, false, paint);
                spinnerArc.setImageBitmap(arcBitmap);
                spinnerArc.setLayoutParams(new FrameLayout.LayoutParams(dashBoardController.matchParent, dashBoardController.matchParent));
                spinnerArc.setVisibility(View.GONE);
                spinnerFrame.addView(spinnerArc);
                progressPill.addView(spinnerFrame);
                TextView progressText = new TextView(activity);
                progressText.setTextSize(11.5f);
                progressText.setTextColor(-1);
                Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                M4.j_2.d(typeface, "create(...)");
                progressText.setTypeface(typeface);
                progressText.setMaxLines(1);
                progressText.setPadding((int) (dashBoardController.density * 4.0f), 0, 0, 0);
                progressPill.addView(progressText);
                // The pill's width wraps its content (-2), and its height equals badgeSize.
                FrameLayout.LayoutParams pillParams = new FrameLayout.LayoutParams(-2, badgeSize);
                // Gravity 81 is bottom and horizontally centered, so the pill floats 8dp above the
                // card's bottom edge.
                pillParams.gravity = 81;
                pillParams.bottomMargin = (int) (dashBoardController.density * 8.0f);
                progressPill.setLayoutParams(pillParams);
                progressPill.setVisibility(View.GONE);
                cardLayout.addView(progressPill);
                LinearLayout placeholderLayout = new LinearLayout(activity);
                // Orientation 1 stacks the title above the subtitle.
                placeholderLayout.setOrientation(1);
                placeholderLayout.setGravity(Gravity.CENTER);
                // The placeholder is neither clickable nor focusable, so it takes no touches of
                // its own when shown.
                placeholderLayout.setClickable(false);
                placeholderLayout.setFocusable(false);
                int placeholderPadding = (int) (dashBoardController.density * 10.0f);
                placeholderLayout.setPadding(placeholderPadding, 0, placeholderPadding, 0);
                TextView titleView = new TextView(activity);
                titleView.setTextSize(13.0f);
                // API 28+ gets a semibold title from the default face. Older versions fall back to
                // bold.
                if (sdkInt >= 28) {
                    typeface = fonts.FontWeights.semiBold(Typeface.DEFAULT);
                    M4.j_2.d(typeface, "create(...)");
                } else {
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    M4.j_2.d(typeface, "create(...)");
                }
                titleView.setTypeface(typeface);
                titleView.setTextColor(Color.parseColor(dashBoardController.isDark() ? "#F3F4F6" : "#0E1116"));
                titleView.setMaxLines(1);
                titleView.setGravity(Gravity.CENTER);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                placeholderLayout.addView(titleView);
                TextView subtitleView = new TextView(activity);
                subtitleView.setTextSize(11.5f);
                subtitleView.setTextColor(Color.parseColor(dashBoardController.isDark() ? "#8E939B" : "#6B7280"));
                subtitleView.setMaxLines(1);
                subtitleView.setGravity(Gravity.CENTER);
                subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                subtitleView.setPadding(0, (int) (dashBoardController.density * 4.0f), 0, 0);
                placeholderLayout.addView(subtitleView);
                placeholderLayout.setLayoutParams(new FrameLayout.LayoutParams(dashBoardController.matchParent, dashBoardController.matchParent));
                placeholderLayout.setVisibility(View.GONE);
                cardLayout.addView(placeholderLayout);
                return new CanvasPanelHolder(dashBoardController, cardLayout);
            default:
                M4.j_2.e(parent, "parent");
                FrameLayout pageFrame = new FrameLayout(parent.getContext());
                // Each pager page frame is sized -1 by -1 (match parent), so a page fills the
                // pager.
                pageFrame.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -1));
                return new FrameViewHolder2(pageFrame);
        }
    }

    /**
     * Applies the edit-mode state to a bound card. It sets tap handling, badge and header
     * visibility, the selection look, a wiggle while editing, transparency for the card being
     * dragged, and the offset of a pending move. g calls it last in both card paths so it
     * overrides what bindStatus set, and j calls it again when a card reattaches.
     */
    public void bindCard(CanvasPanelHolder canvasPanelHolder, String bid) {
        DashBoardController dashBoardController = (DashBoardController) this.source;
        canvasPanelHolder.canvasView.setTapEnabled(!dashBoardController.editing);
        canvasPanelHolder.badgeIcon.setVisibility(dashBoardController.editing ? View.VISIBLE : View.GONE);
        // The header row shows only outside editing and only when bindStatus has left a pill in
        // statusModel.
        canvasPanelHolder.headerRow.setVisibility((!dashBoardController.editing && canvasPanelHolder.statusModel != null) ? View.VISIBLE : View.GONE);
        View rootView = canvasPanelHolder.rootLayout;
        // The selection look is applied only while editing. Otherwise the foreground goes back to
        // unselected, so a recycled holder loses a previous selection.
        if (dashBoardController.editing) {
            applySelection(canvasPanelHolder, dashBoardController.selectedIds.contains(bid));
        } else {
            rootView.setForeground(DashBoardController.createCardDrawable(dashBoardController, false));
        }
        // Any earlier wiggle is cancelled before a new one may start, so rebinding never stacks
        // two rotation animators on one view.
        Animator animator = canvasPanelHolder.slideAnimator;
        if (animator != null) {
            animator.cancel();
        }
        canvasPanelHolder.slideAnimator = null;
        if (dashBoardController.editing) {
            // The wiggle rotates ±1.2° every 120ms, repeating forever. Repeat mode 2 reverses each
            // cycle, so the card rocks back and forth.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rootView, "rotation", -1.2f, 1.2f);
            ofFloat.setDuration(120L);
            ofFloat.setRepeatCount(-1);
            ofFloat.setRepeatMode(2);
            ofFloat.start();
            canvasPanelHolder.slideAnimator = ofFloat;
        } else {
            // Cancelling leaves the view at its last animated angle, so rotation is reset
            // explicitly.
            rootView.setRotation(0.0f);
        }
        DragController dragController = dashBoardController.scrollListener;
        // While editing, the card whose id matches draggedId is fully transparent in its slot.
        // Every other card is opaque.
        rootView.setAlpha(dashBoardController.editing && M4.j_2.a(bid, dragController.draggedId) ? 0.0f : 1.0f);
        dragController.getClass();
        M4.j_2.e(bid, "bid");
        // offset of a pending move, only when it belongs to this card
        kotlin.Pair offset = null;
        // displaced pairs a card id with an (x, y) pair. For example, displaced = (idA, (40f,
        // -12f)) moves card idA by 40 and -12 pixels.
        kotlin.Pair pendingMove = dragController.displaced;
        if (pendingMove != null && M4.j_2.a(pendingMove.getFirst(), bid)) {
            offset = (kotlin.Pair) pendingMove.getSecond();
        }
        // Cards without a matching pending move get zero translation, so a recycled holder drops
        // any offset from its previous card.
        rootView.setTranslationX(offset != null ? ((Number) offset.getFirst()).floatValue() : 0.0f);
        rootView.setTranslationY(offset != null ? ((Number) offset.getSecond()).floatValue() : 0.0f);
        canvasPanelHolder.badgeIcon.setOnClickListener(new ClickAction(canvasPanelHolder, dashBoardController, this, 1));
    }

    /** A card drawn from the cache while live updates are off: the pill of its cached state, if any. */
    public final void showCached(CanvasPanelHolder holder, String key, String hostPath) {
        // A recycled holder showing another card is left alone.
        if (!key.equals(holder.statusText)) {
            return;
        }
        // A missing cached state gives a null pill. bindStatus then hides the header, fading it
        // out if it was showing, because animate is true here.
        TextProvider state = (TextProvider) ((DashBoardController) this.source).cachedStates.get(key);
        bindStatus(holder, state != null ? WidgetStates.toBadge(state) : null, state, hostPath, key, true);
    }

    /** A card whose last fetch failed while the next one runs: the retrying pill. */
    public final void showFailed(CanvasPanelHolder holder, String key, String hostPath) {
        // The same recycled-holder guard as in showCached.
        if (!key.equals(holder.statusText)) {
            return;
        }
        TextProvider state = (TextProvider) ((DashBoardController) this.source).cachedStates.get(key);
        // The pill is always the retrying one, while the cached state is still passed on for the
        // header's click handler. No fade is used.
        bindStatus(holder, WidgetStates.retryingState, state, hostPath, key, false);
    }

    /**
     * A non-null pill shows the header row, with a spinning arc or a mapped icon plus its text. A
     * null pill clears the click handler, stops the spinner and hides the row. statusModel records
     * the pill so bindCard can decide header visibility.
     */
    public void bindStatus(CanvasPanelHolder canvasPanelHolder, final WidgetPill widgetPill, final TextProvider textProvider, final String hostPath, final String key, boolean animate) {
        Object target = this.source;
        boolean showHeader = true;
        // wasShowing is read before statusModel is overwritten. It decides whether hiding fades or
        // happens at once.
        boolean wasShowing = canvasPanelHolder.headerRow.getVisibility() == View.VISIBLE && canvasPanelHolder.statusModel != null;
        canvasPanelHolder.statusModel = widgetPill;
        final DashBoardController dashBoardController = (DashBoardController) target;
        if (widgetPill != null) {
            String icon = widgetPill.icon;
            boolean equals = icon.equals("spinner");
            canvasPanelHolder.rightIcon.setVisibility(equals ? View.VISIBLE : View.GONE);
            if (equals) {
                // The spin starts only if none is running, so rebinding a spinner pill keeps the
                // current rotation. Each turn takes 800ms with linear timing.
                if (canvasPanelHolder.fadeAnimator == null) {
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(canvasPanelHolder.rightIcon, "rotation", 0.0f, 360.0f);
                    ofFloat.setDuration(800L);
                    ofFloat.setRepeatCount(-1);
                    ofFloat.setInterpolator(new LinearInterpolator());
                    ofFloat.start();
                    canvasPanelHolder.fadeAnimator = ofFloat;
                }
            } else {
                Animator animator = canvasPanelHolder.fadeAnimator;
                if (animator != null) {
                    animator.cancel();
                }
                canvasPanelHolder.fadeAnimator = null;
            }
            canvasPanelHolder.leftIcon.setVisibility(equals ? View.GONE : View.VISIBLE);
            if (!equals) {
                // Icon mapping: key to key, pause to pause, wifiOff to wifi-slash, and any other
                // name to arrows-clockwise. Each hash branch is confirmed with equals on the
                // literal.
                int hashCode = icon.hashCode();
                String iconName = "arrows-clockwise";
                if (hashCode != 106079) {
                    if (hashCode != 106440182) {
                        if (hashCode == 1342222874 && icon.equals("wifiOff")) {
                            iconName = "wifi-slash";
                        }
                    } else if (icon.equals("pause")) {
                        iconName = "pause";
                    }
                } else if (icon.equals("key")) {
                    iconName = "key";
                }
                canvasPanelHolder.leftIcon.setImageBitmap(WidgetHelpers.createIconBitmap(dashBoardController.activity, iconName, (int) (dashBoardController.density * 13.0f), -1));
            }
            canvasPanelHolder.titleText.setText(StringResources.getString(dashBoardController.activity, widgetPill.key));
            View headerRow = canvasPanelHolder.headerRow;
            headerRow.setOnClickListener(new StatusClickListener(dashBoardController, widgetPill, hostPath, textProvider, key, canvasPanelHolder));
            DashBoardController.updateHolderLabel(dashBoardController, canvasPanelHolder);
            // This stops a fade-out still running from an earlier null pill and restores full
            // alpha, so the row is not left half transparent.
            headerRow.animate().cancel();
            headerRow.setAlpha(1.0f);
            // While editing, the header stays hidden even when a pill is present.
            if (dashBoardController.editing) {
                showHeader = false;
            }
            headerRow.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            return;
        }
        canvasPanelHolder.headerRow.setOnClickListener(null);
        Animator fadeAnimator = canvasPanelHolder.fadeAnimator;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        canvasPanelHolder.fadeAnimator = null;
        final View hiddenRow = canvasPanelHolder.headerRow;
        hiddenRow.animate().cancel();
        // The row hides at once unless animate is true, it was visible with a pill, and editing is
        // off. Then it fades to transparent over 180ms. For example, g passes animate false, so it
        // always hides immediately, while showCached with no cached state can fade.
        if (!animate || !wasShowing || dashBoardController.editing) {
            hiddenRow.setAlpha(1.0f);
            hiddenRow.setVisibility(View.GONE);
        } else {
            hiddenRow.animate().alpha(0.0f).setDuration(180L).withEndAction(new DispatchTask(18, canvasPanelHolder, hiddenRow)).start();
        }
    }

    /**
     * A selected badge shows its check on a filled circle with a white ring. An unselected one
     * keeps the circle translucent dark with a pale ring and makes the check invisible. The
     * circle's ring is 1.5dp wide, and the card foreground switches to match.
     */
    public void applySelection(CanvasPanelHolder canvasPanelHolder, boolean selected) {
        ImageView imageView = canvasPanelHolder.badgeIcon;
        // Image alpha 0 hides only the check mark. The circle background still shows, so an
        // unselected card still offers a tap target.
        imageView.setImageAlpha(selected ? 255 : 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 1 makes the background an oval, which is a circle in the square badge.
        gradientDrawable.setShape(1);
        DashBoardController dashBoardController = (DashBoardController) this.source;
        gradientDrawable.setColor(selected ? Color.parseColor(dashBoardController.isDark() ? "#6FE8BE" : "#128F66") : Color.parseColor("#47000000"));
        gradientDrawable.setStroke((int) (dashBoardController.density * 1.5f), selected ? -1 : Color.parseColor("#EAFFFFFF"));
        imageView.setBackground(gradientDrawable);
        canvasPanelHolder.rootLayout.setForeground(DashBoardController.createCardDrawable(dashBoardController, selected));
    }

    @Override
    public final void g(h0.f0_2 holder, int position) {
        Object target = this.source;
        switch (this.kind) {
            case 0:
                FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                DashboardBoardStrip dashboardBoardStrip = (DashboardBoardStrip) this.source;
                // The row view is moved here only if it sits in a different parent. A view already
                // in this frame stays put, so rebinding the same holder does not re-add it. For
                // example, a view in frame A bound to frame B is removed from A, B is emptied, and
                // the view is added to B.
                DashBoardController row = dashboardBoardStrip.getOrCreateRow(((Board) ((List) dashboardBoardStrip.items).get(position)).boardId);
                View view = row.getView();
                ViewParent parent = view.getParent();
                ViewGroup oldParent = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                ViewGroup container = frameViewHolder.container;
                if (oldParent != null && oldParent != container) {
                    oldParent.removeView(view);
                }
                if (view.getParent() == null) {
                    container.removeAllViews();
                    container.addView(view, new FrameLayout.LayoutParams(dashboardBoardStrip.matchWidth, dashboardBoardStrip.matchWidth));
                }
                // A row is active only at selectedIndex. The second argument is true whenever
                // pendingPosition is non-zero.
                row.setActive(position == dashboardBoardStrip.selectedIndex, dashboardBoardStrip.pendingPosition != 0);
                return;
            case 1:
                final CanvasPanelHolder canvasPanelHolder = (CanvasPanelHolder) holder;
                final DashBoardController dashBoardController = (DashBoardController) this.source;
                Object item = dashBoardController.items.get(position);
                M4.j_2.d(item, "get(...)");
                final DashItem dashItem = (DashItem) item;
                // Card callbacks are set again on each bind because holders are reused across
                // different items.
                canvasPanelHolder.canvasView.setOnCellEvent(new BoardActionHandler(1, canvasPanelHolder, dashBoardController));
                canvasPanelHolder.canvasView.setOnWholeCard(new WidgetCardMenuBuilder(canvasPanelHolder, dashBoardController, 0));
                canvasPanelHolder.canvasView.setOnWholeLongPress(new WidgetCardMenuBuilder(canvasPanelHolder, dashBoardController, 1));
                // startAtBottom is copied at bind time into a flag the fetch coroutine gets.
                final AtomicBoolean atomicBoolean = new AtomicBoolean(dashBoardController.startAtBottom);
                String key = dashItem.key();
                com.google.gson.Gson gson = BundleRegistry.gson;
                String ref = dashItem.ref;
                final WidgetRecord findWidget = BundleRegistry.findWidget(ref);
                final Map refresh = findWidget != null ? findWidget.refresh : null;
                final boolean isLocked = BundleRegistry.isLocked(ref);
                final String joinPath = U4.r_2.a1(ref, "/", ref);
                // statusText stores this card's key. showCached and showFailed compare against it,
                // so updates for a key the holder no longer shows are ignored.
                canvasPanelHolder.statusText = key;
                boolean isUnresolved = BundleRegistry.unresolved(ref);
                // A card whose bundle is unresolved or whose widget is missing shows the footer.
                // That footer needs at least two lines in the chosen list. The card also records
                // the gone or removed state in cachedStates, leaves activeIds, hides its status at
                // once and binds the canvas to that fixed state. It returns early, skipping the
                // loaders.
                if (isUnresolved || BundleRegistry.isMissingWidget(ref, dashItem.params)) {
                    final TextProvider bundleGoneState = isUnresolved ? BundleGoneState.INSTANCE : RemovedStatus.INSTANCE;
                    List list = isUnresolved ? WidgetStates.bundleGoneLines : WidgetStates.removedLines;
                    canvasPanelHolder.footerLeftText.setText(StringResources.getString(dashBoardController.activity, (String) list.get(0)));
                    canvasPanelHolder.footerRightText.setText(StringResources.getString(dashBoardController.activity, (String) list.get(1)));
                    canvasPanelHolder.footerRow.setVisibility(View.VISIBLE);
                    canvasPanelHolder.canvasView.setOnWholeCard(new LazyFactory(12));
                    dashBoardController.cachedStates.put(key, bundleGoneState);
                    dashBoardController.activeIds.remove(key);
                    bindStatus(canvasPanelHolder, null, bundleGoneState, joinPath, key, false);
                    canvasPanelHolder.canvasView.setOnHostState(null);
                    canvasPanelHolder.canvasView.bind(dashBoardController.scope, new SyncPairCoroutine(1, null, 1), null, null, null, new LazyFactory(13), new ProvideWidgetStateCoroutine(bundleGoneState, null));
                    bindCard(canvasPanelHolder, dashItem.key());
                    return;
                }
                // The footer is hidden on the normal path, since a recycled holder may still show
                // it from a removed card.
                canvasPanelHolder.footerRow.setVisibility(View.GONE);
                TextProvider textProvider = (TextProvider) dashBoardController.cachedStates.get(key);
                // Pill choice: with no cached state there is no pill. If the key is in activeIds
                // and the state is OfflineMode or FailedState, the retrying pill is shown.
                // Otherwise the state's own badge is used. For example, a cached FailedState shows
                // retrying while active and its own badge when not.
                WidgetPill badge = null;
                if (textProvider != null) {
                    if (dashBoardController.activeIds.contains(key)) {
                        WidgetPill widgetPill = WidgetStates.retryingState;
                        if (textProvider instanceof OfflineMode) {
                            badge = widgetPill;
                        } else if (textProvider instanceof FailedState) {
                            badge = widgetPill;
                        } else {
                            badge = WidgetStates.toBadge(textProvider);
                        }
                    } else {
                        WidgetPill retryingState = WidgetStates.retryingState;
                        badge = WidgetStates.toBadge(textProvider);
                    }
                }
                // Binding never animates, so a freshly bound card's header appears or hides at
                // once.
                bindStatus(canvasPanelHolder, badge, textProvider, joinPath, key, false);
                canvasPanelHolder.canvasView.setOnHostState(new MultiCallback(this, canvasPanelHolder, joinPath, key, dashBoardController, 1));
                // The canvas gets loaders for this widget's ref and params. Its fetch coroutine
                // also receives the refresh map, the lock flag, this adapter and the holder.
                canvasPanelHolder.canvasView.bind(dashBoardController.scope, new SyncPairCoroutine(1, null, 0), new ShareLoaderTask(dashBoardController, ref, dashItem.params, 0), new SwitchLambda(dashBoardController, ref, dashItem.params, 3), null, new ShareLoaderTask(dashBoardController, ref, dashItem.params, 1), new BidFetchCoroutine(atomicBoolean, dashBoardController, joinPath, key, ref, dashItem.params, refresh, isLocked, this, canvasPanelHolder, null));
                bindCard(canvasPanelHolder, dashItem.key());
                return;
            default:
                FrameViewHolder2 frameViewHolder2 = (FrameViewHolder2) holder;
                ViewGroup frame = frameViewHolder2.frame;
                Integer boxedPosition = Integer.valueOf(position);
                LoopingPagerView loopingPagerView = (LoopingPagerView) target;
                HashMap hashMap = loopingPagerView.pageCache;
                // The frame is recorded under its position before it is emptied, even when no page
                // is ready yet.
                hashMap.put(boxedPosition, frame);
                frame.removeAllViews();
                View page = (View) loopingPagerView.pageData.get(Integer.valueOf(position));
                if (page != null) {
                    ViewParent pageViewParent = page.getParent();
                    ViewGroup pageParent = pageViewParent instanceof ViewGroup ? (ViewGroup) pageViewParent : null;
                    if (pageParent != null) {
                        pageParent.removeView(page);
                    }
                    // An existing page is detached from any earlier parent and sized with
                    // touchStartX as width and touchStartY as height before being added.
                    page.setLayoutParams(new FrameLayout.LayoutParams((int) loopingPagerView.touchStartX, (int) loopingPagerView.touchStartY));
                    frame.addView(page);
                    return;
                }
                Integer requestedPosition = Integer.valueOf(position);
                // A position already in loadedPages is not requested again, so its frame stays
                // empty on this bind.
                if (loopingPagerView.loadedPages.contains(requestedPosition)) {
                    return;
                }
                loopingPagerView.requestPage(position);
                return;
        }
    }

    @Override
    public void j(h0.f0_2 holder) {
        switch (this.kind) {
            case 1:
                CanvasPanelHolder canvasPanelHolder = (CanvasPanelHolder) holder;
                int position = canvasPanelHolder.c();
                // A position of -1 skips the rebind. Either way, a paused spinner is resumed.
                if (position != -1) {
                    bindCard(canvasPanelHolder, ((DashItem) ((DashBoardController) this.source).items.get(position)).key());
                }
                Animator animator = canvasPanelHolder.fadeAnimator;
                if (animator != null) {
                    animator.resume();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void k(h0.f0_2 holder) {
        switch (this.kind) {
            case 1:
                CanvasPanelHolder canvasPanelHolder = (CanvasPanelHolder) holder;
                // The wiggle is cancelled, and bindCard restarts it when j runs. The spinner is
                // only paused, so j can resume it from where it stopped.
                Animator animator = canvasPanelHolder.slideAnimator;
                if (animator != null) {
                    animator.cancel();
                }
                canvasPanelHolder.slideAnimator = null;
                Animator fadeAnimator = canvasPanelHolder.fadeAnimator;
                if (fadeAnimator != null) {
                    fadeAnimator.pause();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
