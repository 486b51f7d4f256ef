package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small pieces several screens share: names in the app's language, the update dialogs, the
 * "nearby" suggestion card and the client facts sent with a wish.
 */
public final class UiKit {
    private UiKit() {
    }

    public static String bundleTitle(BundleInfo bundle, Context context) {
        return ExpiryBase.resolveLabel(bundle, context);
    }

    public static String widgetTitle(WidgetMeta widget, Context context) {
        return ExpiryBase.widgetName(widget, context);
    }

    /** A one-button dialog that can't be dismissed otherwise (a forced update). */
    public static void showAlert(Activity activity, String title, String message, String button, L4.a_2 onButton) {
        DialogViewsKt.showConfirmDialog(activity, title, message, null, button, false, true,
                Collections.emptyList(), false, null, null, onButton, 0);
    }

    /** The short confirm dialog (see Dialogs.showConfirm). */
    public static void showConfirm(Activity activity, String title, String message, String cancel, String confirm,
            boolean destructive, boolean blocking, L4.a_2 onCancel, L4.a_2 onConfirm, int defaults) {
        Dialogs.showConfirm(activity, title, message, cancel, confirm, destructive, blocking, onCancel, onConfirm, defaults);
    }

    /**
     * Opens a form sheet whose rows content draws into the sheet's FormViewBuilder; the same sheet
     * as AppHelper.showDialog, which it hands on to.
     */
    public static void openAction(Activity activity, int maxWidthDp, L4.a_2 onDismiss,
            kotlin.jvm.functions.Function1 content, int defaults) {
        AppHelper.showDialog(activity, maxWidthDp, onDismiss, content, defaults);
    }

    /** The app and device facts a wish carries. */
    public static JSONObject clientInfo(Activity activity) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("os", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("device", WidgetHelpers.deviceClass(activity));
            info.put("locale", WidgetHelpers.resolveLocale(activity));
            info.put("appVersion", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            // The facts gathered so far are still sent.
        }
        return info;
    }

    /**
     * A card for one suggested widget: a letter badge, the title and the sub line. A tap runs
     * onClick, or, when none is given (bit 16 of defaults), opens the widget's add panel.
     */
    public static View suggestionCard(Activity activity, boolean dark, NearSuggestion suggestion, int topMargin,
            L4.a_2 onClick, int defaults) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12 * density);
        bg.setColor(ThemeColors.surface(dark));
        bg.setStroke(Math.max(1, (int) density), ThemeColors.border(dark));
        card.setBackground(bg);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
        cardParams.topMargin = topMargin;
        card.setLayoutParams(cardParams);

        TextView badge = new TextView(activity);
        String name = suggestion.tool.isEmpty() ? suggestion.title : suggestion.tool;
        badge.setText(name.isEmpty() ? "" : name.substring(0, name.offsetByCodePoints(0, 1)));
        badge.setTextSize(15.0f);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(ThemeColors.accentColor(dark));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setCornerRadius(9 * density);
        badgeBg.setColor(ThemeColors.accentSoft(dark));
        badge.setBackground(badgeBg);
        int badgeSize = (int) (36 * density);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(badgeSize, badgeSize);
        badgeParams.rightMargin = (int) (12 * density);
        card.addView(badge, badgeParams);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(suggestion.title);
        title.setTextSize(14.0f);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setTextColor(ThemeColors.textPrimary(dark));
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        column.addView(title);
        String subText = suggestion.tool.isEmpty() ? suggestion.sub
                : suggestion.sub.isEmpty() ? suggestion.tool : suggestion.tool + " · " + suggestion.sub;
        if (!subText.isEmpty()) {
            TextView sub = new TextView(activity);
            sub.setText(subText);
            sub.setTextSize(12.0f);
            sub.setTextColor(ThemeColors.textSecondary(dark));
            sub.setMaxLines(1);
            sub.setEllipsize(TextUtils.TruncateAt.END);
            column.addView(sub);
        }
        card.addView(column, new LinearLayout.LayoutParams(0, -2, 1f));

        final L4.a_2 action = (defaults & 16) != 0 ? null : onClick;
        card.setOnClickListener(v -> {
            if (action != null) {
                action.a();
            } else {
                activity.startActivity(new Intent(activity, WidgetActivity.class)
                        .putExtra("bundleId", suggestion.bundle)
                        .putExtra("widgetId", suggestion.widget));
            }
        });
        return card;
    }
}
