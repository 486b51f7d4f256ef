/*
 * Builds the views of a themed form sheet in code: a title, captions, text inputs, a check row, a
 * single-choice option list and a pair of buttons. Each add method creates its views, colours them
 * from the dark flag, sizes them in pixels from density and appends them to rootLayout, so call
 * order is on-screen order. addDualButtons instead fills buttonContainer, replacing what it held,
 * and then runs refresher. Check and option state lives in small holder objects shared with the
 * click listeners, and updateCheckbox and updateOptionCheck redraw a box from that state.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.inline.ActionClickListener2;
import app.inline.SelectClickListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import M4.m_2;
import M4.p_2;
import M4.Intrinsics;

import java.util.ArrayList;

public final class FormViewBuilder {
    public final Activity activity;
    /**
     * Pixels per dp, read once in the constructor; dp sizes here are multiplied by it and
     * truncated, e.g. 20 dp at 2.75 gives 55 px.
     */
    public final float density;
    /**
     * Chooses between the two colour sets used for every text colour, fill and stroke.
     */
    public final boolean dark;
    public final Function0 primaryAction;
    public final LinearLayout rootLayout;
    public final SheetDismissAction palette;
    public final Function0 refresher;
    /** Closes the sheet (the palette's dismiss). */
    public final L4.a_2 onDismiss;
    /**
     * The constructor assigns the one palette argument to palette, onDismiss and dismiss alike.
     */
    public final L4.a_2 dismiss;
    /**
     * Row built by the latest addDualButtons call; null until the first such call.
     */
    public LinearLayout lastRow;
    public final LinearLayout rowContainer;
    public final LinearLayout buttonContainer;

    public FormViewBuilder(Activity activity, LinearLayout rootLayout, boolean dark, SheetDismissAction palette, LinearLayout rowContainer, Function0 primaryAction, LinearLayout buttonContainer, Function0 refresher) {
        Intrinsics.e(activity, "activity");
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.dark = dark;
        this.palette = palette;
        this.onDismiss = palette;
        this.dismiss = palette;
        this.rowContainer = rowContainer;
        this.primaryAction = primaryAction;
        this.buttonContainer = buttonContainer;
        this.refresher = refresher;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Adds a tappable row with a square box and a label. The checked state lives in checkedRef.a,
     * so the box drawing and the shared listener read and change one value.
     */
    public final void addCheckRow(String label, boolean checked, int topDp, Function1 onToggle) {
        final m_2 checkedRef = new m_2();
        checkedRef.a = checked;
        Activity activity = this.activity;
        final ImageView box = new ImageView(activity);
        // The initial state is drawn before the box is placed, so a row created checked shows its
        // mark at once.
        updateCheckbox(box, checkedRef, this);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(rowParams(topDp));
        row.addView(box, new LinearLayout.LayoutParams((int) (Integer.valueOf(20).floatValue() * this.density), (int) (Integer.valueOf(20).floatValue() * this.density)));
        TextView textLabel = new TextView(activity);
        textLabel.setText(label);
        textLabel.setTextSize(14.0f);
        textLabel.setTextColor(Color.parseColor(this.dark ? "#F3F4F6" : "#0E1116"));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        labelParams.leftMargin = (int) (Integer.valueOf(8).floatValue() * this.density);
        row.addView(textLabel, labelParams);
        // One listener instance serves both the box and the whole row, so a tap on either reaches
        // the same state.
        ActionClickListener2 listener = new ActionClickListener2(checkedRef, onToggle, box, this, 5);
        box.setOnClickListener(listener);
        row.setOnClickListener(listener);
        this.rootLayout.addView(row);
    }

    /**
     * Builds a secondary and a primary button and puts their row, alone, in buttonContainer; the
     * primary button is returned so callers can toggle it with setButtonEnabled.
     */
    public final TextView addDualButtons(final String secondaryText, final String primaryText, int topDp, final Function0 onSecondary, final Function0 onPrimary) {
        final Activity activity = this.activity;
        final TextView btnSecondary = new TextView(activity);
        btnSecondary.setText(secondaryText);
        btnSecondary.setTextSize(14.0f);
        btnSecondary.setTypeface(btnSecondary.getTypeface(), Typeface.BOLD);
        btnSecondary.setGravity(Gravity.CENTER);
        boolean dark = this.dark;
        // The float applyTextColor returns is multiplied by density and used as the secondary
        // button's left padding.
        float padStart = LayoutUtils.applyTextColor(dark ? "#F3F4F6" : "#0E1116", btnSecondary, 20);
        GradientDrawable bgSecondary = LayoutUtils.padWithBackground(btnSecondary, (int) (padStart * this.density), 0, (int) LayoutUtils.scaleBy(this.density, 20), 0);
        bgSecondary.setCornerRadius((int) LayoutUtils.scaleBy(this.density, 10));
        bgSecondary.setColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        bgSecondary.setStroke((int) (Integer.valueOf(1).floatValue() * this.density), Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
        btnSecondary.setBackground(bgSecondary);
        btnSecondary.setOnClickListener(new ActionClickListener4(1, onSecondary, this));
        final TextView btnPrimary = new TextView(activity);
        btnPrimary.setText(primaryText);
        btnPrimary.setTextSize(14.0f);
        btnPrimary.setTypeface(btnPrimary.getTypeface(), Typeface.BOLD);
        btnPrimary.setGravity(Gravity.CENTER);
        btnPrimary.setTextColor(Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF"));
        GradientDrawable bgPrimary = LayoutUtils.padWithBackground(btnPrimary, (int) (Integer.valueOf(24).floatValue() * this.density), 0, (int) LayoutUtils.scaleBy(this.density, 24), 0);
        bgPrimary.setCornerRadius((int) LayoutUtils.scaleBy(this.density, 10));
        bgPrimary.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
        btnPrimary.setBackground(bgPrimary);
        btnPrimary.setOnClickListener(new ActionClickListener4(2, btnPrimary, onPrimary));
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(0);
        // Both buttons sit at the trailing edge.
        row.setGravity(Gravity.END);
        row.setLayoutParams(rowParams(topDp));
        row.addView(btnSecondary, new LinearLayout.LayoutParams(-2, (int) LayoutUtils.scaleBy(this.density, 42)));
        LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(-2, (int) LayoutUtils.scaleBy(this.density, 42));
        primaryParams.leftMargin = (int) LayoutUtils.scaleBy(this.density, 10);
        row.addView(btnPrimary, primaryParams);
        this.lastRow = row;
        // Clearing first means each call replaces the previous button row instead of stacking
        // another one.
        this.buttonContainer.removeAllViews();
        this.buttonContainer.addView(row);
        this.buttonContainer.setVisibility(View.VISIBLE);
        // refresher is invoked only after the new row is in place and the container is visible.
        this.refresher.invoke();
        return btnPrimary;
    }

    /**
     * Adds an outlined text field whose height is heightDp; multiline wins over email when both
     * are set.
     */
    public final EditText addInput(String hint, int topDp, int heightDp, boolean multiline, boolean email) {
        final Activity activity = this.activity;
        final EditText input = new EditText(activity);
        input.setHint(hint);
        boolean dark = this.dark;
        input.setHintTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
        input.setTextSize(15.0f);
        input.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        // Text input, optionally multi-line (131072) or e-mail address (32)
        input.setInputType((multiline ? 131072 : email ? 32 : 0) | 1);
        if (multiline) {
            // Multi-line text starts at the top.
            input.setGravity(Gravity.TOP);
        } else {
            input.setSingleLine();
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius((int) (Integer.valueOf(12).floatValue() * this.density));
        bg.setColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        bg.setStroke((int) (Integer.valueOf(1).floatValue() * this.density), Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
        input.setBackground(bg);
        int padH = (int) (Integer.valueOf(12).floatValue() * this.density);
        // Vertical padding of 10 dp applies only to multi-line fields; single-line fields get
        // none.
        int padV = multiline ? (int) (Integer.valueOf(10).floatValue() * this.density) : 0;
        int padH2 = (int) (Integer.valueOf(12).floatValue() * this.density);
        int padV2 = multiline ? (int) (Integer.valueOf(10).floatValue() * this.density) : 0;
        input.setPadding(padH, padV, padH2, padV2);
        LinearLayout.LayoutParams params = rowParams(topDp);
        // The height passed in is in dp and replaces the wrap-content height set by rowParams.
        params.height = (int) (Integer.valueOf(heightDp).floatValue() * this.density);
        input.setLayoutParams(params);
        if (multiline) {
            input.setOnTouchListener(new TouchFeedbackListener(2));
        }
        this.rootLayout.addView(input);
        return input;
    }

    /**
     * Adds a small grey caption; the margin is used as pixels without scaling, as createLabel's
     * pre-scaled 6 dp shows.
     */
    public final TextView addLabel(int topDp, String text) {
        Intrinsics.e(text, "text");
        Activity activity = this.activity;
        final TextView label = new TextView(activity);
        label.setText(text);
        label.setTextSize(12.0f);
        label.setTextColor(Color.parseColor(this.dark ? "#8E939B" : "#6B7280"));
        label.setLayoutParams(rowParams(topDp));
        this.rootLayout.addView(label);
        return label;
    }

    /**
     * Adds one 42 dp row per option, all sharing the selected holder and the checkBoxes list.
     * selected.a starts at -1, so no row is drawn as chosen until a listener changes it.
     */
    public final void addOptionRows(final ArrayList<String> options, int topDp, final Function1 onSelect) {
        final ArrayList<ImageView> checkBoxes = new ArrayList<>();
        final p_2 selected = new p_2();
        selected.a = -1;
        int i = 0;
        for (Object obj : options) {
            final int index = i + 1;
            String opt = (String) obj;
            Activity activity = this.activity;
            final ImageView box = new ImageView(activity);
            checkBoxes.add(box);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Only the first row takes topDp; later rows get a 2 dp gap, already converted to
            // pixels.
            LinearLayout.LayoutParams params = rowParams(i == 0 ? topDp : (int) (Integer.valueOf(2).floatValue() * this.density));
            params.height = (int) (Integer.valueOf(42).floatValue() * this.density);
            row.setLayoutParams(params);
            row.addView(box, new LinearLayout.LayoutParams((int) (Integer.valueOf(20).floatValue() * this.density), (int) (Integer.valueOf(20).floatValue() * this.density)));
            TextView textOpt = new TextView(activity);
            textOpt.setText(opt);
            textOpt.setTextSize(15.0f);
            textOpt.setTextColor(Color.parseColor(this.dark ? "#F3F4F6" : "#0E1116"));
            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            optionParams.leftMargin = (int) (Integer.valueOf(10).floatValue() * this.density);
            row.addView(textOpt, optionParams);
            // checkBoxes keeps growing as the loop runs, so by the time a row is tapped the
            // listener's list holds every option's box, indexed like options.
            row.setOnClickListener(new SelectClickListener(selected, i, onSelect, checkBoxes, this));
            // With selected.a at -1 this draws the box unticked.
            updateOptionCheck(selected, checkBoxes, this, i);
            this.rootLayout.addView(row);
            i = index;
        }
    }

    /**
     * Converts dp to whole pixels by truncation, e.g. 3 dp at density 2.75 gives 8.25, stored as
     * 8.
     */
    public final int toPx(Number number) {
        return (int) (number.floatValue() * this.density);
    }

    public final void addTitle(String text) {
        Intrinsics.e(text, "text");
        TextView title = new TextView(this.activity);
        title.setText(text);
        title.setTextSize(18.0f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(Color.parseColor(this.dark ? "#F3F4F6" : "#0E1116"));
        title.setLayoutParams(rowParams(0));
        this.rootLayout.addView(title);
    }

    /**
     * Full width (-1) and wrap-content height (-2); the margin is stored as given, with no dp
     * scaling.
     */
    public static LinearLayout.LayoutParams rowParams(int topDp) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
        p.topMargin = topDp;
        return p;
    }

    /**
     * Redraws a check box from checked.a: accent fill plus a 14 dp check icon when set, otherwise
     * a transparent fill with a 1.5 dp grey outline.
     */
    public static final void updateCheckbox(ImageView box, m_2 checked, FormViewBuilder builder) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius((int) (Integer.valueOf(5).floatValue() * builder.density));
        if (checked.a) {
            bg.setColor(Color.parseColor(builder.dark ? "#6FE8BE" : "#128F66"));
        } else {
            bg.setColor(0);
            bg.setStroke((int) (Double.valueOf(1.5d).floatValue() * builder.density), Color.parseColor(builder.dark ? "#8E939B" : "#6B7280"));
        }
        box.setBackground(bg);
        Bitmap bmp = null;
        if (checked.a) {
            int w = (int) (Integer.valueOf(14).floatValue() * builder.density);
            int iconColor = Color.parseColor(builder.dark ? "#0B0C0E" : "#FFFFFF");
            bmp = WidgetHelpers.createIconBitmap(builder.activity, "check-bold", w, iconColor);
        }
        // Passing null when unchecked removes a mark left from an earlier checked drawing.
        box.setImageBitmap(bmp);
    }

    public static TextView createLabel(FormViewBuilder builder, String text) {
        // Scales 6 dp to pixels before calling addLabel, which uses the margin as given.
        return builder.addLabel((int) (Integer.valueOf(6).floatValue() * builder.density), text);
    }

    public static void setButtonEnabled(TextView btn, boolean enabled) {
        Intrinsics.e(btn, "btn");
        btn.setEnabled(enabled);
        // Disabled buttons are dimmed to 40 percent opacity as well as ignoring taps.
        btn.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * Draws the box at index as chosen only when index equals selected.a; with -1 every box draws
     * unchosen. The stroke width truncates, e.g. 1.5 dp at density 2 is 3 px but at density 1.5 is
     * 2 px.
     */
    public static final void updateOptionCheck(p_2 selected, ArrayList list, FormViewBuilder builder, int index) {
        boolean selected2 = index == selected.a;
        ImageView box = (ImageView) list.get(index);
        GradientDrawable d = LayoutUtils.createShapeDrawable(1);
        if (selected2) {
            d.setColor(Color.parseColor(builder.dark ? "#6FE8BE" : "#128F66"));
        } else {
            d.setColor(0);
            d.setStroke((int) (Double.valueOf(1.5d).floatValue() * builder.density), Color.parseColor(builder.dark ? "#8E939B" : "#6B7280"));
        }
        // The check mark here is 12 dp, smaller than the 14 dp used in updateCheckbox.
        box.setBackground(d);
        ((ImageView) list.get(index)).setImageBitmap(selected2 ? WidgetHelpers.createIconBitmap(builder.activity, "check-bold", (int) (Integer.valueOf(12).floatValue() * builder.density), Color.parseColor(builder.dark ? "#0B0C0E" : "#FFFFFF")) : null);
    }
}
