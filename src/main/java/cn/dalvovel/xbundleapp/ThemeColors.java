/*
 * A static facade over ThemeSettings: most members forward to one ThemeSettings method, and
 * several different names forward to the same one, so callers written against any of those names
 * share one palette and one set of helpers. A few colours (hint, soft accent, chip, warning) are
 * fixed here with Color.parseColor instead. writeCounter reads ThemeSettings.writeCount on each
 * conversion, initialize skips notification setup on a TV, and apply turns an OAuth outcome into a
 * toast. The class holds no mutable state of its own.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import java.util.Map;

/**
 * The app's theme palette and the theme-dependent screen helpers. It is also the base type of the
 * small result and item values (OkResult2, CredentialItem, ...) and of ThemeSettings, whose
 * helpers the members below hand on to.
 */
public abstract class ThemeColors {

    /**
     * A live view of ThemeSettings.writeCount: each read gives the number of brick writes so far.
     */
    public static final Number writeCounter = new Number() {
        // Number leaves these four methods abstract; byteValue and shortValue come from Number
        // itself and narrow intValue.
        @Override
        public int intValue() {
            // The field is read on every call rather than at construction, so two reads can differ
            // when a brick is written between them.
            return ThemeSettings.writeCount;
        }

        @Override
        public long longValue() {
            return ThemeSettings.writeCount;
        }

        @Override
        public float floatValue() {
            // Widening to float stays exact only up to 16,777,216 writes; past that, neighbouring
            // counts can round to the same value.
            return ThemeSettings.writeCount;
        }

        @Override
        public double doubleValue() {
            return ThemeSettings.writeCount;
        }
    };

    // ── theme mode ──

    /** The stored mode setting (system, light or dark). */
    public static ThemeMode getThemeMode(Context ctx) {
        // Returns the stored setting unresolved; use themeName when the actual light or dark
        // choice is needed.
        return ThemeSettings.getThemeMode(ctx);
    }

    /** The theme in effect, "dark" or "light", with SYSTEM resolved from the configuration. */
    public static String themeName(Context ctx) {
        return ThemeSettings.themeName(ctx);
    }

    /**
     * themeMode, getThemeName and getMode are plain aliases of themeName, so a caller comparing
     * against "dark", as ToggleSwitchView does, gets the same string from any of them.
     */
    public static String themeMode(Context ctx) {
        return themeName(ctx);
    }

    public static String getThemeName(Context ctx) {
        return themeName(ctx);
    }

    public static String getMode(Context ctx) {
        return themeName(ctx);
    }

    /** True on a TV, where the dark theme is seeded once. */
    public static boolean isThemeSupported(TvActivity activity) {
        return ThemeSettings.isTvDevice(activity);
    }

    /** Sets up the notification channels, except on a TV. */
    public static void initialize(Context ctx) {
        // getSystemService can return null, and the instanceof test below is false for null, so a
        // missing service falls through to channel creation.
        Object service = ctx.getSystemService(Context.UI_MODE_SERVICE);
        if (service instanceof UiModeManager
                && ((UiModeManager) service).getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            // A television mode type returns early, so no notification channels are created on a
            // TV.
            return;
        }
        ThemeSettings.createNotificationChannels(ctx);
    }

    // ── palette ──

    public static int backgroundColor(boolean dark) {
        // backgroundColor and surface share ThemeSettings.surfaceColor, so TopBarView's collapsed
        // bar matches any surface painted through either name.
        return ThemeSettings.surfaceColor(dark);
    }

    public static int surface(boolean dark) {
        return ThemeSettings.surfaceColor(dark);
    }

    /**
     * Cards use the dialog surface colour, so TemplateScrollView's template cards and dialogs
     * change together.
     */
    public static int cardColor(boolean dark) {
        return ThemeSettings.getDialogSurface(dark);
    }

    public static int cardBackground(boolean dark) {
        return ThemeSettings.getDialogSurface(dark);
    }

    /**
     * Five names, textColor through bodyColor, return the primary text colour; changing
     * getPrimaryText recolours all of them.
     */
    public static int textColor(boolean dark) {
        return ThemeSettings.getPrimaryText(dark);
    }

