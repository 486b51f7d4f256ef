package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Tab 0 of MainActivity: the dashboard boards side by side in a pager, one DashBoardController
 * ("row") per board, with the board name chips on top, the page dots below, the rubber-band edge
 * bounce (HostFrameLayout) and the overflow menu (new board, manage boards). In watch mode the
 * chips and dots fade out after autoHideDelay and come back on a tap.
 */
public final class DashboardBoardStrip {
    public final MainActivity activity;
    public final float density;
    public final int matchWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public final int wrapSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The boards shown, as Board records, in the store's order. */
    public List items = new ArrayList();
    public final LinkedHashMap controllers = new LinkedHashMap();
    public int selectedIndex;
    /** The pager's scroll state (0 idle, 1 dragging, 2 settling). */
    public int pendingPosition;
    public boolean editing;
    public boolean selectionActive;

    public HostFrameLayout rootView;
    public LinearLayout toolbarView;
    public ViewGroup toolbarContainer;
    public LinearLayout chipRow;
    /** The compose bar and whether it shows instead of the other bars (DispatchTask kind 17 hides the rest). */
    public LinearLayout composeBar;
    public boolean composeShown;
    public ViewPager2 viewPager;
    public View pager;
    public PageIndicatorView pageDots;
    public View secondaryDots;
    public final ArrayList nameViews = new ArrayList();
    public TextView chipFront;
    public TextView chipBack;
    public ValueAnimator chipAnimator;
    public CardAdapter adapter;

    /** Fractional page position of the chip underline and its settle animation. */
    public float scrollPosition;
    public float dragOffset;
    public ValueAnimator scrollAnimator;

    // Edge bounce, driven by HostFrameLayout.
    public boolean dragActive;
    public boolean snapPending;
    public float lastStripWidth = Float.NaN;
    public float pendingProgress;
    public float settleTarget;
    public float dragVelocity;
    public float pendingDragX;
    public float pagerOffsetX;
    public ValueAnimator pagerAnimator;
    public long animDuration = 320L;
    public Interpolator slideInterpolator = new DecelerateInterpolator(2.0f);
    public float snapFraction = 0.18f;
    public float swipeThreshold = 0.35f;
    /** The touch slop in pixels. */
    public final kotlin.Lazy pagerAdapter;
    /** Whether the edge bounce writes its diagnostic log (debuggable builds). */
    public final kotlin.Lazy edgeBounceLogging;
    public final kotlin.Lazy stripAdapter$delegate;

    // Watch mode: taps and the auto-hide of chips and dots.
    public float dragStartX;
    public float dragStartY;
    public long lastTimestamp;
    public boolean stripDirty;
    public boolean stripLocked;
    public boolean pendingFadeIn;
    public boolean pendingFadeOut;
    public boolean watchDotsShown = true;
    public boolean autoHideSuppressed;
    public long autoHideDelay = 3000L;
    public final Runnable hideRunnable;
    public final Runnable resetRunnable;
    public PopupWindow popupWindow;

    public DashboardBoardStrip(MainActivity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.pagerAdapter = kotlin.LazyKt.lazy(new ActivityStateAction(this, 0));
        this.edgeBounceLogging = kotlin.LazyKt.lazy(new ActivityStateAction(this, 3));
        this.stripAdapter$delegate = this.edgeBounceLogging;
        this.hideRunnable = new DeferredAction2(this, 5);
        this.resetRunnable = new DeferredAction2(this, 7);
    }

    public final boolean isDark() {
        return activity.isDarkMode();
    }

    public final int getTextColor() {
        return activity.primaryTextColor();
    }

    /** The strip's view, built on first use. */
    public final View getView() {
        if (rootView != null) {
            return rootView;
        }
        HostFrameLayout frame = new HostFrameLayout(this, activity, 0);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);

