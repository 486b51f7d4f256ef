package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.crypto.tink.subtle.Ed25519Verify;
import com.google.gson.Gson;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import kotlin.jvm.functions.Function0;

/**
 * The common type of the outcomes ExternalNavigator.classify gives (SentinelKind, ExternalApp),
 * and the shared helpers hung on it: bundle and widget labels in the app's language, messages and
 * dialogs, haptics, page-scope values, canonical JSON and its signature check, bundle pages and
 * forms, and the alert monitor's schedule.
 */
public abstract class ExpiryBase {
    /** Screen density, set by the page hosts when they start. */
    public static float density = 1.0f;
    /** Design points to pixels for page layouts. */
    public static double pointScale = 1.0d;
    /** The factor numbers in scaled page values are multiplied by. */
    public static double scaleFactor = 1.0d;
    /** When the pro screen was last launched for a plan refresh (0 = taken or never). */
    public static long launchStamp;
    /** When the plan's expiry was last read (0 = read again). */
    public static long lastExpiry;
    /** When a sign-in was last asked for from the pro screen. */
    public static long loginRequestedAt;
    /** The page flows currently act on, and the host of an edit run. */
    public static volatile XPage activePage;
    public static volatile Object activeHost;

    private static final Gson GSON = new Gson();

    protected ExpiryBase() {
    }

    /** When the plan this state tells of ends or ended (Ending, EndedState); 0 for outcomes with no end. */
    public long getExpiresAt() {
        return 0L;
    }

    // ---- labels in the app's language ----

    /** zh or en by the app's language. */
    public static String localize(Context context, String zh, String en) {
        return "en".equals(I18nUtils.appLanguage(context)) ? en : zh;
    }

    /** The bundle's title in the app's language, else its plain title, else its id. */
    public static String resolveLabel(BundleInfo bundle, Context context) {
        String t = I18nUtils.resolveI18nString("title", I18nUtils.getLocale(context), bundle.lang, bundle.manifest);
        if (t.isEmpty()) {
            t = bundle.title != null && !bundle.title.isEmpty() ? bundle.title : bundle.bundleId;
        }
        return t;
    }

    public static String displayName(BundleInfo bundle, Context context) {
        return resolveLabel(bundle, context);
    }

    public static String titleFor(BundleInfo bundle, Context context) {
        return resolveLabel(bundle, context);
    }

    public static String bundleName(BundleInfo bundle, Context context) {
        return resolveLabel(bundle, context);
    }

    public static String localizedName(BundleInfo bundle, Context context) {
        return resolveLabel(bundle, context);
    }

    public static String label(BundleInfo bundle, Context context) {
        return resolveLabel(bundle, context);
    }

    /** The bundle's description in the app's language, else its plain description. */
    public static String subtitleFor(BundleInfo bundle, Context context) {
        String d = I18nUtils.resolveI18nString("description", I18nUtils.getLocale(context), bundle.lang, bundle.manifest);
        return d.isEmpty() && bundle.description != null ? bundle.description : d;
    }