    public static int textPrimary(boolean dark) {
        return ThemeSettings.getPrimaryText(dark);
    }

    public static int titleColor(boolean dark) {
        return ThemeSettings.getPrimaryText(dark);
    }

    public static int strongText(boolean dark) {
        return ThemeSettings.getPrimaryText(dark);
    }

    public static int bodyColor(boolean dark) {
        return ThemeSettings.getPrimaryText(dark);
    }

    /**
     * Four names, textSecondary through mutedText, return the secondary text colour.
     */
    public static int textSecondary(boolean dark) {
        return ThemeSettings.getSecondaryText(dark);
    }

    public static int secondaryTextColor(boolean dark) {
        return ThemeSettings.getSecondaryText(dark);
    }

    public static int subtitleColor(boolean dark) {
        return ThemeSettings.getSecondaryText(dark);
    }

    public static int mutedText(boolean dark) {
        return ThemeSettings.getSecondaryText(dark);
    }

    public static int hintColor(boolean dark) {
        // Fixed literals rather than ThemeSettings values, so a palette change there leaves hints
        // unchanged; the six-digit form is fully opaque.
        return Color.parseColor(dark ? "#5F646C" : "#9CA3AF");
    }

    /**
     * The accent is ThemeSettings' success colour; accent, accentColor, accentText and trackColor
     * return it, so the toggle track, buttons and splash tint move together.
     */
    public static int accent(boolean dark) {
        return ThemeSettings.getSuccessColor(dark);
    }

    public static int accentColor(boolean dark) {
        return ThemeSettings.getSuccessColor(dark);
    }

    public static int accentText(boolean dark) {
        return ThemeSettings.getSuccessColor(dark);
    }

    public static int accentSoft(boolean dark) {
        // Color.parseColor reads eight-digit strings with the alpha byte first, so this colour is
        // translucent and takes on whatever lies beneath it.
        return Color.parseColor(dark ? "#296FE8BE" : "#1F128F66");
    }

    public static int onAccent(boolean dark) {
        // The colour for text drawn on the accent fill, such as TemplateScrollView's add button.
        return ThemeSettings.accentTextColor(dark);
    }

    public static int onAccentColor(boolean dark) {
        return ThemeSettings.accentTextColor(dark);
    }

    /** The brand tint of the splash logo and spinner. */
    public static int trackColor(boolean dark) {
        return ThemeSettings.getSuccessColor(dark);
    }

    /**
     * dividerColor, border and stroke are three names for one colour.
     */
    public static int dividerColor(boolean dark) {
        return ThemeSettings.dividerColor(dark);
    }

    public static int border(boolean dark) {
        return ThemeSettings.dividerColor(dark);
    }

    public static int stroke(boolean dark) {
        return ThemeSettings.dividerColor(dark);
    }

    public static int chipBackground(boolean dark) {
        // Translucent values, alpha first, chosen separately for each theme.
        return Color.parseColor(dark ? "#17FFFFFF" : "#140F141E");
    }

    public static int warning(boolean dark) {
        // Opaque six-digit colours picked per theme, independent of ThemeSettings.
        return Color.parseColor(dark ? "#FFB340" : "#C25E00");
    }

    // ── screens and forms ──

    public static void slideUp(ViewGroup view, long durationMs, DecelerateInterpolator interpolator) {
        // Passes the view, duration and interpolator unchanged to ThemeSettings.addPreDrawSlide.
        ThemeSettings.addPreDrawSlide(view, durationMs, interpolator);
    }

    /** Shows the background power state of the widgets on the given entry. */
    public static void applyEnabled(TextView view, boolean on) {
        ThemeSettings.showPowerStatus(view, on);
    }

    /** Reports a bundle version from its install screen. */
    public static void applyInstall(int version, Activity activity, String id, String shareId) {
        ThemeSettings.reportItem(version, activity, id, shareId);
    }

    /** Writes a brick's params; the outcome is OkResult2, NonScalarKey or BrickNotFound. */
    public static ThemeColors applyParams(Context context, String brickId, Map values) {
        // The declared return is this base type because the three outcomes extend it; callers tell
        // them apart with instanceof.
        return ThemeSettings.setBrickValues(context, brickId, values);
    }