        toolbarView = new LinearLayout(activity);
        toolbarView.setOrientation(LinearLayout.HORIZONTAL);
        toolbarView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        toolbarView.setPadding(pad, pad, (int) (4 * density), (int) (4 * density));
        HorizontalScrollView chipScroll = new HorizontalScrollView(activity);
        chipScroll.setHorizontalScrollBarEnabled(false);
        chipRow = new LinearLayout(activity);
        chipRow.setOrientation(LinearLayout.HORIZONTAL);
        chipScroll.addView(chipRow);
        toolbarView.addView(chipScroll, new LinearLayout.LayoutParams(0, wrapSize, 1.0f));
        FrameLayout more = new FrameLayout(activity);
        ImageView moreIcon = createIcon(this, "dots-three", getTextColor());
        more.addView(moreIcon, new FrameLayout.LayoutParams((int) (20 * density), (int) (20 * density), Gravity.CENTER));
        more.setOnClickListener(new app.ui.ClickDispatcher(9, this, moreIcon));
        toolbarView.addView(more, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        toolbarContainer = toolbarView;
        column.addView(toolbarView, new LinearLayout.LayoutParams(matchWidth, wrapSize));

        viewPager = new ViewPager2(activity);
        viewPager.setOffscreenPageLimit(1);
        adapter = new CardAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new PageChangeDispatcher(0, this));
        pager = viewPager;
        column.addView(viewPager, new LinearLayout.LayoutParams(matchWidth, 0, 1.0f));