    private static String widgetField(WidgetMeta widget, String field, String plain, Context context) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(field, plain);
        map.put("i18n", widget.i18n);
        String t = I18nUtils.resolveI18nString(field, I18nUtils.getLocale(context), widget.bundleLang, map);
        return t.isEmpty() && plain != null ? plain : t;
    }

    /** A widget's title in the app's language. */
    public static String widgetName(WidgetMeta widget, Context context) {
        return widgetField(widget, "title", widget.title, context);
    }

    public static String resolveTitle(WidgetMeta widget, Context context) {
        return widgetName(widget, context);
    }

    public static String resolveLabel(WidgetMeta widget, Context context) {
        return widgetName(widget, context);
    }

    /** A widget's sub line in the app's language. */
    public static String widgetSubtitle(WidgetMeta widget, Context context) {
        return widgetField(widget, "sub", widget.sub, context);
    }

    public static String widgetDescription(WidgetMeta widget, Context context) {
        return widgetSubtitle(widget, context);
    }

    /** Whether the bundle offers widgets, so its pages can list them. */
    public static boolean hasWidgets(String bundleId) {
        BundleInfo bundle = bundleId != null ? BundleRegistry.INSTANCE.findBundle(bundleId) : null;
        return bundle != null && !bundle.widgets.isEmpty();
    }

    // ---- messages, dialogs, haptics ----

    /** A short message; errors stay longer. */
    public static void showToast(Context context, String text, MessageLevel level) {
        Toast.makeText(context, text, level == MessageLevel.ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text, MessageLevel level) {
        showToast(context, text, level);
    }

    public static void showStatus(Context context, String text, MessageLevel level) {
        showToast(context, text, level);
    }

    /** Runs a callback handed in as a Kotlin function, a Runnable or a click listener. */
    static void runCallback(Object callback) {
        if (callback instanceof Function0) {
            ((Function0<?>) callback).invoke();
        } else if (callback instanceof Runnable) {
            ((Runnable) callback).run();
        } else if (callback instanceof View.OnClickListener) {
            ((View.OnClickListener) callback).onClick(null);
        }
    }

    /** A notice with one button (common.ok when none is given); a null title shows none. */
    public static void showDialog(Context context, String title, String message, String button, int defaults) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (title != null) {
            b.setTitle(title);
        }
        b.setMessage(message);
        b.setPositiveButton(button != null ? button : StringResources.get(context, "common.ok"), null);
        b.show();
    }

    /**
     * A confirm dialog: cancel (common.cancel when none is given) runs onCancel, confirm runs
     * onConfirm. A destructive confirm is shown in red; a dialog marked blocking can't be dismissed
     * by tapping outside.
     */
    public static void showConfirm(Context context, String title, String message, String cancelText, String confirmText,
            boolean destructive, boolean blocking, Object onCancel, Object onConfirm, int defaults) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) {
            b.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            b.setMessage(message);
        }
        b.setCancelable(!blocking);
        b.setNegativeButton(cancelText != null ? cancelText : StringResources.get(context, "common.cancel"),
                (d, w) -> runCallback(onCancel));
        b.setPositiveButton(confirmText != null ? confirmText : StringResources.get(context, "common.ok"),
                (d, w) -> runCallback(onConfirm));
        AlertDialog dialog = b.show();
        if (destructive) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E5484D"));
        }
    }

    public static void confirm(Context context, String title, String message, String cancelText, String confirmText,
            boolean destructive, boolean blocking, Object onCancel, Object onConfirm, int defaults) {
        showConfirm(context, title, message, cancelText, confirmText, destructive, blocking, onCancel, onConfirm, defaults);
    }

    public static void showAlert(Context context, String title, String message, String cancelText, String confirmText,
            boolean destructive, boolean blocking, Object onCancel, Object onConfirm, int defaults) {
        showConfirm(context, title, message, cancelText, confirmText, destructive, blocking, onCancel, onConfirm, defaults);
    }

    public static void showActionDialog(Context context, String title, String message, String cancelText,
            String confirmText, boolean destructive, boolean blocking, Object onCancel, Object onConfirm, int defaults) {
        showConfirm(context, title, message, cancelText, confirmText, destructive, blocking, onCancel, onConfirm, defaults);
    }

    /** A short vibration of the kind's strength. */
    public static void performHaptic(HapticType type) {
        Context ctx = XbApp.appContext;
        if (ctx == null || Build.VERSION.SDK_INT < 29) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            int effect;
            switch (type) {
                case SELECTION:
                    effect = VibrationEffect.EFFECT_TICK;
                    break;
                case IMPACT:
                case WARNING:
                    effect = VibrationEffect.EFFECT_HEAVY_CLICK;
                    break;
                case SUCCESS:
                case ERROR:
                    effect = VibrationEffect.EFFECT_DOUBLE_CLICK;
                    break;
                default:
                    effect = VibrationEffect.EFFECT_CLICK;
                    break;
            }
            vibrator.vibrate(VibrationEffect.createPredefined(effect));
        } catch (Exception e) {
            Log.w("XBHAPTIC", "vibrate failed: " + e);
        }
    }

    public static void perform(HapticType type) {
        performHaptic(type);
    }

    public static void haptic(HapticType type) {
        performHaptic(type);
    }

    // ---- page scope values ----

    /** The maps merged left to right; null maps are skipped and later keys win. */
    public static Map<String, Object> mergeMaps(Map<?, ?>... maps) {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map<?, ?> m : maps) {
            if (m != null) {
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    out.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        }
        return out;
    }

    private static LinkedHashMap scopeOf(Map<?, ?> scope) {
        return scope instanceof LinkedHashMap ? (LinkedHashMap) scope : new LinkedHashMap<>(scope != null ? scope : new LinkedHashMap<>());
    }

    /** A "visible"-style condition evaluated in scope, then read for truth. */
    public static boolean evaluateCondition(Object condition, Map<?, ?> scope) {
        return ExpressionUtils.isTruthy(ExpressionUtils2.evaluate(condition, scopeOf(scope)));
    }

    /** A value with its placeholders filled from scope. */
    public static Object resolveValue(Object value, Map<?, ?> scope) {
        return ExpressionUtils.resolvePlaceholder(value, scopeOf(scope));
    }

    /**
     * Container items with "forEach" are repeated once per element of the list it gives, each copy
     * carrying "item" and "index" in its params; other items stay as they are.
     */
    public static List<Map<String, Object>> expandItems(List<Map<String, Object>> items, Map<?, ?> scope) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Object spec = item.get("forEach");
            if (spec == null) {
                out.add(item);
                continue;
            }
            Object list = spec instanceof String ? resolveValue(spec, scope) : spec;
            if (!(list instanceof Collection)) {
                continue;
            }
            int index = 0;
            for (Object element : (Collection<?>) list) {
                LinkedHashMap<String, Object> copy = new LinkedHashMap<>(item);
                copy.remove("forEach");
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                if (item.get("params") instanceof Map) {
                    params.putAll(castMap(item.get("params")));
                }
                params.put("item", element);
                params.put("index", index++);
                copy.put("params", params);
                Object id = item.get("id");
                if (id != null) {
                    copy.put("id", id + "#" + (index - 1));
                }
                out.add(copy);
            }
        }
        return out;
    }

    /** A value as display text: "" for null, whole numbers without ".0", maps and lists as JSON. */
    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Number) {
            return WidgetJsonUtils.formatNumber(((Number) value).doubleValue());
        }
        if (value instanceof Map || value instanceof Collection) {
            return toJson(value);
        }
        return String.valueOf(value);
    }

    /** A value as canonical JSON (see writeCanonical). */
    public static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeCanonical(value, sb);
        return sb.toString();
    }

    /**
     * Canonical JSON: object keys in code-point order, no spaces, whole numbers without a
     * fraction, strings escaped as JSON does. This is the text a manifest signature covers.
     */
    public static void writeCanonical(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            TreeMap<String, Object> sorted = new TreeMap<>(RuleNormalizer::compareCodePoints);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sorted.put(String.valueOf(e.getKey()), e.getValue());
            }
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : sorted.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(GSON.toJson(e.getKey())).append(':');
                writeCanonical(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof Collection || value instanceof Object[]) {
            Collection<?> c = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
            sb.append('[');
            boolean first = true;
            for (Object o : c) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeCanonical(o, sb);
            }
            sb.append(']');
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : WidgetJsonUtils.formatNumber(d));
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append(GSON.toJson(String.valueOf(value)));
        }
    }

    private static byte[] decodeBase64(String s) {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return Base64.decode(s, Base64.URL_SAFE);
        }
    }

    /** Checks an Ed25519 signature (base64) of data against a base64 public key. */
    public static boolean verifySignature(byte[] data, String publicKey, String signature) {
        try {
            new Ed25519Verify(decodeBase64(publicKey)).verify(decodeBase64(signature), data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- colors ----

    /**
     * A color value as an int: "#RRGGBB"/"#AARRGGBB", a number, or {"light": .., "dark": ..}
     * picked by dark. Null when there is none or it does not parse.
     */
    public static Number parseColor(Object value, boolean dark) {
        if (value instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) value;
            return parseColor(m.get(dark ? "dark" : "light"), dark);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                return Color.parseColor(((String) value).trim());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /** The page's declared "backgroundColor" for the current theme, with placeholders filled. */
    public static Number pageBackgroundColor(Context context, Object resolved, XPage runtime) {
        Map<?, ?> raw = resolved instanceof ResourceNode ? ((ResourceNode) resolved).raw : null;
        Object bg = raw != null ? raw.get("backgroundColor") : null;
        if (bg instanceof String && runtime != null) {
            bg = resolveValue(bg, runtime.getState());
        }
        return parseColor(bg, "dark".equals(ThemeColors.themeMode(context)));
    }

    /**
     * What a page node shows in place of its content while it is not ready: a loading shimmer
     * (AltMode), or its error message (ErrorMessage), which a tap retries through onRetry. The
     * node's own "errorText" (raw) replaces the message when it declares one.
     */
    public static FrameLayout createContent(Context context, AbstractSlot state, float width, float height, Map<?, ?> raw,
            L4.a_2 onRetry) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
        if (state instanceof AltMode) {
            frame.addView(new ShimmerView(context, 0.0f), new FrameLayout.LayoutParams(-1, -1));
        } else if (state instanceof ErrorMessage) {
            boolean dark = "dark".equals(ThemeColors.themeMode(context));
            Object declared = raw != null ? raw.get("errorText") : null;
            TextView text = new TextView(context);
            text.setText(declared instanceof String ? (String) declared : ((ErrorMessage) state).message);
            text.setTextSize(13.0f);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
            frame.addView(text, new FrameLayout.LayoutParams(-1, -1));
            if (onRetry != null) {
                frame.setOnClickListener(v -> onRetry.invoke());
            }
        }
        return frame;
    }

    private static float number(Object value, float fallback) {
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /**
     * Lays out a loaded page node width px wide and gives the view with its height in px. A node
     * still loading or failed is a ComponentHostView, which loads it again and lays it out when it
     * is ready; a container stacks its children ("layout" "row": side by side in equal shares,
     * "pager": a LoopingPagerView of its unloaded items, "scroll": a SnapScrollView2 "height" tall),
     * "gap" dp apart; any other node is a canvas, a NodeMenuView whose picture its cells draw at
     * the width, its height following its scene. "height" (dp) sizes nodes without a scene;
     * viewportHeight is the fallback.
     */
    @SuppressWarnings("unchecked")
    public static kotlin.Pair<View, Float> buildPage(Context context, ResourceNode node, float width, PageNodeLoader engine,
            XPage runtime, formconfig.view.ArchiveFile resolver, kotlinx.coroutines.CoroutineScope scope, float viewportHeight) {
        float d = context.getResources().getDisplayMetrics().density;
        Map<?, ?> raw = node.raw;
        float declaredHeight = raw.get("height") instanceof Number ? number(raw.get("height"), 0f) * d : viewportHeight;
        if (node.state instanceof AltMode || node.state instanceof ErrorMessage) {
            ComponentHostView host = new ComponentHostView(context, node, width, declaredHeight, engine, runtime, resolver, scope, null);
            return new kotlin.Pair<>(host, declaredHeight);
        }
        if ("container".equals(node.type)) {
            if ("pager".equals(raw.get("layout"))) {
                List pages = node.childNodes != null ? node.childNodes : new ArrayList();
                LoopingPagerView pager = new LoopingPagerView(context, engine, runtime, resolver, pages,
                        Boolean.TRUE.equals(raw.get("loop")), 1, scope, raw.get("onChange"));
                pager.pageMap = (Map<String, Object>) (Map) node.values;
                return new kotlin.Pair<>(pager, declaredHeight);
            }
            boolean row = "row".equals(raw.get("layout"));
            float gap = number(raw.get("gap"), 0f) * d;
            List children = (List) node.children;
            int n = children.size();
            float childWidth = row && n > 0 ? (width - gap * (n - 1)) / n : width;
            android.widget.LinearLayout box = new android.widget.LinearLayout(context);
            box.setOrientation(row ? android.widget.LinearLayout.HORIZONTAL : android.widget.LinearLayout.VERTICAL);
            float height = 0f;
            for (int i = 0; i < n; i++) {
                kotlin.Pair<View, Float> child = buildPage(context, (ResourceNode) children.get(i), childWidth, engine, runtime,
                        resolver, scope, viewportHeight);
                float h = child.getSecond();
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams((int) childWidth, (int) h);
                if (i > 0) {
                    if (row) lp.leftMargin = (int) gap; else lp.topMargin = (int) gap;
                }
                box.addView(child.getFirst(), lp);
                height = row ? Math.max(height, h) : height + h + (i > 0 ? gap : 0f);
            }
            if ("scroll".equals(raw.get("layout"))) {
                // A scrolling container: its column scrolls inside "height" (XbPageScrollView stops its fling).
                SnapScrollView2 scroller = new SnapScrollView2(context);
                scroller.setNodeId(node.id);
                scroller.addView(box, new FrameLayout.LayoutParams((int) width, (int) height));
                return new kotlin.Pair<>(scroller, declaredHeight);
            }
            return new kotlin.Pair<>(box, height);
        }
        Map<?, ?> canvas = raw.get("canvas") instanceof Map ? (Map<?, ?>) raw.get("canvas") : raw;
        Map<?, ?> scene = canvas.get("scene") instanceof Map ? (Map<?, ?>) canvas.get("scene") : null;
        float sceneW = scene != null ? number(scene.get("width"), 0f) : 0f;
        float sceneH = scene != null ? number(scene.get("height"), 0f) : 0f;
        float height = sceneW > 0f && sceneH > 0f ? width * sceneH / sceneW : declaredHeight;
        NodeMenuView view = new NodeMenuView(context);
        view.setXbNodeId(node.id);
        ContentSwitcher theme = new ContentSwitcher(view, runtime, node.id, () -> new ShimmerView(context, 0.0f));
        // Taps and long presses on its cells, else on the node with its "events" (onClick, onLongPress; else
        // the node menu of its "menu" items), go to GestureHitHandler, which runs their actions on the page.
        GestureHitHandler hits = new GestureHitHandler(view, (Map<String, Object>) node.readScope, runtime.getBundle().bundleId,
                runtime, scope, null, raw.get("menu") instanceof List ? (List<Map<String, Object>>) raw.get("menu") : new ArrayList<>());
        CanvasHit whole = new CanvasHit(node.id, 0, 0, width, height, "", raw.get("events") instanceof Map ? GSON.toJson(raw.get("events")) : "", 0);
        view.gestureView.onCellEvent = hits;
        view.gestureView.onWholeCard = () -> { hits.invoke(whole, ClickKind.TAP); return kotlin.Unit.INSTANCE; };
        view.gestureView.onWholeLongPress = () -> { hits.invoke(whole, ClickKind.LONG_PRESS); return kotlin.Unit.INSTANCE; };
        BundleLoadJob2Kt.launchCanvasNode(runtime, node, view, theme, width, height, scope);
        return new kotlin.Pair<>(view, height);
    }

    /** A slot's placeholder or error view at a whole-pixel height (NodeMenuView's content layer). */
    public static FrameLayout buildSlotView(Context context, AbstractSlot slot, float width, int height, Map<?, ?> raw,
            L4.a_2 onRetry) {
        return createContent(context, slot, width, height, raw, onRetry);
    }

    // ---- bundle pages and forms ----

    private static Map<String, Object> readJson(BundleInfo bundle, String path) {
        try {
            File f = new File(bundle.dir, path);
            if (!f.isFile() || !f.getCanonicalPath().startsWith(bundle.dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            Object parsed = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Map.class);
            return parsed instanceof Map ? castMap(parsed) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String stem(String route) {
        String s = route;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        s = s.substring(s.lastIndexOf('/') + 1);
        int dot = s.indexOf('.');
        return dot > 0 ? s.substring(0, dot) : s;
    }

    /** A form page of the bundle: the path as given, else page/xform/&lt;stem&gt;.json. */
    public static Map<String, Object> findPage(BundleInfo bundle, String page) {
        Map<String, Object> m = readJson(bundle, page);
        return m != null ? m : readJson(bundle, "page/xform/" + stem(page) + ".json");
    }

    /** The form a route names, from page/xform/ or page/form/. */
    public static Map<String, Object> findForm(BundleInfo bundle, String route) {
        String s = stem(route);
        Map<String, Object> m = readJson(bundle, "page/xform/" + s + ".json");
        return m != null ? m : readJson(bundle, "page/form/" + s + ".json");
    }

    /** What a form host is started with: the form, its params, the locale and the bundle's extras. */
    public static Map<String, Object> formParams(Map<?, ?> form, Map<?, ?> params, String locale, Object extras) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("config", form);
        out.put("params", params);
        out.put("locale", locale);
        out.put("extras", extras);
        return out;
    }

    /** What a form page is started with: the page, the query params, the locale and the bundle's language. */
    public static Map<String, Object> buildPageRequest(Map<?, ?> entry, Map<?, ?> queryParams, String locale, String lang) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("config", entry);
        out.put("params", queryParams);
        out.put("locale", locale);
        out.put("lang", lang);
        return out;
    }

    /** How a form host was launched: the bounds it opened from and whether it shows as a card. */
    public static CardStage readCardStage(Intent intent, Activity context) {
        Rect bounds = intent != null ? intent.getSourceBounds() : null;
        return new CardStage(bounds, CardSliderUtil.isCardSupported(context));
    }

    public static CardStage fromIntent(Intent intent, Activity context) {
        return readCardStage(intent, context);
    }

    /** Makes page the one flows act on. */
    public static void preparePage(XPage page) {
        activePage = page;
    }

    /** Makes host the one an edit run's writes go to. */
    public static void attachHost(Object host) {
        activeHost = host;
    }

    /** Opens a URL from a page: external apps through their confirm step, the rest by kind. */
    public static void open(Activity activity, String url, boolean forceConfirm, String bundleId) {
        ExpiryBase kind = ExternalNavigator.INSTANCE.classify(url);
        if (kind instanceof ExternalApp) {
            ExternalNavigator.INSTANCE.openAppScheme(activity, url, ((ExternalApp) kind).scheme, bundleId, null, forceConfirm);
        } else {
            ExternalNavigator.INSTANCE.navigate(activity, url, bundleId != null ? bundleId : "", null);
        }
    }

    /**
     * Loads a bundle page again from its start URL; offline, the WebView answers from its cache
     * where it can.
     */
    public static void schedule(PageActivity activity, String bundleId, boolean offline, String startUrl) {
        android.webkit.WebView webView = activity.webView;
        if (webView == null) {
            return;
        }
        webView.getSettings().setCacheMode(offline ? android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK
                : android.webkit.WebSettings.LOAD_DEFAULT);
        Log.i("XBPAGE", "reload bundle=" + bundleId + " offline=" + offline);
        webView.loadUrl(startUrl);
    }

    // ---- the alert monitor ----

    /** The monitor switch (xb_alerts/monitorEnabled). */
    public static boolean isMonitorEnabled(Context context) {
        return context.getSharedPreferences("xb_alerts", 0).getBoolean("monitorEnabled", false);
    }

    /** The monitor runs while it is switched on and some job is due at some time. */
    public static boolean shouldRunMonitor(Context context) {
        return isMonitorEnabled(context) && JobEvaluator.Companion.nextDueTime(System.currentTimeMillis()) != null;
    }

    private static PendingIntent tickIntent(Context context) {
        // The service's own wake-up (XBMonitorService): the same code and data, so one alarm is replaced and cancelled.
        Intent intent = new Intent(context, XBMonitorTickReceiver.class).setData(android.net.Uri.parse("xbjob://monitor"));
        return PendingIntent.getBroadcast(context, 5066575, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sets the wake-up alarm for the next due job, or clears it when nothing is due. */
    public static void syncMonitorSchedule(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Long next = isMonitorEnabled(context) ? JobEvaluator.Companion.nextDueTime(System.currentTimeMillis()) : null;
        if (next == null) {
            am.cancel(tickIntent(context));
        } else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, tickIntent(context));
        }
    }

    /** After the monitor stops: its wake-up alarm goes, and exact alarms take over again. */
    public static void onMonitorStopped(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(tickIntent(context));
        }
        AppHelper.rescheduleAll(context);
    }

    /** Starts or stops the monitor service to match shouldRunMonitor. */
    public static void refresh(Context context) {
        Intent intent = new Intent(context, XBMonitorService.class);
        if (shouldRunMonitor(context)) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            context.stopService(intent);
        }
    }

    public static void refreshState(Context context) {
        refresh(context);
    }

    /** The monitor's ongoing notification, on the xb_monitor channel. */
    public static Notification buildMonitorNotification(Context context) {
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "xb_monitor")
                : new Notification.Builder(context);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 7302, open, PendingIntent.FLAG_IMMUTABLE));
        }
        return b.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(StringResources.get(context, "alert.monitor.name"))
                .setContentText(StringResources.get(context, "alert.monitor.desc"))
                .setOngoing(true)
                .build();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