    /** Tells the user how an OAuth sign-in ended. */
    public static void apply(boolean ok, Context context) {
        // ok picks the string key; the toast gets the default duration, which showMessageDefault
        // always applies.
        Toaster.showMessageDefault(context, StringResources.get(context, ok ? "cred.bound" : "cred.valueRejected"));
    }

    /**
     * bindDialogState, updateState and renderReasonPicker are three names for updateSubmitState
     * with identical arguments.
     */
    public static void bindDialogState(FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, M4.r_2 selectedRef, M4.m_2 submittingRef) {
        ThemeSettings.updateSubmitState(viewBuilder, submitBtnRef, selectedRef, submittingRef);
    }

    public static void updateState(FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, M4.r_2 selectedRef, M4.m_2 submittingRef) {
        ThemeSettings.updateSubmitState(viewBuilder, submitBtnRef, selectedRef, submittingRef);
    }

    public static void renderReasonPicker(FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, M4.r_2 selectedRef, M4.m_2 submittingRef) {
        ThemeSettings.updateSubmitState(viewBuilder, submitBtnRef, selectedRef, submittingRef);
    }

    /**
     * Unlike the three above, this passes an EditText where selectedRef would go and calls
     * updateSubmitEnabled.
     */
    public static void restoreWishForm(FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, android.widget.EditText input, M4.m_2 submittingRef) {
        ThemeSettings.updateSubmitEnabled(viewBuilder, submitBtnRef, input, submittingRef);
    }

    /**
     * populateOptionList and showSearchResults both call updateNearbyList with their arguments in
     * the same order.
     */
    public static void populateOptionList(LinearLayout container, FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, M4.r_2 notTheseRef, Activity activity, List matches) {
        ThemeSettings.updateNearbyList(container, viewBuilder, submitBtnRef, notTheseRef, activity, matches);
    }

    public static void showSearchResults(LinearLayout container, FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, M4.r_2 notTheseRef, Activity activity, List matches) {
        ThemeSettings.updateNearbyList(container, viewBuilder, submitBtnRef, notTheseRef, activity, matches);
    }

    // ── navigation ──

    public static void openBundle(Activity activity, BundleInfo bundle) {
        // openBundle and onBundleAction both go through openBundleInfo.
        ThemeSettings.openBundleInfo(activity, bundle);
    }

    public static void onBundleAction(Activity activity, BundleInfo bundle) {
        ThemeSettings.openBundleInfo(activity, bundle);
    }

    /** Opens the AI board install screen for a board. */
    public static void openBoard(Activity from, String board, String region) {
        // openBoard and openInstall share openTemplateInstall; openDashboard below takes the same
        // arguments but goes through openBoardLink, so the two are not interchangeable.
        ThemeSettings.openTemplateInstall(from, board, region);
    }

    public static void openInstall(Activity from, String board, String region) {
        ThemeSettings.openTemplateInstall(from, board, region);
    }

    /** Opens a shared board link on the install screen. */
    public static void openDashboard(Activity from, String board, String region) {
        ThemeSettings.openBoardLink(from, board, region);
    }

    // ── system ──

    public static boolean showSystemNotification(Context ctx, int id, String title, String text, String level,
            String instanceId, String bundleKey, String openTarget, String historyId) {
        // Both names pass the nine arguments through in order and return ThemeSettings' boolean
        // unchanged.
        return ThemeSettings.showAlertNotification(ctx, id, title, text, level, instanceId, bundleKey, openTarget, historyId);
    }

    public static boolean postSystemNotification(Context ctx, int id, String title, String text, String level,
            String instanceId, String bundleKey, String openTarget, String historyId) {
        return ThemeSettings.showAlertNotification(ctx, id, title, text, level, instanceId, bundleKey, openTarget, historyId);
    }

    public static List loadTvPairs(Context ctx) {
        // Returns the raw List from ThemeSettings.readPairs; no element type is fixed here.
        return ThemeSettings.readPairs(ctx);
    }

    public static byte[] readSecret(Context ctx, String id) {
        // Forwards the id to ThemeSettings.readSyncKey and returns its bytes as given.
        return ThemeSettings.readSyncKey(ctx, id);
    }
}
