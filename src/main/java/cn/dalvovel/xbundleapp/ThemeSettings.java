/*
 * Gathers static helpers for theme colours, form views, alerts, TV pairing, boards and sync
 * storage. Colour helpers take a dark flag that callers get from themeName, which reads the
 * xb_theme_mode preference through getThemeMode. Sync keys are sealed with the AES-GCM key from
 * masterKey and kept under files/sync, and the seed.json key list is read and rewritten through
 * syncFileStore. Boards and TV layouts are parsed from and written to JSON, and setBrickValues
 * merges parameters into matching bricks under DashboardStore.lock before asking widgets to
 * refresh.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.UriResolver;
import formconfig.view.SyncClient;
import formconfig.view.EvalContext;

/**
 * Every member is static and there is no instance state, so the class acts only as a namespace for
 * these helpers.
 */
public abstract class ThemeSettings extends ThemeColors {
    /**
     * Counts successful setBrickValues writes for the process. It is only incremented inside
     * DashboardStore.lock, and volatile lets other threads read the latest count without taking
     * the lock.
     */
    public static volatile int writeCount;

    /**
     * Returns false when there is no NotificationManager, but true when the query itself throws,
     * so an unexpected failure is read as "allowed" rather than "blocked".
     */
    public static boolean notificationsEnabled(Context ctx) {
        NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return false;
        }
        try {
            return notificationManager.areNotificationsEnabled();
        } catch (Throwable th) {
            return true;
        }
    }

    /**
     * Returns false whenever notifications are already on. Below API level 33 it always answers
     * true. From 33 up it returns the stored notifyAsked flag, which defaults to false, and any
     * preference error also gives false.
     */
    public static boolean shouldRequestNotifications(Activity activity) {
        if (notificationsEnabled(activity)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 33) {
            return true;
        }
        try {
            return activity.getSharedPreferences("xb_alerts", 0).getBoolean("notifyAsked", false);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Same colour pair that styleChip uses for selected chip text and updateNearbyList uses for an
     * empty list, so a palette change must also touch those inline literals.
     */
    public static int accentTextColor(boolean dark) {
        return Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF");
    }

    /**
     * Selected chips get a filled accent background with no border. Unselected chips get the
     * surface colour plus a one-dp outline. Corner radius and stroke are scaled by the builder's
     * density, so 16dp at density 2.0 is a 32px radius.
     */
    public static void styleChip(FormViewBuilder viewBuilder, TextView view, boolean selected) {
        boolean dark = viewBuilder.dark;
        view.setTextColor(selected ? Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF")
                : Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        GradientDrawable drawable = new GradientDrawable();
        float density = viewBuilder.density;
        drawable.setCornerRadius((int) (16f * density));
        if (selected) {
            drawable.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
        } else {
            drawable.setColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
            drawable.setStroke((int) (1f * density), Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
        }
        view.setBackground(drawable);
    }

    // At most three suggestions are returned.
    public static ArrayList parseWishList(JSONObject object) {
        // A null object, a missing "near" key, or a "near" value that is not an array all return
        // null. An array with no usable entries returns an empty list, so callers can tell "no
        // data" from "nothing matched".
        Object near = object != null ? object.opt("near") : null;
        JSONArray array = near instanceof JSONArray ? (JSONArray) near : null;
        if (array == null) {
            return null;
        }
        ArrayList list = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            Object entry = array.opt(i);
            // Entries that are not JSON objects are skipped without counting toward the limit.
            JSONObject item = entry instanceof JSONObject ? (JSONObject) entry : null;
            if (item == null) {
                continue;
            }
            Object bundleValue = item.opt("bundle");
            String bundle = bundleValue instanceof String ? (String) bundleValue : null;
            Object widgetValue = item.opt("widget");
            String widget = widgetValue instanceof String ? (String) widgetValue : null;
            Object titleValue = item.opt("title");
            String title = titleValue instanceof String ? (String) titleValue : null;
            // bundle, widget and title must all be non-empty strings. An entry missing any of them
            // is skipped, while sub, tool and logo fall back to "".
            if (bundle != null && bundle.length() != 0 && widget != null && widget.length() != 0 && title != null
                    && title.length() != 0) {
                Object subValue = item.opt("sub");
                String sub = subValue instanceof String ? (String) subValue : null;
                if (sub == null) {
                    sub = "";
                }
                Object toolValue = item.opt("tool");
                String tool = toolValue instanceof String ? (String) toolValue : null;
                if (tool == null) {
                    tool = "";
                }
                Object logoValue = item.opt("logo");
                String logo = logoValue instanceof String ? (String) logoValue : null;
                if (logo == null) {
                    logo = "";
                }
                Object layoutValue = item.opt("layout");
                int layout;
                // A numeric layout is truncated by intValue, so 2.9 gives 2. A string is run
                // through the U4 helpers and gives 0 when they return null, and any other type
                // also gives 0.
                if (layoutValue instanceof Number) {
                    layout = ((Number) layoutValue).intValue();
                } else if (layoutValue instanceof String) {
                    Integer parsed = U4.y_2.p0(U4.r_2.e1((String) layoutValue).toString());
                    layout = parsed != null ? parsed : 0;
                } else {
                    layout = 0;
                }
                list.add(new NearSuggestion(bundle, widget, title, sub, tool, logo, layout));
                // Returns as soon as the third valid suggestion is added, so later array entries
                // are never read.
                if (list.size() >= 3) {
                    return list;
                }
            }
        }
        return list;
    }

    /**
     * Returns true only when notify succeeds. Disabled notifications, a missing
     * NotificationManager or a notify failure all give false, and level must be non-null because
     * it is compared with equals.
     */
    public static boolean showAlertNotification(Context ctx, int id, String title, String text, String level,
            String instanceId, String bundleKey, String openTarget, String historyId) {
        if (!notificationsEnabled(ctx)) {
            return false;
        }
        NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return false;
        }
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        // The flags are OR-ed into the intent before it is wrapped, so they apply whenever the
        // notification is tapped.
        intent.addFlags(335544320);
        // The instance and bundle extras are always set. The open target and history extras are
        // added only when non-null, so the receiver must treat both as optional.
        intent.putExtra("xb_instance", instanceId);
        intent.putExtra("xb_bundle", bundleKey);
        if (openTarget != null) {
            intent.putExtra("xb_open", openTarget);
        }
        if (historyId != null) {
            intent.putExtra("xb_history", historyId);
        }
        // The notification id is also the PendingIntent request code, so each id gets its own
        // PendingIntent and extras. Re-posting under the same id replaces the earlier
        // notification.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, intent, 201326592);
        // "quiet" and "urgent" map to their own channels, and any other level falls back to the
        // normal channel. These ids must match the ones createNotificationChannels creates, or the
        // notification has no channel to post to.
        String channelId = level.equals("quiet") ? "xb_alert_quiet"
                : level.equals("urgent") ? "xb_alert_urgent_v2" : "xb_alert_normal";
        Notification.Builder builder = new Notification.Builder(ctx, channelId)
                .setSmallIcon(R.drawable.ic_stat).setContentTitle(title).setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Body text and the expanded BigTextStyle are set only for non-empty text, so a title-only
        // alert shows no second line.
        if (text != null && text.length() != 0) {
            builder.setContentText(text);
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }
        // The bundle's display name becomes the sub text only when BundleRepo can still find the
        // bundle key.
        BundleInfo bundle = BundleRepo.find(bundleKey);
        if (bundle != null) {
            builder.setSubText(ExpiryBase.displayName(bundle, ctx));
        }
        try {
            notificationManager.notify(id, builder.build());
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static void openSharePreview(Activity activity, EvalContext spec) {
        // The spec is handed over through a static field before the activity starts, because it
        // travels outside the intent. It must be set before startActivity for SharePreviewActivity
        // to see it.
        SharePreviewActivity.pendingSpec = spec;
        activity.startActivity(new Intent(activity, SharePreviewActivity.class));
    }

    public static SplashView showSplash(MainActivity activity, FrameLayout root) {
        // The splash is shown at most once per process. visible stays true until it is cleared
        // elsewhere, and runWhenSplashDone queues actions until then.
        if (SplashView.shown) {
            return null;
        }
        SplashView.shown = true;
        SplashView.visible = true;
        SplashView splashView = new SplashView(activity);
        // The splash is added over the whole root so it covers the activity's content while
        // visible.
        root.addView(splashView, new FrameLayout.LayoutParams(-1, -1));
        Context context = splashView.getContext();
        boolean dark = themeName(context).equals("dark");
        // A fresh SplashView may start in a different theme from the current one. When that
        // happens its darkMode is switched at once and ThemeColorUpdater blends the colours over
        // 200ms.
        boolean wasDark = splashView.darkMode;
        if (dark != wasDark) {
            splashView.darkMode = dark;
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(200L);
            animator.addUpdateListener(new ThemeColorUpdater(splashView, wasDark, dark));
            animator.start();
        }
        splashView.titleView.animate().alpha(1.0f).setDuration(200L).start();
        Handler handler = splashView.handler;
        // Two ViewTask steps are posted on the splash's own handler, at 500ms and 2000ms after the
        // title starts fading in.
        handler.postDelayed(new ViewTask(splashView, 3), 500L);
        handler.postDelayed(new ViewTask(splashView, 4), 2000L);
        return splashView;
    }

    public static TvLayoutState parseTvLayout(JSONObject json) {
        // A null layout gives the default state: auto layout, zero columns, no order, no positions
        // and the dark theme.
        if (json == null) {
            return new TvLayoutState("auto", 0, Collections.emptyList(), Collections.emptyMap(), "dark");
        }
        // JSON without "v" is read as the older layout, where the whole object is the position
        // map, the layout is always fixed and cols is always 10. With "v", positions come from the
        // "positions" object and the layout is fixed only when "layout" equals "fixed".
        boolean versioned = json.has("v");
        boolean fixed = !versioned || Objects.equals(json.optString("layout"), "fixed");
        JSONObject positions = json;
        if (versioned) {
            positions = json.optJSONObject("positions");
            if (positions == null) {
                positions = new JSONObject();
            }
        }
        Map positionMap = new LinkedHashMap<>();
        Iterator<String> keys = positions.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys whose value is not an object are skipped. This also drops fields like "order"
            // or "theme" when the older layout is read from the top-level object.
            JSONObject position = positions.optJSONObject(key);
            if (position != null) {
                double col = position.optDouble("c", Double.NaN);
                double row = position.optDouble("r", Double.NaN);
                // Column and row must be finite, non-negative whole numbers that fit in an int.
                // For example, c=2, r=3 is kept, c=1.5 is dropped and c=-1 is dropped.
                if (!Double.isInfinite(col) && !Double.isNaN(col) && !Double.isInfinite(row) && !Double.isNaN(row)
                        && col >= 0.0 && row >= 0.0) {
                    if (col % 1 == 0.0 && row % 1 == 0.0 && col <= 2.147483647E09 && row <= 2.147483647E09) {
                        positionMap.put(key, new GridPos((int) col, (int) row));
                    }
                }
            }
        }
        JSONArray order = json.optJSONArray("order");
        if (order == null) {
            order = new JSONArray();
        }
        ArrayList orderList = new ArrayList<>();
        int length = order.length();
        for (int i = 0; i < length; i++) {
            // optString gives "" for missing or null slots, and empty strings are left out of the
            // order.
            String entry = order.optString(i);
            if (entry.length() > 0) {
                orderList.add(entry);
            }
        }
        List distinctOrder = y4.k_2.i0(orderList);
        String theme = json.optString("theme");
        // Anything other than "dark" or "light", including a missing theme, is stored as "dark".
        if (theme == null || !(theme.equals("dark") || theme.equals("light"))) {
            theme = "dark";
        }
        // In auto mode the position map is discarded even when positions were parsed. The
        // versioned fixed layout takes cols from the JSON with a default of 10, and versioned auto
        // defaults to 0.
        return new TvLayoutState(fixed ? "fixed" : "auto", !versioned ? 10 : json.optInt("cols", fixed ? 10 : 0),
                distinctOrder, fixed ? positionMap : Collections.emptyMap(), theme);
    }

    /**
     * Any read or parse failure, including a missing file, gives an empty object, so callers never
     * see an exception.
     */
    public static JSONObject loadTvLayouts(Context context) {
        try {
            return new JSONObject(J4.m_2.S(new File(context.getFilesDir(), "tv_layouts.json"), U4.a_2.a));
        } catch (Throwable th) {
            return new JSONObject();
        }
    }

    /**
     * A null context returns at once, and so does a key that is not present. In that case
     * seed.json is not rewritten.
     */
    public static void removeSyncKeys(Context context, String k) {
        if (context == null) {
            return;
        }
        try {
            Set keys = readSyncKeys(context);
            if (!keys.contains(k)) {
                return;
            }
            LockedJsonFile store = syncFileStore(context);
            com.google.gson.JsonObject root = new com.google.gson.JsonObject();
            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            // The list to write is built from k and the current keys through the y4 helpers, then
            // stored under "keys", replacing the file's contents.
            Iterator iterator = y4.k_2.B0(y4.A_2.t0(k, keys)).iterator();
            while (iterator.hasNext()) {
                array.add((String) iterator.next());
            }
            root.add("keys", array);
            store.writeLocked(root);
        } catch (Throwable th) {
            // best effort
        }
    }

    /** Adds k to the sync keys in seed.json, the counterpart of removeSyncKeys. */
    public static void markUsed(Context context, String k) {
        if (context == null) {
            return;
        }
        try {
            Set keys = readSyncKeys(context);
            // Nothing is written when k is already listed.
            if (keys.contains(k)) {
                return;
            }
            com.google.gson.JsonArray array = new com.google.gson.JsonArray();
            // Existing keys are copied in the order readSyncKeys gives them, and k is appended
            // last.
            for (Object key : keys) {
                array.add((String) key);
            }
            array.add(k);
            com.google.gson.JsonObject root = new com.google.gson.JsonObject();
            root.add("keys", array);
            syncFileStore(context).writeLocked(root);
        } catch (Throwable th) {
            // best effort
        }
    }

    /**
     * Drops every pair whose tvId matches, not just the first, then rewrites the whole list with
     * savePairs. An unknown tvId rewrites the same list.
     */
    public static void forgetTv(Context ctx, String tvId) {
        Iterable pairs = readPairs(ctx);
        ArrayList kept = new ArrayList<>();
        for (Object pair : pairs) {
            if (!((TvPairRecord) pair).tvId.equals(tvId)) {
                kept.add(pair);
            }
        }
        savePairs(ctx, kept);
    }

    // Returns early, marked as cancelled, once the caller is no longer active.
    public static PurchaseResult collectPurchases(List list, BundleFetcher active, WeChatOrderAction query,
            DeferredTask refresh, WeChatOrderAction ack) {
        LinkedHashSet paid = new LinkedHashSet<>();
        boolean failed = false;
        // active is checked before each query and after every call that can take time, so
        // cancellation is noticed between steps. A cancelled run returns the orders confirmed so
        // far with both failed and cancelled set.
        for (String orderId : (List<String>) list) {
            if (!(Boolean) active.invoke()) {
                return new PurchaseResult(paid, true, true);
            }
            try {
                String status = (String) query.invoke(orderId);
                if (!(Boolean) active.invoke()) {
                    return new PurchaseResult(paid, true, true);
                }
                // A null status throws inside the switch and is caught, so it counts as a failure
                // like an unknown status.
                switch (status) {
                    case "paid": {
                        Boolean granted = (Boolean) refresh.invoke();
                        if (!(Boolean) active.invoke()) {
                            return new PurchaseResult(paid, true, true);
                        }
                        // A null grant leaves the switch without acknowledging the order and marks
                        // the run as failed. A false grant still acknowledges the order but does
                        // not add it to paid.
                        if (granted == null) {
                            break;
                        }
                        if (granted) {
                            paid.add(orderId);
                        }
                        ack.invoke(orderId);
                        continue;
                    }
                    // Closed and refunded orders are both acknowledged. Only refunds trigger a
                    // refresh first, and the order is never added to paid.
                    case "closed":
                    case "refunded":
                        if (status.equals("refunded")) {
                            refresh.invoke();
                        }
                        if (!(Boolean) active.invoke()) {
                            return new PurchaseResult(paid, true, true);
                        }
                        ack.invoke(orderId);
                        continue;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            // Reached only by paths that did not continue, such as a null grant, an unknown status
            // or an exception. For example, orders [A, B] where A is paid and granted and B is
            // "pending" give paid={A} and failed=true.
            failed = true;
        }
        return new PurchaseResult(paid, failed, false);
    }

    /**
     * Returns the value only when the key holds a JSON string. Numbers, booleans, objects, arrays
     * and missing keys all give null.
     */
    public static String getStringValue(String key, com.google.gson.JsonObject json) {
        com.google.gson.JsonElement element = json.get(key);
        String value = null;
        com.google.gson.JsonPrimitive primitive = element instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) element : null;
        if (primitive != null) {
            if (!(primitive.isString())) {
                primitive = null;
            }
            if (primitive != null) {
                value = primitive.getAsString();
            }
        }
        return value;
    }

    public static void saveTvLayout(Context ctx, String boardId, TvLayoutState state) {
        try {
            // The whole file is rewritten with this board's entry replaced or added. If the
            // existing file cannot be parsed, loadTvLayouts returns an empty object and the result
            // holds only this board.
            JSONObject layouts = loadTvLayouts(ctx);
            layouts.put(boardId, state.toJson());
            File file = new File(ctx.getFilesDir(), "tv_layouts.json");
            // The new content is written to a sibling temporary file and then renamed over the
            // target, so the target is only replaced by a fully written file.
            File tmpFile = new File(file.getParentFile(),
                    org.bouncycastle.jcajce.provider.digest.a_2.c(file.getName(), ".tmp"));
            String text = layouts.toString();
            J4.m_2.Y(tmpFile, text);
            if (!tmpFile.renameTo(file)) {
                throw new IllegalStateException("电视版式保存失败");
            }
        } catch (Throwable th) {
            // rethrow passes any failure, checked or not, to the caller unchanged, including the
            // IllegalStateException from a failed rename.
            throw rethrow(th);
        }
    }

    public static void savePairs(Context context, ArrayList pairs) {
        try {
            JSONArray array = new JSONArray();
            for (TvPairRecord record : (ArrayList<TvPairRecord>) pairs) {
                // Each record is stored as t (tvId), k (the key, base64url-encoded), n (name) and
                // at (addedAt). A null name is saved as "" and read back as null by readPairs.
                JSONObject entry = new JSONObject().put("t", record.tvId);
                JSONObject withKey = entry.put("k", CryptoUtil.base64UrlEncode(record.key));
                String name = record.name;
                if (name == null) {
                    name = "";
                }
                array.put(withKey.put("n", name).put("at", record.addedAt));
            }
            // apply writes the preference asynchronously. The in-memory value is updated at once,
            // so a readPairs call right after sees the new list.
            context.getSharedPreferences("xb_tv_pairs", 0).edit().putString("list", array.toString()).apply();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Caption style: 12sp bold in the secondary text colour, laid out as a form row with the given
     * top margin.
     */
    public static TextView createCaption(FormViewBuilder viewBuilder, String text, int topMargin) {
        TextView view = new TextView(viewBuilder.activity);
        view.setText(text);
        view.setTextSize(12.0f);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setTextColor(Color.parseColor(viewBuilder.dark ? "#8E939B" : "#6B7280"));
        view.setLayoutParams(FormViewBuilder.rowParams(topMargin));
        return view;
    }

    public static int dividerColor(boolean dark) {
        return Color.parseColor(dark ? "#262A31" : "#E4E7EC");
    }

    // Stored as the GCM IV followed by the ciphertext.
    public static boolean writeSyncKey(Context ctx, String id, byte[] S) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A fresh random IV is produced on each init, so getIV must be read after encryption
            // and stored with the ciphertext, or readSyncKey could not decrypt it.
            cipher.init(1, masterKey());
            byte[] sealed = cipher.doFinal(S);
            File file = syncKeyFile(ctx, id);
            File parentFile = file.getParentFile();
            // Creates the per-id directory under files/sync first, because syncKeyFile only builds
            // the path.
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            byte[] iv = cipher.getIV();
            J4.m_2.W(file, y4.j_2.g0(iv, sealed));
            return true;
        } catch (Throwable th) {
            Log.w("XBSYNC", "sync key write failed");
            return false;
        }
    }

    /**
     * Draws a 48dp-tall centred bold button with a 12dp rounded, lightly tinted background that
     * depends on dark. The text colour comes from the caller.
     */
    public static final TextView createStyledButton(Activity activity, FormViewBuilder viewBuilder, boolean dark,
            String text, int textColor, int topMargin) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(14.0f);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        GradientDrawable drawable = new GradientDrawable();
        float density = viewBuilder.density;
        drawable.setCornerRadius((int) (12f * density));
        drawable.setColor(Color.parseColor(dark ? "#0EFFFFFF" : "#0A0F141E"));
        view.setBackground(drawable);
        LinearLayout.LayoutParams params = FormViewBuilder.rowParams(topMargin);
        params.height = (int) (48f * density);
        view.setLayoutParams(params);
        return view;
    }

    public static final void addSettingRow(LinearLayout layout, Activity act, boolean dark,
            FormViewBuilder viewBuilder, String label, String value, String hint) {
        // Each row is preceded by its own divider, so a list of rows starts with a divider above
        // the first one.
        View divider = new View(act);
        divider.setBackgroundColor(Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        layout.addView(divider);
        LinearLayout row = new LinearLayout(act);
        row.setOrientation(0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        float density = viewBuilder.density;
        row.setMinimumHeight((int) (46f * density));
        row.setPadding(0, (int) (8f * density), 0, (int) (8f * density));
        TextView labelView = new TextView(act);
        labelView.setText(label);
        labelView.setTextSize(13.0f);
        labelView.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
        // The label column has a fixed 72dp width. The value column gets weight 1 and width 0, so
        // it takes the rest of the row and long values wrap there.
        labelView.setLayoutParams(new LinearLayout.LayoutParams((int) (72f * density), -2));
        row.addView(labelView);
        LinearLayout column = new LinearLayout(act);
        column.setOrientation(1);
        column.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView valueView = new TextView(act);
        valueView.setText(value);
        valueView.setTextSize(14.0f);
        valueView.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
        column.addView(valueView);
        // The hint line is added only when hint is non-null. An empty string still adds an empty
        // line.
        if (hint != null) {
            TextView hintView = new TextView(act);
            hintView.setText(hint);
            hintView.setTextSize(11.0f);
            hintView.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
            column.addView(hintView);
        }
        row.addView(column);
        layout.addView(row);
    }

    public static final void addItemRows(List list, FormViewBuilder viewBuilder, Activity activity,
            String titleKey) {
        // An empty list adds nothing at all, not even the caption.
        if (list.isEmpty()) {
            return;
        }
        if (titleKey != null) {
            viewBuilder.rootLayout.addView(createCaption(viewBuilder, StringResources.get(activity, titleKey),
                    (int) (18f * viewBuilder.density)));
        }
        int index = 0;
        for (WishMatch match : (List<WishMatch>) list) {
            ViewGroup container = viewBuilder.rootLayout;
            NearSuggestion suggestion = new NearSuggestion(match.bundle, match.widget, match.title, match.sub,
                    match.tool, match.logo, match.layout);
            // The first card gets a 14dp top margin only when no caption is shown above it. Every
            // other card gets 8dp.
            int topMargin = (int) ((titleKey == null && index == 0 ? 14 : 8) * viewBuilder.density);
            container.addView(UiKit.suggestionCard(activity, viewBuilder.dark, suggestion, topMargin, null, 48));
            index++;
        }
    }

    /**
     * Enables the submit button only when the selection's .a value is non-null and no submission
     * is in progress. Callers should re-run it whenever either changes.
     */
    public static final void updateSubmitState(FormViewBuilder viewBuilder, M4.r_2 submitBtnRef,
            M4.r_2 selectedRef, M4.m_2 submittingRef) {
        TextView submitBtn = (TextView) submitBtnRef.a;
        boolean enabled = selectedRef.a != null && !submittingRef.a;
        FormViewBuilder.setButtonEnabled(submitBtn, enabled);
    }

    public static final void addPreDrawSlide(ViewGroup group, long durationMs, DecelerateInterpolator interpolator) {
        // PreDrawSlideIn is attached as a pre-draw listener, so the slide begins from the group's
        // first laid-out frame rather than right now.
        group.getViewTreeObserver().addOnPreDrawListener(new PreDrawSlideIn(group, durationMs, interpolator));
    }

    public static void reportItem(int version, Activity activity, String id, String shareId) {
        // Without a login token a toast is shown and nothing else happens.
        if (!AuthSession.hasToken(activity)) {
            Toaster.show(activity, StringResources.get(activity, "report.needLogin"), null, 12);
            return;
        }
        Set empty = Collections.emptySet();
        Set reported = activity.getSharedPreferences("xb_reported", 0).getStringSet("reported.v1", empty);
        // Items already reported are remembered in the xb_reported preferences as id@version.
        // Bundle "abc" at version 3 is checked as "abc@3", so a new version can be reported again.
        // A null stored set is treated as empty.
        if (new HashSet<>(reported != null ? reported : empty).contains(id + "@" + version)) {
            Toaster.show(activity, StringResources.get(activity, "report.reported"), null, 12);
            return;
        }
        UiKit.openAction(activity, 0, null, new UriResolver(version, activity, id, shareId), 14);
    }

    public static final void submitWish(Activity act, String category, String contact, EditText sourceInput,
            M4.r_2 freqRef, M4.r_2 placeRef, FormViewBuilder viewBuilder, boolean dark, L4.a_2 dismiss,
            M4.m_2 submittingRef, M4.r_2 submitBtnRef, EditText noteInput, String wishType) {
        try {
            JSONObject extras = new JSONObject();
            // Empty source text is left out. Non-empty text is passed through U4.r_2.c1 with 200
            // before it is stored.
            String source = U4.r_2.e1(sourceInput.getText().toString()).toString();
            if (source.length() <= 0) {
                source = null;
            }
            if (source != null) {
                extras.put("source", U4.r_2.c1(200, source));
            }
            // Frequency and place are added only when their .a values are non-null.
            String freq = (String) freqRef.a;
            if (freq != null) {
                extras.put("freq", freq);
            }
            String place = (String) placeRef.a;
            if (place != null) {
                extras.put("place", place);
            }
            // The extras object is sent only when it holds at least one field, and null otherwise.
            // The result is handled by WishSubmitTwoBtnCallback, which gets the submit state, the
            // button and the note input.
            WidgetHelpers.submitRequest(act, "wish", category, null, null, null, extras.length() > 0 ? extras : null,
                    wishType, contact, UiKit.clientInfo(act),
                    new WishSubmitTwoBtnCallback(viewBuilder, dark, wishType, dismiss, act, submittingRef, submitBtnRef,
                            noteInput));
        } catch (Throwable th) {
            // Exceptions such as JSONException from put are passed on unchecked through rethrow.
            throw rethrow(th);
        }
    }

    public static int getSuccessColor(boolean dark) {
        return Color.parseColor(dark ? "#6FE8BE" : "#128F66");
    }

    public static final void buildSuggestionChips(FormViewBuilder viewBuilder, Activity activity,
            LinearLayout container, String labelKey, List items, String keyPrefix, L4.l_2 onSelect) {
        String label = StringResources.get(activity, labelKey);
        float density = viewBuilder.density;
        TextView title = createTitle(viewBuilder, label, (int) (14f * density));
        container.addView(title);
        // The chips sit in a FlowLayout with 8dp gaps and a 6dp top margin under the title.
        FlowLayout flow = new FlowLayout(activity, (int) (8f * density), (int) (8f * density));
        flow.setLayoutParams(FormViewBuilder.rowParams((int) (6f * density)));
        M4.r_2 selectedRef = new M4.r_2();
        ArrayList chips = new ArrayList<>(items.size());
        for (String item : (List<String>) items) {
            TextView chip = new TextView(activity);
            // Chip text is looked up as keyPrefix + "." + item, so prefix "p" with item "x" reads
            // the string "p.x".
            chip.setText(StringResources.get(activity, keyPrefix + "." + item));
            chip.setTextSize(13.0f);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding((int) (12f * density), (int) (5f * density), (int) (12f * density),
                    (int) (5f * density));
            chips.add(chip);
        }
        // Chips are styled and wired only after all have been built, so every listener sees the
        // complete chips list. index matches each chip with its position in items. selectedRef is
        // shared by all listeners.
        int index = 0;
        for (TextView chip : (ArrayList<TextView>) chips) {
            styleChip(viewBuilder, chip, false);
            chip.setOnClickListener(new ChipClickListener(selectedRef, items, index, chips, viewBuilder, onSelect));
            flow.addView(chip);
            index++;
        }
        container.addView(flow);
    }

    /**
     * While the splash is visible the action is queued in SplashView.instances. Otherwise it runs
     * right away on the calling thread.
     */
    public static void runWhenSplashDone(L4.a_2 action) {
        if (SplashView.visible) {
            SplashView.instances.add(action);
        } else {
            action.a();
        }
    }

    public static final void updateNearbyList(LinearLayout nearWrap, FormViewBuilder viewBuilder,
            M4.r_2 submitBtnRef, M4.r_2 notTheseRef, Activity activity, List matches) {
        // The list is cleared and rebuilt from scratch on each call, so repeated updates never
        // stack old cards.
        nearWrap.removeAllViews();
        boolean empty = matches.isEmpty();
        TextView submitBtn = (TextView) submitBtnRef.a;
        boolean dark = viewBuilder.dark;
        submitBtn.setTextColor(!empty ? Color.parseColor(dark ? "#F3F4F6" : "#0E1116")
                : Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF"));
        GradientDrawable drawable = new GradientDrawable();
        float density = viewBuilder.density;
        drawable.setCornerRadius((int) (10f * density));
        // With suggestions present, the submit button switches to the outlined look and "not
        // these" is shown. With none, it keeps the filled accent.
        if (!empty) {
            drawable.setColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
            drawable.setStroke((int) (1f * density), Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
        } else {
            drawable.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
        }
        submitBtn.setBackground(drawable);
        ((TextView) notTheseRef.a).setVisibility(!empty ? View.VISIBLE : View.GONE);
        if (empty) {
            nearWrap.setVisibility(View.GONE);
            return;
        }
        // The caption sits 14dp above the cards, and each card below it gets an 8dp top margin.
        nearWrap.addView(createCaption(viewBuilder, StringResources.get(activity, "wish.sheet.near"),
                (int) (14f * density)));
        for (NearSuggestion suggestion : (List<NearSuggestion>) matches) {
            int topMargin = (int) (8f * density);
            nearWrap.addView(UiKit.suggestionCard(viewBuilder.activity, viewBuilder.dark, suggestion, topMargin,
                    null, 48));
        }
        nearWrap.setVisibility(View.VISIBLE);
    }

    /**
     * A missing preference or an unreadable list gives an empty list. A parse error in any entry
     * other than the key aborts the whole list, not just that entry.
     */
    public static List readPairs(Context ctx) {
        String stored = ctx.getSharedPreferences("xb_tv_pairs", 0).getString("list", null);
        if (stored == null) {
            return Collections.emptyList();
        }
        try {
            JSONArray array = new JSONArray(stored);
            ArrayList list = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                byte[] key;
                try {
                    // An entry whose key fails to decode is skipped, while the other entries are
                    // still read.
                    key = CryptoUtil.base64UrlDecode(item.getString("k"));
                } catch (Throwable th) {
                    key = null;
                }
                TvPairRecord record;
                if (key == null) {
                    record = null;
                } else {
                    String tvId = item.getString("t");
                    String name = item.optString("n");
                    // An empty stored name reads back as a null label, mirroring savePairs, which
                    // stores a null name as "".
                    String label = name.length() > 0 ? name : null;
                    long pairedAt = item.optLong("at");
                    record = new TvPairRecord(tvId, key, label, pairedAt);
                }
                if (record != null) {
                    list.add(record);
                }
            }
            return list;
        } catch (Throwable th) {
            return Collections.emptyList();
        }
    }

    /**
     * Enables the submit button only when the input text fails the U4.r_2.J0 check and no
     * submission is in progress.
     */
    public static final void updateSubmitEnabled(FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, EditText input,
            M4.m_2 submittingRef) {
        TextView submitBtn = (TextView) submitBtnRef.a;
        boolean enabled = !U4.r_2.J0(input.getText().toString()) && !submittingRef.a;
        FormViewBuilder.setButtonEnabled(submitBtn, enabled);
    }

    public static ThemeColors setBrickValues(Context context, String brickId, Map values) {
        HashMap encoded = new HashMap<>();
        ArrayList removed = new ArrayList<>();
        // A null value marks its key for removal, and any other value is encoded with
        // valueToString. For example, {b:null, c:true, d:2.0} gives encoded {c:"true", d:"2"} and
        // removed [b].
        for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                removed.add(key);
                continue;
            }
            String text = valueToString(value);
            // A value that valueToString cannot encode, such as a list or map, returns
            // NonScalarKey at once, before anything is written.
            if (text == null) {
                return new NonScalarKey(key);
            }
            encoded.put(key, text);
        }
        ArrayList bricks = DashboardStore.getAllItems();
        // This first pass only finds whether the brick exists. The update itself works on a
        // freshly loaded state inside the lock.
        if (!bricks.isEmpty()) {
            for (DashItem brick : (ArrayList<DashItem>) bricks) {
                if (Objects.equals(brick.key(), brickId)) {
                    DashboardStore store = DashboardStore.INSTANCE;
                    Object found;
                    synchronized (DashboardStore.lock) {
                        Context appContext = DashboardStore.appContext;
                        if (appContext != null) {
                            // The brick's "item:" entry is dropped from the seed.json sync key
                            // list before its parameters change, and only when DashboardStore has
                            // an application context.
                            removeSyncKeys(appContext, "item:".concat(brickId));
                        }
                        Set removedKeys = y4.k_2.N0(removed);
                        SyncClient snapshot = store.loadState();
                        Iterator iterator = ((ArrayList) snapshot.state).iterator();
                        boolean changed = false;
                        while (iterator.hasNext()) {
                            BoardConfig dashboard = (BoardConfig) iterator.next();
                            int size = dashboard.items.size();
                            // Every board is scanned and every item matching brickId is replaced,
                            // so a brick that appears more than once gets the same merged params
                            // each time.
                            for (int i = 0; i < size; i++) {
                                DashItem current = (DashItem) dashboard.items.get(i);
                                if (Objects.equals(current.key(), brickId)) {
                                    ArrayList dashboardBricks = dashboard.items;
                                    // merged is built from the current params and encoded through
                                    // the y4 helpers. Removing the null-valued keys from its
                                    // keySet deletes those entries from the map.
                                    LinkedHashMap merged = y4.w_2.P0(y4.w_2.K0(current.params, encoded));
                                    Collection mergedKeys = merged.keySet();
                                    mergedKeys.removeAll(removedKeys);
                                    dashboardBricks.set(i, DashItem.copy(current, null, y4.w_2.J0(merged), null, 29));
                                    changed = true;
                                }
                            }
                        }
                        found = null;
                        // State is written only if some item changed. The broadcast and refresh
                        // below still run even when nothing was written.
                        if (changed) {
                            DashboardStore.writeState(snapshot, true);
                        }
                    }
                    // The refresh broadcast is limited to this app's own package.
                    context.sendBroadcast(new Intent("cn.dalvovel.xbundleapp.REFRESH_WIDGET")
                            .setPackage(context.getPackageName()));
                    WidgetRefreshScheduler.refreshAll(context);
                    synchronized (DashboardStore.lock) {
                        ThemeSettings.writeCount++;
                    }
                    Log.i("XBWRITE", "[XBWRITE] set brick=" + brickId + " keys=" + encoded.size() + " removed="
                            + removed.size());
                    // The brick is looked up again after the write, so the returned params are
                    // what the store now holds. When it is gone or has no params, an empty map is
                    // returned.
                    for (Object candidate : DashboardStore.getAllItems()) {
                        if (Objects.equals(((DashItem) candidate).key(), brickId)) {
                            found = candidate;
                            break;
                        }
                    }
                    DashItem updated = (DashItem) found;
                    Map params;
                    if (updated == null || (params = updated.params) == null) {
                        params = Collections.emptyMap();
                    }
                    return new OkResult2(params);
                }
            }
        }
        // BrickNotFound means no brick with this id exists on any dashboard.
        return BrickNotFound.INSTANCE;
    }

    public static void openTemplateInstall(Activity from, String board, String region) {
        // The opener is held weakly so the install screen can reach the calling activity without
        // keeping it alive. The launch runs without a transition animation.
        TemplateInstallActivity.opener = new WeakReference<>(from);
        from.startActivity(new Intent(from, TemplateInstallActivity.class).putExtra("aiBoard", true)
                .putExtra("board", board).putExtra("region", region));
        from.overridePendingTransition(0, 0);
    }

    public static void showPowerStatus(TextView view, boolean on) {
        Context context = view.getContext();
        boolean dark = themeName(context).equals("dark");
        // Background restriction takes priority, so the on flag is only reflected when the app is
        // not restricted.
        if (WidgetHelpers.isBackgroundRestricted(context)) {
            view.setText(StringResources.get(context, "widget.power.entryBgRestricted"));
            view.setTextColor(Color.parseColor(dark ? "#FF453A" : "#FF3B30"));
        } else {
            view.setText(StringResources.get(context, on ? "widget.power.entryOn" : "widget.power.entryOff"));
            view.setTextColor(on ? Color.parseColor(dark ? "#6FE8BE" : "#128F66")
                    : Color.parseColor(dark ? "#8E939B" : "#6B7280"));
        }
    }

    public static void openBundleInfo(Activity activity, BundleInfo bundle) {
        String shareId;
        // Built-in bundles are never reported. A downloaded bundle gets "" as its share id, while
        // a shared bundle uses its "sid" and is skipped when that is missing or empty. Every other
        // origin is skipped.
        if (!bundle.isBuiltIn()) {
            BundleOrigin origin = bundle.origin;
            if (origin == BundleOrigin.DOWNLOADED) {
                shareId = "";
            } else if (origin == BundleOrigin.SHARED) {
                Map info = ShareBundles.getShareInfo(bundle);
                Object sid = info != null ? info.get("sid") : null;
                shareId = sid instanceof String ? (String) sid : null;
                if (shareId == null || shareId.length() <= 0) {
                    shareId = null;
                }
            } else {
                shareId = null;
            }
        } else {
            shareId = null;
        }
        if (shareId == null) {
            return;
        }
        // The "" marker for downloaded bundles becomes a null share id, so a downloaded bundle is
        // reported with no share id at all.
        String reportShareId = shareId.length() != 0 ? shareId : null;
        reportItem(bundle.version, activity, bundle.bundleId, reportShareId);
    }

    public static int surfaceColor(boolean dark) {
        return Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8");
    }

    public static void openBoardLink(Activity from, String board, String region) {
        // Same launch as openTemplateInstall, but the boardLink flag is set instead of aiBoard.
        TemplateInstallActivity.opener = new WeakReference<>(from);
        from.startActivity(new Intent(from, TemplateInstallActivity.class).putExtra("boardLink", true)
                .putExtra("board", board).putExtra("region", region));
        from.overridePendingTransition(0, 0);
    }

    /**
     * Title style: 15sp in the primary text colour, with no bold, unlike createCaption.
     */
    public static TextView createTitle(FormViewBuilder viewBuilder, String text, int topMargin) {
        TextView view = new TextView(viewBuilder.activity);
        view.setText(text);
        view.setTextSize(15.0f);
        view.setTextColor(Color.parseColor(viewBuilder.dark ? "#F3F4F6" : "#0E1116"));
        view.setLayoutParams(FormViewBuilder.rowParams(topMargin));
        return view;
    }

    /**
     * Reads only the second dot-separated segment as base64url JSON and returns its "sub" value.
     * Null or empty input, fewer than two segments, a missing or empty sub, or any decode or parse
     * error all give null.
     */
    public static String normalizeSubject(String jwt) {
        if (jwt == null || jwt.length() <= 0) {
            return null;
        }
        List parts = U4.r_2.T0(jwt, new char[]{'.'});
        if (parts.size() < 2) {
            return null;
        }
        try {
            byte[] payload = CryptoUtil.base64UrlDecode((String) parts.get(1));
            // The decoded bytes are turned into text, handed to com.bumptech.glide.c_2.Q, and read
            // as an object. A payload that is not an object throws and gives null.
            com.google.gson.JsonElement sub = com.bumptech.glide.c_2.Q(new String(payload, U4.a_2.a)).getAsJsonObject().get("sub");
            if (sub == null) {
                return null;
            }
            String subject = sub.getAsString();
            if (subject == null || subject.length() <= 0) {
                return null;
            }
            return subject;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Only String, Boolean, Integer, Long, Double and Float are encoded, and any other type gives
     * null. Booleans become "true" or "false", and integers keep their decimal form.
     */
    public static String valueToString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "true" : "false";
        }
        if (value instanceof Integer) {
            return String.valueOf(((Number) value).intValue());
        }
        if (value instanceof Long) {
            return String.valueOf(((Number) value).longValue());
        }
        // NaN and infinities fall through to String.valueOf, giving "NaN" or "Infinity". Whole
        // values like 3.0 become "3", 2.5 stays "2.5", and 1e17 stays "1.0E17" because it lies
        // outside the exact range.
        if (value instanceof Double) {
            Number number = (Number) value;
            if (!Double.isNaN(number.doubleValue()) && !Double.isInfinite(number.doubleValue())) {
                double floor = Math.floor(number.doubleValue());
                // whole numbers within the exact double range are written without a fraction
                if (((Double) value).doubleValue() == floor && Math.abs(number.doubleValue()) < 9.007199254740992E15) {
                    return String.valueOf((long) number.doubleValue());
                }
            }
            return String.valueOf(number.doubleValue());
        }
        // A Float is widened to Double first, so 1.5f gives "1.5". A float like 0.1f gives its
        // widened double digits rather than "0.1".
        return value instanceof Float ? valueToString(Double.valueOf(((Number) value).floatValue())) : null;
    }

    public static int getPrimaryText(boolean dark) {
        return Color.parseColor(dark ? "#F3F4F6" : "#0E1116");
    }

    /**
     * Any missing required field or malformed JSON is caught and gives null. Only versions 1 to 3
     * are accepted.
     */
    public static Board2 parseBoard(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int version = object.optInt("v");
            if (1 > version || version >= 4) {
                return null;
            }
            String theme;
            if (version == 3) {
                theme = object.optString("theme");
                // Version 3 requires a theme of "dark" or "light". A missing theme reads as ""
                // from optString and is rejected, along with any other value.
                if (theme != null && !theme.equals("dark") && !theme.equals("light")) {
                    theme = null;
                }
                if (theme == null) {
                    return null;
                }
            } else {
                theme = null;
            }
            String layout;
            // Version 1 is always fixed. Versions 2 and 3 must say "auto" or "fixed" exactly, or
            // the board is rejected.
            if (version != 1) {
                String layoutValue = object.optString("layout");
                if (Objects.equals(layoutValue, "auto")) {
                    layout = "auto";
                } else {
                    if (!Objects.equals(layoutValue, "fixed")) {
                        return null;
                    }
                    layout = "fixed";
                }
            } else {
                layout = "fixed";
            }
            int cols;
            if (layout.equals("auto")) {
                // Auto layouts clamp cols to 0..24: for example, 30 becomes 24 and -3 becomes 0.
                // Fixed layouts go through clampColumns with a default of 10.
                cols = Math.max(0, Math.min(object.optInt("cols", 0), 24));
            } else {
                cols = WidgetGridLayout2.clampColumns(object.optInt("cols", 10));
            }
            ArrayList items = new ArrayList<>();
            JSONArray array = object.getJSONArray("items");
            // Only the first 64 array entries are read, and entries skipped below still count
            // toward that limit.
            int count = Math.min(array.length(), 64);
            for (int i = 0; i < count; i++) {
                JSONObject item = array.getJSONObject(i);
                String ref = item.getString("ref");
                // Items whose ref fails the U4.r_2.A0 check with '/' are skipped.
                if (!U4.r_2.A0(ref, '/')) {
                    continue;
                }
                JSONObject paramsJson = item.optJSONObject("params");
                Map params = new LinkedHashMap<>();
                if (paramsJson != null) {
                    Iterator<String> keys = paramsJson.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Keys listed in WidgetUrlCodec.reservedKeys are dropped here, and
                            // encodeBoard filters them the same way when writing.
                            if (!WidgetUrlCodec.reservedKeys.a(key)) {
                                params.put(key, paramsJson.optString(key));
                            }
                        }
                    }
                }
                JSONObject pos = item.optJSONObject("pos");
                GridPos gridPos;
                if (pos != null) {
                    int col = pos.optInt("c");
                    int row = pos.optInt("r");
                    // Negative column or row values are raised to 0. Without "pos", fixed layouts
                    // drop the item and auto layouts place it at (0, 0).
                    gridPos = new GridPos(col < 0 ? 0 : col, row < 0 ? 0 : row);
                } else {
                    if (!layout.equals("auto")) {
                        continue;
                    }
                    gridPos = new GridPos(0, 0);
                }
                String brickId = item.optString("brickId");
                if (brickId.length() == 0) {
                    // A missing brickId gets a random UUID, so parsing the same JSON twice yields
                    // different ids for such items.
                    brickId = java.util.UUID.randomUUID().toString();
                }
                items.add(new BrickItem(ref, params, brickId, gridPos));
            }
            String id = object.getString("id");
            String name = object.optString("name");
            String icon = object.optString("icon");
            String from = object.optString("from");
            // An empty "from" is stored as null, while name and icon stay "" when missing.
            return new Board2(id, name, icon, cols, items, from.length() > 0 ? from : null, layout, theme);
        } catch (Throwable th) {
            return null;
        }
    }

    public static int getSecondaryText(boolean dark) {
        return Color.parseColor(dark ? "#8E939B" : "#6B7280");
    }

    /**
     * Deletes only key.bin and leaves its directory in place. A failed or missing delete is
     * ignored.
     */
    public static void deleteSyncKey(Context ctx, String id) {
        try {
            syncKeyFile(ctx, id).delete();
        } catch (Throwable th) {
            // best effort
        }
    }

    public static int getDangerColor(boolean dark) {
        return Color.parseColor(dark ? "#FF453A" : "#FF3B30");
    }

    /**
     * Ordinal 0 follows the current configuration's uiMode bits. Ordinals 1 and 2 force light and
     * dark whatever the system says.
     */
    public static String themeName(Context ctx) {
        int ordinal = getThemeMode(ctx).ordinal();
        if (ordinal == 0) {
            return (ctx.getResources().getConfiguration().uiMode & 0x30) != 32 ? "light" : "dark";
        }
        if (ordinal == 1) {
            return "light";
        }
        if (ordinal == 2) {
            return "dark";
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }

    public static int getDialogSurface(boolean dark) {
        return Color.parseColor(dark ? "#20232A" : "#FFFFFF");
    }

    public static String encodeBoard(Board2 board) throws JSONException {
        JSONObject object = new JSONObject();
        String layout = board.layout;
        // In the example, an auto board with theme "light" is written as version 3 and still
        // carries layout "auto".
        String theme = board.theme;
        // The version written follows the same rules parseBoard accepts: a theme gives 3, auto
        // without a theme gives 2, and anything else gives 1, which is read back as fixed.
        object.put("v", theme != null ? 3 : Objects.equals(layout, "auto") ? 2 : 1);
        if (theme != null) {
            if (!theme.equals("dark") && !theme.equals("light")) {
                theme = null;
            }
            if (theme == null) {
                // An unknown theme throws instead of writing a version 3 board that parseBoard
                // would reject.
                throw new IllegalArgumentException("Required value was null.");
            }
            object.put("theme", theme);
        }
        object.put("id", board.boardId);
        object.put("name", board.name);
        object.put("icon", board.icon);
        object.put("cols", board.cols);
        object.put("layout", layout);
        String from = board.from;
        if (from != null) {
            object.put("from", from);
        }
        JSONArray array = new JSONArray();
        for (BrickItem item : (ArrayList<BrickItem>) board.items) {
            JSONObject itemJson = new JSONObject();
            itemJson.put("ref", item.ref);
            JSONObject paramsJson = new JSONObject();
            // Params are written as string values. Reserved keys are left out, the same as in
            // parseBoard.
            for (Map.Entry entry : item.params.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (!WidgetUrlCodec.reservedKeys.a(key)) {
                    paramsJson.put(key, value);
                }
            }
            itemJson.put("params", paramsJson);
            itemJson.put("brickId", item.brickId);
            GridPos pos = item.pos;
            // Every item is written with an explicit position. For this reason fixed-layout items,
            // which parseBoard drops without "pos", survive a round trip.
            itemJson.put("pos", new JSONObject().put("c", pos.column).put("r", pos.row));
            array.put(itemJson);
        }
        object.put("items", array);
        return object.toString();
    }

    public static void createNotificationChannels(Context ctx) {
        NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        // The three channel ids must match those chosen in showAlertNotification, and the name
        // keys are resolved into the current language when each channel is created.
        for (x4.k_2 spec : (List<x4.k_2>) y4.l_2.V(new x4.k_2[]{new x4.k_2("xb_alert_quiet", "alert.channel.quiet", 2),
                new x4.k_2("xb_alert_normal", "alert.channel.normal", 3),
                new x4.k_2("xb_alert_urgent_v2", "alert.channel.urgent", 4)})) {
            String channelId = (String) spec.a;
            String nameKey = (String) spec.b;
            int importance = ((Number) spec.c).intValue();
            NotificationChannel channel = new NotificationChannel(channelId, StringResources.get(ctx, nameKey),
                    importance);
            // Only the lowest-importance quiet channel hides its badge. Only the urgent channel
            // gets a vibration pattern.
            channel.setShowBadge(importance != 2);
            if (Objects.equals(channelId, "xb_alert_urgent_v2")) {
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0L, 250L, 150L, 250L});
            }
            try {
                // Each channel is created on its own, so one failure does not stop the rest.
                notificationManager.createNotificationChannel(channel);
            } catch (Throwable th) {
                // best effort
            }
        }
        try {
            // Also deletes the channel with id xb_alert_urgent, which is not among those created
            // above. A failure is ignored.
            notificationManager.deleteNotificationChannel("xb_alert_urgent");
        } catch (Throwable th) {
            // best effort
        }
    }

    /**
     * All seed.json reads and writes, used by readSyncKeys, markUsed and removeSyncKeys, go
     * through this one path, files/sync/seed.json.
     */
    public static LockedJsonFile syncFileStore(Context context) {
        File filesDir = context.getFilesDir();
        File syncDir = new File(filesDir, "sync");
        return new LockedJsonFile(new File(syncDir, "seed.json"));
    }

    public static File syncKeyFile(Context ctx, String id) {
        File syncDir = new File(ctx.getFilesDir(), "sync");
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_.-]");
        // Every character outside letters, digits, underscore, dot and dash becomes "_", so
        // "tv:1/a" maps to "tv_1_a". The result is then passed through U4.r_2.c1 with 120 to give
        // the directory name.
        String safeId = pattern.matcher(id).replaceAll("_");
        String dirName = U4.r_2.c1(120, safeId);
        return new File(new File(syncDir, dirName), "key.bin");
    }

    /**
     * t and k must be JSON strings and v must be a JSON number. Otherwise the result is null. For
     * example, {"t":"item","k":"x","v":"2"} gives null because v is a string.
     */
    public static SyncEnvelope parseSyncRecord(com.google.gson.JsonObject json) {
        if (json == null) {
            return null;
        }
        String type = getStringValue("t", json);
        if (type == null) {
            return null;
        }
        String key = getStringValue("k", json);
        if (key == null) {
            return null;
        }
        com.google.gson.JsonElement versionElement = json.get("v");
        com.google.gson.JsonPrimitive versionValue = versionElement instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) versionElement : null;
        if (versionValue != null) {
            if (!(versionValue.isNumber())) {
                versionValue = null;
            }
            if (versionValue != null) {
                // getAsInt truncates a fractional version, so 2.7 becomes 2.
                int version = versionValue.getAsInt();
                String hlcValue = getStringValue("hlc", json);
                // A missing or non-string hlc gets a fixed placeholder, so the returned record
                // always has a non-null hlc.
                String hlc = hlcValue == null ? "000000000000-0000-0000" : hlcValue;
                com.google.gson.JsonElement deletedElement = json.get("del");
                com.google.gson.JsonPrimitive deletedValue = deletedElement instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) deletedElement : null;
                boolean deleted;
                if (deletedValue != null) {
                    if (!(deletedValue.isBoolean())) {
                        deletedValue = null;
                    }
                    // Only a JSON boolean true marks the record deleted. A string "true" or a
                    // number leaves it not deleted.
                    deleted = deletedValue != null && deletedValue.getAsBoolean();
                } else {
                    deleted = false;
                }
                com.google.gson.JsonElement hashesElement = json.get("fh");
                com.google.gson.JsonObject hashesObject = hashesElement instanceof com.google.gson.JsonObject ? (com.google.gson.JsonObject) hashesElement : null;
                Map fieldHashes;
                if (hashesObject != null) {
                    fieldHashes = new LinkedHashMap<>();
                    // Only string-valued field hashes are kept. When none remain, the map is null
                    // rather than empty.
                    for (Map.Entry entry : (Set<Map.Entry>) (Set) hashesObject.entrySet()) {
                        String field = (String) entry.getKey();
                        com.google.gson.JsonElement value = (com.google.gson.JsonElement) entry.getValue();
                        com.google.gson.JsonPrimitive primitive = value instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) value : null;
                        if (primitive != null) {
                            if (!(primitive.isString())) {
                                primitive = null;
                            }
                            if (primitive != null) {
                                fieldHashes.put(field, primitive.getAsString());
                            }
                        }
                    }
                    if (fieldHashes.isEmpty()) {
                        fieldHashes = null;
                    }
                } else {
                    fieldHashes = null;
                }
                com.google.gson.JsonElement body;
                // A deleted record never carries a body. A missing body or one of type com.google.gson.JsonNull also
                // becomes null.
                if (deleted || (body = json.get("body")) == null || body instanceof com.google.gson.JsonNull) {
                    body = null;
                }
                return new SyncEnvelope(type, key, version, hlc, fieldHashes, deleted, body);
            }
        }
        return null;
    }

    // The first 12 bytes hold the GCM IV.
    public static byte[] readSyncKey(Context ctx, String id) {
        byte[] stored;
        try {
            stored = J4.m_2.R(syncKeyFile(ctx, id));
        } catch (Throwable th) {
            stored = null;
        }
        if (stored == null) {
            return null;
        }
        // A file no longer than the 12-byte IV holds no ciphertext and reads as null.
        if (stored.length <= 12) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The GCM tag is 128 bits, so decryption fails and gives null if the file was altered
            // or the keystore key has changed.
            cipher.init(2, masterKey(), new GCMParameterSpec(128, stored, 0, 12));
            return cipher.doFinal(stored, 12, stored.length - 12);
        } catch (Throwable th) {
            return null;
        }
    }

    public static int getScrimAlpha(int index, boolean dark) {
        // The index is clamped to 0..5 before the lookup. For example, dark index 2 gives 0.09*255
        // = 22.95, stored as alpha 22 on white. Light index -1 uses 0.05, which gives alpha 12 on
        // the dark tint.
        float alpha = (dark ? new float[]{0.05f, 0.07f, 0.09f, 0.11f, 0.13f, 0.14f}
                : new float[]{0.05f, 0.09f, 0.11f, 0.13f, 0.16f, 0.17f})[Math.max(0, Math.min(index, 5))];
        return dark ? Color.argb((int) (alpha * 255), 255, 255, 255) : Color.argb((int) (alpha * 255), 15, 20, 30);
    }

    public static boolean isTvDevice(TvActivity activity) {
        Object systemService = activity.getSystemService("uimode");
        UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
        // UI mode type 4 is reported as "tv". Otherwise the smallest screen width picks tablet or
        // phone, but only "tv" makes this return true.
        String deviceType = uiModeManager != null && uiModeManager.getCurrentModeType() == 4 ? "tv"
                : activity.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
        return deviceType.equals("tv");
    }

    public static ArrayList getValidationItems(Activity activity) {
        ArrayList list = new ArrayList<>();
        boolean enabled = notificationsEnabled(activity);
        boolean shouldRequest = shouldRequestNotifications(activity);
        // Notification status has three states. On shows TRUE and no action. When
        // shouldRequestNotifications says to ask, it shows off and FALSE. Otherwise it shows
        // notAsked and a null status, and an action object is attached whenever notifications are
        // off.
        list.add(new ValidationItem(StringResources.get(activity, "alert.cap.notify"),
                StringResources.get(activity,
                        enabled ? "alert.cap.on" : shouldRequest ? "alert.cap.off" : "alert.cap.notAsked"),
                enabled ? Boolean.TRUE : shouldRequest ? Boolean.FALSE : null,
                StringResources.get(activity, "alert.issue.notify"), !enabled,
                enabled ? null : new FunctionDispatcher(26)));
        boolean restricted = WidgetHelpers.isBackgroundRestricted(activity);
        // Each item gets an action object only when there is something to change. The last item is
        // always shown as manual with a null status and always has one.
        list.add(new ValidationItem(StringResources.get(activity, "alert.cap.bg"),
                StringResources.get(activity, restricted ? "alert.cap.bgRestricted" : "alert.cap.bgAllowed"),
                Boolean.valueOf(!restricted), StringResources.get(activity, "alert.issue.bg"),
                restricted ? new FunctionDispatcher(27) : null));
        boolean exempt = WidgetHelpers.isIgnoringBatteryOptimizations(activity);
        list.add(new ValidationItem(StringResources.get(activity, "alert.cap.battery"),
                StringResources.get(activity, exempt ? "alert.cap.batteryExempt" : "alert.cap.batteryActive"),
                Boolean.valueOf(exempt), StringResources.get(activity, "alert.issue.battery"),
                !exempt ? new FunctionDispatcher(28) : null));
        list.add(new ValidationItem(StringResources.get(activity, "alert.cap.autostart"),
                StringResources.get(activity, "alert.cap.manual"), null,
                StringResources.get(activity, "alert.cap.autostart"), new FunctionDispatcher(29)));
        return list;
    }

    public static Set readSyncKeys(Context ctx) {
        // A missing or unreadable seed.json reads as SyncSeed's empty object, so no keys.
        com.google.gson.JsonObject stored = (com.google.gson.JsonObject) syncFileStore(ctx)
                .readLocked(com.google.gson.JsonObject.class, SyncSeed.FACTORY);
        LinkedHashSet keys = new LinkedHashSet<>();
        com.google.gson.JsonElement array = stored != null ? stored.get("keys") : null;
        // Only primitive entries are kept, and numbers or booleans come back as their string form.
        // Duplicates collapse, while file order is kept by the LinkedHashSet.
        if (array != null && array.isJsonArray()) {
            for (com.google.gson.JsonElement key : array.getAsJsonArray()) {
                if (key.isJsonPrimitive()) {
                    keys.add(key.getAsString());
                }
            }
        }
        return keys;
    }

    public static Set widgetIds(String bundleKey) {
        BundleInfo bundle = BundleRepo.find(bundleKey);
        Map meta;
        Object templates;
        // Template ids from the manifest are preferred, and non-string ids are skipped. Each
        // template entry must be a Map, or the cast throws.
        if (bundle != null && (meta = bundle.manifest) != null) {
            templates = meta.get("templates");
        } else {
            templates = null;
        }
        Collection collection = templates instanceof List ? (List) templates : null;
        Collection widgets = Collections.emptyList();
        if (collection == null) {
            collection = widgets;
        }
        if (!collection.isEmpty()) {
            ArrayList ids = new ArrayList<>();
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                Object id = ((Map) iterator.next()).get("id");
                String templateId = id instanceof String ? (String) id : null;
                if (templateId != null) {
                    ids.add(templateId);
                }
            }
            return y4.k_2.N0(ids);
        }
        // A bundle with no templates, or an empty templates list, falls back to the ids of its
        // widgets. An unknown bundle key gives an empty set.
        BundleInfo current = BundleRepo.find(bundleKey);
        if (current != null) {
            widgets = current.widgets;
        }
        ArrayList ids = new ArrayList<>(widgets.size());
        Iterator iterator = widgets.iterator();
        while (iterator.hasNext()) {
            ids.add(((WidgetMeta) iterator.next()).id);
        }
        return y4.k_2.N0(ids);
    }

    /**
     * Returns the existing xb_sync_master key from the Android keystore, or generates a 256-bit
     * AES key for GCM with no padding the first time. Every sync key file depends on this key, so
     * losing it makes all of them unreadable.
     */
    public static SecretKey masterKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey("xb_sync_master", null);
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("xb_sync_master", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").setKeySize(256).build());
        return generator.generateKey();
    }

    public static ThemeMode getThemeMode(Context ctx) {
        String mode;
        try {
            // A missing preference defaults to "system". A read error or an unknown stored value
            // also falls back to SYSTEM.
            mode = ctx.getSharedPreferences("xb_settings", 0).getString("xb_theme_mode", "system");
        } catch (Throwable th) {
            mode = null;
        }
        for (ThemeMode themeMode : ThemeMode.values()) {
            if (themeMode.key.equals(mode)) {
                return themeMode;
            }
        }
        return ThemeMode.SYSTEM;
    }

    /**
     * Throws the given Throwable without wrapping it, checked or not, and never returns. The
     * return type only lets callers write "throw rethrow(th)" so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
