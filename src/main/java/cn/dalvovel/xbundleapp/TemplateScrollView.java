package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.inline.InlineSwitchView;
import app.ui.ActionTarget;

/**
 * The empty state of a dashboard: the AI board composer, the board templates of the region in a
 * grid, and a button to add widgets by hand, in a column capped at 800dp (476dp while composing).
 * A template tap hands the template and the region to dataSource; the button runs action. While
 * composing, the composer is kept in view above the keyboard (bottomInset).
 */
public final class TemplateScrollView extends ScrollView {
    public final Activity activity;
    public final float density;
    public final boolean dark;
    public final String regionKey;
    public final TemplateRefreshCallback dataSource;
    /** The "add widgets" button. */
    public final L4.a_2 action;
    /** Opens the template picker. */
    public final L4.a_2 onSelectTemplate;
    /** Enters (true) or leaves (false) compose mode. */
    public final L4.l_2 onComposeAction;
    public final AiBoardView aiBoard;
    public final WidgetGridLayout templateGrid;
    public final LinearLayout column;
    /** The templates shown in the grid; refreshContent redraws them. */
    public List templates = new ArrayList();
    public boolean composing;
    public boolean isComposing;
    public int bottomInset;
    private final int basePadding;

    public TemplateScrollView(Activity activity, boolean dark, DashboardAction host, String regionKey,
            TemplateRefreshCallback dataSource, L4.a_2 action, L4.a_2 onSelectTemplate, L4.l_2 onComposeAction) {
        super(activity);
        this.activity = activity;
        this.dark = dark;
        this.regionKey = regionKey;
        this.dataSource = dataSource;
        this.action = action;
        this.onSelectTemplate = onSelectTemplate;
        this.onComposeAction = onComposeAction;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.basePadding = (int) (24 * density);
        setFillViewport(true);
        setClipToPadding(false);

        InlineSwitchView cap = new InlineSwitchView(this, activity);
        cap.setOrientation(LinearLayout.VERTICAL);
        column = cap;
        int side = (int) (16 * density);
        column.setPadding(side, basePadding, side, basePadding);

        aiBoard = new AiBoardView(activity, dark, host, new SwitchStateAction(this, 1));
        column.addView(aiBoard, new LinearLayout.LayoutParams(-1, -2));
        aiBoard.addOnLayoutChangeListener(new LayoutChangeDispatcher2(0, aiBoard, this));

        TextView pick = new TextView(activity);
        pick.setText(StringResources.get(activity, "widget.moreCta"));
        pick.setTextSize(13.0f);
        pick.setTextColor(ThemeColors.accentColor(dark));
        pick.setPadding(0, (int) (16 * density), 0, (int) (8 * density));
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SwitchStateAction(TemplateScrollView.this, 0).a();
            }
        });
        column.addView(pick);

        templateGrid = new WidgetGridLayout(this, activity);
        column.addView(templateGrid, new LinearLayout.LayoutParams(-1, -2));

        TextView add = new TextView(activity);
        add.setText(StringResources.get(activity, "dash.addWidget"));
        add.setTextSize(15.0f);
        add.setTypeface(Typeface.DEFAULT_BOLD);
        add.setGravity(Gravity.CENTER);
        add.setTextColor(ThemeColors.onAccentColor(dark));
        GradientDrawable addBg = new GradientDrawable();
        addBg.setCornerRadius(14 * density);
        addBg.setColor(ThemeColors.accentColor(dark));
        add.setBackground(addBg);
        add.setOnClickListener(new ClickDispatcher(1, this));
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(-1, (int) (48 * density));
        addParams.topMargin = (int) (20 * density);
        column.addView(add, addParams);

        FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_HORIZONTAL);
        addView(column, columnParams);
        refreshContent();
    }

    public final boolean getComposing() {
        return this.composing;
    }

    /** Switches compose mode: the column narrows, the composer takes the focus state. */
    public final void setComposing(boolean on) {
        this.composing = on;
        this.isComposing = on;
        this.aiBoard.composing = on;
        this.aiBoard.refreshState();
        this.column.requestLayout();
        updateBottomPadding();
        if (on) {
            post(new DeferredActionRunnable(this, 0));
        }
    }

    /** Keeps the content clear of the keyboard or navigation bar. */
    public final void updateBottomPadding() {
        setPadding(0, 0, 0, this.bottomInset);
    }

    /** Scrolls so that the bottom of the composer sits just above the visible bottom edge. */
    public final void scrollAiBoardIntoView() {
        int visibleBottom = getHeight() - getPaddingBottom();
        int boardBottom = this.column.getTop() + this.aiBoard.getBottom() + (int) (12 * density);
        int target = Math.max(0, boardBottom - visibleBottom);
        smoothScrollTo(0, target);
    }

    /** Redraws the template cards and the composer's state. */
    public final void refreshContent() {
        this.templateGrid.removeAllViews();
        for (Object item : this.templates) {
            ViewInfo info = (ViewInfo) item;
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (14 * density);
            card.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(14 * density);
            bg.setColor(ThemeColors.cardColor(dark));
            card.setBackground(bg);
            TextView title = new TextView(activity);
            title.setText(info.title);
            title.setTextSize(15.0f);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(ThemeColors.textPrimary(dark));
            card.addView(title);
            if (info.description.length() > 0) {
                TextView desc = new TextView(activity);
                desc.setText(info.description);
                desc.setTextSize(12.0f);
                desc.setTextColor(ThemeColors.textSecondary(dark));
                desc.setMaxLines(2);
                card.addView(desc);
            }
            final ActionTarget pick = new ActionTarget(6, this, info);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick.a();
                }
            });
            this.templateGrid.addView(card);
        }
        this.aiBoard.refreshState();
    }
}
