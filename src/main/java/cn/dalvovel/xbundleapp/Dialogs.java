/*
 * Builds the app's confirm dialogs, a bundle's about box and a bottom menu sheet on top of an
 * activity's container. Both confirm entry points end in DialogViewsKt.showConfirmDialog; the
 * short one resolves its default bits itself and passes 0, so nothing is defaulted twice. The menu
 * sheet is built as views inside a scrim, with one dismiss action shared by the scrim tap and
 * every row, and is animated in once it has been laid out.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.form.ClickAction;

/**
 * The app's dialogs and sheets: confirm dialogs (drawn by DialogViewsKt), a bundle's about box and
 * a page's bottom menu sheet.
 */
public final class Dialogs {
    public static final Handler mainHandler = DialogViewsKt.mainHandler;

    private Dialogs() {
    }

    /**
     * The full confirm dialog, in its compiled default-argument form: defaults marks the optional
     * arguments left to their defaults (see DialogViewsKt.showConfirmDialog).
     */
    public static void showConfirm(Context context, String title, String message, String cancel, String confirm,
            boolean destructive, boolean blocking, List extraActions, boolean stacked, L4.a_2 onCancel,
            FrameLayout container, L4.a_2 onConfirm, int defaults) {
        DialogViewsKt.showConfirmDialog(context, title, message, cancel, confirm, destructive, blocking,
                extraActions, stacked, onCancel, container, onConfirm, defaults);
    }

    /**
     * The short confirm dialog: bit 8 of defaults leaves the cancel text to common.cancel, bit 64
     * leaves blocking off and bit 128 leaves out onCancel.
     */
    public static void showConfirm(Context context, String title, String message, String cancel, String confirm,
            boolean destructive, boolean blocking, L4.a_2 onCancel, L4.a_2 onConfirm, int defaults) {
        // Example: defaults 8 | 128 = 136 gives the common.cancel text and no cancel action, while
        // blocking stays as passed. A null cancel also falls back to common.cancel.
        String cancelText = (defaults & 8) != 0 || cancel == null ? StringResources.get(context, "common.cancel") : cancel;
        boolean block = (defaults & 64) == 0 && blocking;
        L4.a_2 cancelAction = (defaults & 128) != 0 ? null : onCancel;
        // Passes no extra actions, unstacked buttons and no container, with defaults 0 because
        // every default was resolved above.
        DialogViewsKt.showConfirmDialog(context, title, message, cancelText, confirm, destructive, block,
                Collections.emptyList(), false, cancelAction, null, onConfirm, 0);
    }

    public static String displayName(BundleInfo bundle, Context context) {
        return ExpiryBase.displayName(bundle, context);
    }

    /** Whether the installed bundle offers widgets. */
    public static boolean hasWidgets(String bundleId) {
        BundleInfo bundle = BundleRegistry.INSTANCE.findBundle(bundleId);
        // A bundle that is not installed counts as having no widgets.
        return bundle != null && !bundle.widgets.isEmpty();
    }

    /** The bundle's name, description, version and id in a one-button dialog. */
    public static void showAbout(Activity activity, String bundleId) {
        BundleInfo bundle = BundleRegistry.INSTANCE.findBundle(bundleId);
        // An unknown bundle id shows nothing.
        if (bundle == null) {
            return;
        }
        StringBuilder message = new StringBuilder();
        String description = ExpiryBase.subtitleFor(bundle, activity);
        // The description and its blank-line gap are left out when the bundle has none, so the
        // message then starts at the version line.
        if (description != null && !description.isEmpty()) {
            message.append(description).append("\n\n");
        }
        message.append("v").append(bundle.version).append(" · ").append(bundle.bundleId);
        ExpiryBase.showDialog(activity, ExpiryBase.resolveLabel(bundle, activity), message.toString(), null, 0);
    }

    /**
     * Slides a menu sheet up from the bottom of container: the title, then one row per ActionItem.
     * A tap on a row runs it and closes the sheet; a tap on the scrim closes it. onDismissed runs
     * when it closes. Returns the scrim, which holds the sheet.
     */
    public static FrameLayout showMenuSheet(Activity activity, FrameLayout container, String title, boolean dark,
            int navBarHeight, List items, L4.a_2 onDismissed) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout scrim = new FrameLayout(activity);
        scrim.setBackgroundColor(Color.parseColor(dark ? "#70000000" : "#52000000"));
        scrim.setClickable(true);
        // Starts fully transparent; the posted animation below fades it in together with the
        // sheet.
        scrim.setAlpha(0f);

        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that a tap on the sheet's empty space is consumed by the sheet instead of
        // reaching the scrim and closing it.
        sheet.setClickable(true);
        int side = (int) (20 * density);
        // The navigation bar height is added to the bottom padding so the last row stays above the
        // bar.
        sheet.setPadding(side, (int) (16 * density), side, (int) (12 * density) + navBarHeight);
        GradientDrawable bg = new GradientDrawable();
        float r = 20 * density;
        // Radii go in pairs per corner, clockwise from top-left, so only the two top corners are
        // rounded.
        bg.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
        bg.setColor(ThemeColors.cardColor(dark));
        sheet.setBackground(bg);

        // The scrim reaches the dismiss action through this holder. The same dismiss instance is
        // used by the scrim tap and by each row.
        M4.r_2 scrimRef = new M4.r_2();
        scrimRef.a = scrim;
        PanelDismissAction dismiss = new PanelDismissAction(onDismissed, new M4.m_2(), scrimRef, container, sheet);
        scrim.setOnClickListener(v -> dismiss.a());

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(13.0f);
        titleView.setTextColor(ThemeColors.textSecondary(dark));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(0, 0, 0, (int) (8 * density));
        sheet.addView(titleView);

        int iconSize = (int) (20 * density);
        for (Object element : items) {
            ActionItem item = (ActionItem) element;
            // Destructive items draw both the icon and the label in the danger color.
            int color = item.destructive ? ThemeSettings.getDangerColor(dark) : ThemeColors.textPrimary(dark);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight((int) (52 * density));
            ImageView icon = new ImageView(activity);
            icon.setImageBitmap(WidgetHelpers.createIconBitmap(activity, item.icon, iconSize, color));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = (int) (14 * density);
            row.addView(icon, iconParams);
            TextView label = new TextView(activity);
            label.setText(item.label);
            label.setTextSize(16.0f);
            label.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            label.setTextColor(color);
            // Width 0 with weight 1 lets the label take the row's remaining width after the icon.
            row.addView(label, new LinearLayout.LayoutParams(0, -2, 1f));
            row.setOnClickListener(new ClickAction(item, dismiss, sheet, 13));
            sheet.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }

        scrim.addView(sheet, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        container.addView(scrim, new FrameLayout.LayoutParams(-1, -1));
        // Posted because the sheet's height is 0 until it is laid out. After layout the sheet is
        // moved down by its own height and slid back to 0 over 220 ms.
        sheet.post(() -> {
            sheet.setTranslationY(sheet.getHeight());
            sheet.animate().translationY(0f).setDuration(220L).start();
            scrim.animate().alpha(1f).setDuration(220L).start();
        });
        return scrim;
    }
}