        pageDots = new PageIndicatorView(activity, new DispatchFunction2(1, this), new CallbackDispatcher(0, new LinkedHashMap()),
                new ActivityStateAction(this, 1));
        pageDots.setOnTouchListener(new DragTouchListener(0, this));
        column.addView(pageDots, new LinearLayout.LayoutParams(matchWidth, wrapSize));
        secondaryDots = chipScroll;
        chipScroll.addOnLayoutChangeListener(new LayoutChangeDispatcher2(1, chipScroll, this));
        frame.addView(column, new FrameLayout.LayoutParams(matchWidth, matchWidth));
        frame.addOnLayoutChangeListener(new LayoutChangeDispatcher2(2, frame, this));
        rootView = frame;
        return frame;
    }

    /** Reads the boards from the store and shows the active one. */
    public final void reload() {
        getView();
        ArrayList boards = new ArrayList();
        for (BoardWithItems summary : DashboardStore.getBoardSummaries(true)) {
            boards.add(summary.board);
        }
        items = boards;
        // Controllers of boards that were deleted are dropped.
        ArrayList ids = new ArrayList();
        for (Object board : boards) {
            ids.add(((Board) board).boardId);
        }
        controllers.keySet().retainAll(ids);
        String active = DashboardStore.getActiveBoardId();
        int index = Math.max(0, ids.indexOf(active));
        selectedIndex = Math.min(index, Math.max(0, boards.size() - 1));
        adapter.notifyDataSetChanged();
        if (!boards.isEmpty()) {
            viewPager.setCurrentItem(selectedIndex, false);
        }
        pageDots.setItems(boards, isDark());
        pageDots.setVisibility(boards.size() > 1 ? View.VISIBLE : View.GONE);
        buildChips();
        setScrollPosition((float) selectedIndex);
        refreshRows();
    }

    /** Refreshes the cards of every board built so far. */
    public final void refreshRows() {
        for (Object controller : controllers.values()) {
            ((DashBoardController) controller).refresh();
        }
    }

    /** Shows the first board that holds a paused card (after pro was bought, they run again). */
    public final void focusFirstPaused() {
        for (int i = 0; i < items.size(); i++) {
            for (Object state : getOrCreateRow(((Board) items.get(i)).boardId).cachedStates.values()) {
                if (state instanceof PausedState) {
                    selectPage(i);
                    return;
                }
            }
        }
    }

    public final DashBoardController getOrCreateRow(String boardId) {
        DashBoardController row = (DashBoardController) controllers.get(boardId);
        if (row == null) {
            row = new DashBoardController(activity, activity.scope, boardId, AppHelper.DEFAULT);
            row.setEditing(editing);
            controllers.put(boardId, row);
        }
        return row;
    }

    public final DashBoardController getSelectedRow() {
        Object board = y4.k_2.p0(items, selectedIndex);
        return board == null ? null : (DashBoardController) controllers.get(((Board) board).boardId);
    }

    public final void selectPage(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        viewPager.setCurrentItem(index, true);
    }

    /** One chip per board name; the selected one is bold. */
    private void buildChips() {
        chipRow.removeAllViews();
        nameViews.clear();
        for (int i = 0; i < items.size(); i++) {
            Board board = (Board) items.get(i);
            FrameLayout holder = new FrameLayout(activity);
            TextView name = new TextView(activity);
            name.setText(WidgetHelpers.localizeName(board, activity));
            name.setTextSize(17.0f);
            name.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
            holder.addView(name);
            final int index = i;
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DispatchFunction2(1, DashboardBoardStrip.this).invoke(index, v);
                }
            });
            nameViews.add(holder);
            chipRow.addView(holder, new LinearLayout.LayoutParams(wrapSize, wrapSize));
        }
        updateTabVisuals();
    }

    public final void updateTabVisuals() {
        int selected = Math.round(scrollPosition);
        int active = getTextColor();
        int idle = ThemeColors.textSecondary(isDark());
        for (int i = 0; i < nameViews.size(); i++) {
            TextView name = (TextView) ((FrameLayout) nameViews.get(i)).getChildAt(0);
            name.setTextColor(i == selected ? active : idle);
            name.setTypeface(null, i == selected ? 1 : 0);
        }
        if (pageDots != null) {
            pageDots.setPos(scrollPosition);
        }
    }

    public final void setScrollPosition(float position) {
        scrollPosition = position;
        updateTabVisuals();
    }

    public final void setScrollPosition(int position) {
        setScrollPosition((float) position);
    }

    /** Animates the chip position to the selected page once the pager settles. */
    public final void settleScroll() {
        ValueAnimator running = scrollAnimator;
        if (running != null) {
            running.cancel();
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(scrollPosition, (float) selectedIndex);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollPosition = (Float) a.getAnimatedValue();
                updateTabVisuals();
            }
        });
        animator.addListener(new OverlayAnimatorListener(this, (float) selectedIndex));
        scrollAnimator = animator;
        animator.start();
    }

    /** The edge-bounce offset of the pager. */
    public final void setPagerOffsetX(float offset) {
        pagerOffsetX = offset;
        if (pager != null) {
            pager.setTranslationX(offset);
        }
    }

    /** Keeps the chips clear of the status bar. */
    public final void updateSafeArea() {
        if (rootView == null || toolbarView == null) {
            return;
        }
        WindowInsets insets = rootView.getRootWindowInsets();
        int top = insets == null ? 0 : insets.getSystemWindowInsetTop();
        int pad = (int) (12 * density);
        toolbarView.setPadding(pad, pad + top, (int) (4 * density), (int) (4 * density));
    }

    /** Called when the selected board shows (true) or leaves its options page. */
    public final void onVisible(boolean optionsPage) {
        if (pageDots != null) {
            pageDots.setVisibility(optionsPage || items.size() < 2 ? View.GONE : View.VISIBLE);
        }
    }

    public final void setToolbarHidden(boolean hidden) {
        if (toolbarView != null && !MainActivity.watchActive) {
            toolbarView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public final void addBoard() {
        if (!DashboardStore.canAddBoard()) {
            AppHelper.openPage(AppHelper.INSTANCE, activity, "boards", 6);
            return;
        }
        String name = StringResources.getString(activity, "dash.board.newName").replace("{n}", String.valueOf(items.size() + 1));
        if (DashboardStore.createBoard(name) != null) {
            reload();
            selectPage(items.size() - 1);
        }
    }

    /** The menu of the selected board's chip: new board, manage boards. */
    public final void showOverflowMenu(View anchor) {
        dismissPopup();
        boolean compact = isDark();
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * density);
        menu.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(14 * density);
        bg.setColor(ThemeColors.cardColor(isDark()));
        menu.setBackground(bg);
        final PopupWindow popup = new PopupWindow(menu, (int) (220 * density), wrapSize, true);
        for (int kind = 0; kind < 2; kind++) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, (int) (10 * density), pad, (int) (10 * density));
            new DashboardRow(compact, this, kind).invoke(row);
            final boolean add = kind == 0;
            final Function0 addBoard = new ActivityStateAction(this, 4);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (add) {
                        addBoard.invoke();
                    } else {
                        activity.startActivity(new android.content.Intent(activity, DashboardBoardsActivity.class));
                    }
                }
            });
            menu.addView(row, new LinearLayout.LayoutParams(matchWidth, wrapSize));
        }
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setElevation(8 * density);
        popup.setOnDismissListener(new PopupDismissListener(this, popup, 0));
        popupWindow = popup;
        autoHideSuppressed = true;
        popup.showAsDropDown(anchor);
    }

    public final void dismissPopup() {
        PopupWindow popup = popupWindow;
        popupWindow = null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public final void setEditing(boolean on) {
        editing = on;
        for (Object controller : controllers.values()) {
            ((DashBoardController) controller).setEditing(on);
        }
        viewPager.setUserInputEnabled(!on);
    }

    /** Watch mode hides the tab bar; chips and dots then fade out until the screen is tapped. */
    public final void applyWatchMode(boolean on) {
        handler.removeCallbacks(hideRunnable);
        if (on) {
            scheduleAutoHide(autoHideDelay, true);
        } else if (toolbarView != null) {
            watchDotsShown = true;
            toolbarView.setVisibility(View.VISIBLE);
            toolbarView.setAlpha(1.0f);
            pageDots.setAlpha(1.0f);
        }
    }

    /** Shows the chips and dots again and restarts the auto-hide (watch mode). */
    public final void resumeAutoHide() {
        if (!MainActivity.watchActive) {
            return;
        }
        watchDotsShown = true;
        if (toolbarView != null) {
            toolbarView.setVisibility(View.VISIBLE);
            toolbarView.animate().alpha(1.0f).setDuration(200L).start();
            pageDots.animate().alpha(1.0f).setDuration(200L).start();
        }
        scheduleAutoHide(autoHideDelay, true);
    }

    public final void scheduleAutoHide(long delay, boolean show) {
        handler.removeCallbacks(hideRunnable);
        if (show && !watchDotsShown) {
            resumeAutoHide();
            return;
        }
        if (!autoHideSuppressed && MainActivity.watchActive) {
            handler.postDelayed(hideRunnable, delay);
        }
    }

    /** Fades the chips and dots out; immediately when animate is false... and with a fade otherwise. */
    public final void hideDots(boolean keepToolbar) {
        if (toolbarView == null || autoHideSuppressed) {
            return;
        }
        watchDotsShown = false;
        pageDots.animate().alpha(0.0f).setDuration(400L).start();
        if (!keepToolbar) {
            toolbarView.animate().alpha(0.0f).setDuration(400L).withEndAction(new DeferredAction2(this, 1)).start();
        }
    }

    /** A line icon of the given colour, 20 dp. */
    public static ImageView createIcon(DashboardBoardStrip strip, String name, int color) {
        ImageView icon = new ImageView(strip.activity);
        int size = (int) (20 * strip.density);
        icon.setImageBitmap(WidgetHelpers.createIconBitmap(strip.activity, name, size, color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = (int) (12 * strip.density);
        icon.setLayoutParams(lp);
        return icon;
    }

    /** Whether the screen point (rawX, rawY) falls inside view; false for a missing or hidden view. */
    public static boolean isPointInView(View view, float rawX, float rawY) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) rawX, (int) rawY);
    }

    /**
     * Shows the board whose id or name is title once its chip is laid out: until then it retries
     * on the container, counting the attempts in tries (at most 10). Then it selects the board,
     * scrolls its chip into view and runs action. type names what asked for it, for the log.
     */
    public static void scrollToTab(DashboardBoardStrip strip, String title, String type, MainActivityAction2 action,
                                   M4.p_2 tries, FrameLayout container) {
        int index = -1;
        for (int i = 0; i < strip.items.size(); i++) {
            Board board = (Board) strip.items.get(i);
            if (board.boardId.equals(title) || board.boardName.equals(title)) {
                index = i;
                break;
            }
        }
        View chip = index >= 0 ? (View) y4.k_2.p0(strip.nameViews, index) : null;
        if ((chip == null || chip.getWidth() == 0) && tries.a < 10) {
            tries.a++;
            container.post(new ViewUpdateTask(strip, title, type, action, tries, container, 0));
            return;
        }
        android.util.Log.d("XBDASH", "scrollToTab " + type + " board=" + title + " index=" + index);
        if (index >= 0) {
            strip.selectPage(index);
            if (chip != null && chip.getParent() instanceof View) {
                ViewParent scroll = ((View) chip.getParent()).getParent();
                if (scroll instanceof HorizontalScrollView) {
                    ((HorizontalScrollView) scroll).smoothScrollTo(chip.getLeft(), 0);
                }
            }
        }
        if (action != null) {
            action.invoke();
        }
    }
}
