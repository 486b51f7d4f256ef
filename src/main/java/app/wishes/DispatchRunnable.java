/*
 * Carries one deferred action in a single Runnable: the action is picked by kind, and the types of
 * target and payload change with that kind. The actions deliver activity results to an
 * ActivityResultRegistry, scroll a ScrollView so a child view sits in the middle, start a QR login
 * request and hand the reply to the main handler, fade a shimmer overlay in or out on a card cell,
 * show a toast after a template install, and load and draw the wishes list. Case 7 merges cached
 * and server wishes and then posts case 8 through runOnUiThread with the same token. Case 8
 * compares that token with the activity's requestCount and drops results that are out of date. Any
 * kind other than 0 to 8 forwards token and payload to a Notifier's channel.
 */
package app.wishes;

import android.graphics.Typeface;
import android.view.Gravity;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.CardCellView;
import cn.dalvovel.xbundleapp.LayoutUtils;
import cn.dalvovel.xbundleapp.MessageLevel;
import cn.dalvovel.xbundleapp.PendingFade;
import cn.dalvovel.xbundleapp.PollResponseTask;
import cn.dalvovel.xbundleapp.QrLoginSession;
import cn.dalvovel.xbundleapp.ShimmerView;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.TaskRunnable;
import cn.dalvovel.xbundleapp.TaskRunnable2;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.ThemeColors;
import cn.dalvovel.xbundleapp.Toaster;
import cn.dalvovel.xbundleapp.User;
import cn.dalvovel.xbundleapp.WidgetHelpers;
import cn.dalvovel.xbundleapp.WidgetInfo;
import cn.dalvovel.xbundleapp.WishApi;
import cn.dalvovel.xbundleapp.WishClickListener;
import cn.dalvovel.xbundleapp.WishItem;
import cn.dalvovel.xbundleapp.WishResult;
import cn.dalvovel.xbundleapp.XBWishesActivity;
import events.Notifier;

import U4.z_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Instances are immutable. Each constructor only stores its four arguments, so all behaviour
 * depends on which kind is passed and whether target and payload match the casts in that kind's
 * branch. A mismatch fails with a ClassCastException when run() executes, not at construction.
 */
public final class DispatchRunnable implements Runnable {
    // Selects which deferred action run() performs.
    public final int kind;
    /**
     * Meaning depends on kind. It is the request code for cases 0 and 1, and the viewport height
     * for case 2. It is the request id for cases 3, 7 and 8, the cell generation for cases 4 and
     * 5, and the item count for case 6. For the default branch it is the key passed to the
     * Notifier channel.
     */
    public final int token;
    /**
     * The object acted on. Examples are the registry, ScrollView, session, card cell, activity or
     * context, or a Notifier.
     */
    public final Object target;
    /**
     * The data for the action. It is cast in each branch to the type that kind expects, such as a
     * View, JSONObject, Runnable, list or SendIntentException.
     */
    public final Object payload;

    /**
     * Parameter order differs from the other two constructors only so callers can pass arguments
     * in a different sequence. Case 7 uses this one to post case 8, passing the activity as the
     * KeyEvent.Callback target.
     */
    public DispatchRunnable(int token, KeyEvent.Callback target, Object payload, int prelude) {
        this.kind = prelude;
        this.token = token;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same fields as the other constructors, with target first and token second.
     */
    public DispatchRunnable(Object target, int token, Object payload, int prelude) {
        this.kind = prelude;
        this.target = target;
        this.token = token;
        this.payload = payload;
    }

    /**
     * Same fields as the other constructors, with payload before token.
     */
    public DispatchRunnable(Object target, Object payload, int token, int prelude) {
        this.kind = prelude;
        this.target = target;
        this.payload = payload;
        this.token = token;
    }

    @Override
    public final void run() {
        // Each case ends in return, so exactly one action runs per call. The default branch
        // catches every kind not listed, including negative values.
        switch (this.kind) {
            case 0: {
                // The payload must be a SynchronousResult. Its value is unwrapped here so the
                // registry receives the plain result, not the wrapper.
                Object value = ((androidx.activity.result.contract.ActivityResultContract.SynchronousResult) this.payload).getValue();
                androidx.activity.result.ActivityResultRegistry registry = (androidx.activity.result.ActivityResultRegistry) this.target;
                // token selects the key; an unknown token does nothing. Without a registered
                // callback the value is kept as a pending result instead of being delivered.
                registry.dispatchResult(this.token, value);
                return;
            }
            case 1: {
                // Reports a failed IntentSender launch. The SendIntentException is attached as an
                // extra under the intent-sender request action. Result code 0, which is
                // Activity.RESULT_CANCELED, is delivered for the request code in token.
                Intent intentCompat = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload);
                ((androidx.activity.result.ActivityResultRegistry) this.target).dispatchResult(this.token, 0, intentCompat);
                return;
            }
            case 2: {
                View view = (View) this.payload;
                int top = view.getTop();
                // Centres the view in a viewport of height token: the view's centre minus half the
                // viewport. For example, top 500, height 200 and token 800 give 100 + 500 - 400 =
                // 200. Integer division drops odd halves.
                int offset = view.getHeight() / 2 + top - this.token / 2;
                // A view near the top gives a negative offset and is clamped to 0. For example,
                // top 100, height 100 and token 800 give 50 + 100 - 400 = -250, which becomes 0.
                int y = offset < 0 ? 0 : offset;
                // Only the vertical position changes; x is always 0.
                ScrollView it = (ScrollView) this.target;
                it.scrollTo(0, y);
                return;
            }
            case 3: {
                QrLoginSession session = (QrLoginSession) this.target;
                // Sends the payload as the request body with a null final argument. The pair's
                // first element is the HTTP status and its second is the raw body text.
                kotlin.Pair response = QrLoginSession.request("POST", "/auth/qr/start", (JSONObject) this.payload, null);
                int status = ((Number) response.getFirst()).intValue();
                String body = (String) response.getSecond();
                Object parsed;
                try {
                    parsed = new JSONObject(body);
                } catch (Throwable error) {
                    // The caught throwable is turned into the value the instanceof check below
                    // tests, so parse errors never reach the caller.
                    parsed = x4.a_2.b(error);
                }
                // A body that does not parse as a JSON object does not throw out of run(). When
                // parsed is a kotlin.Result.Failure, json is null and the status code is still passed on.
                JSONObject json = (JSONObject) (parsed instanceof kotlin.Result.Failure ? null : parsed);
                // The reply is not handled on the thread running this case. PollResponseTask is
                // posted to the session's main handler with the same token, the parsed JSON or
                // null, and the status.
                Handler handler = session.mainHandler;
                int token = this.token;
                handler.post(new PollResponseTask(token, session, json, status));
                return;
            }
            case 4: {
                CardCellView cell = (CardCellView) this.target;
                // The generation is read once. Comparing it with token makes this runnable do
                // nothing if the cell's generation has changed to any other value.
                int generation = cell.generation;
                if (this.token == generation) {
                    PendingFade current = cell.pendingRequest;
                    PendingFade request = (PendingFade) this.payload;
                    // The shimmer shows only for the request still pending on the cell, and only
                    // while the cell has no image. shownAt is set once per request, so a
                    // repeated callback neither restarts the fade nor moves the shown time.
                    if (current == request && !cell.hasImage()) {
                        long now = SystemClock.uptimeMillis();
                        if (request.shownAt == null) {
                            request.shownAt = now;
                            ShimmerView overlay = cell.overlayView;
                            // The overlay is created on first need, sized match_parent in both
                            // directions, added to the cell and cached in overlayView, so later
                            // requests reuse the same view. It starts GONE so nothing flashes
                            // before the fade below.
                            if (overlay == null) {
                                Context context = cell.getContext();
                                overlay = new ShimmerView(context, 0.0F);
                                overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                                overlay.setVisibility(View.GONE);
                                cell.addView(overlay);
                                cell.overlayView = overlay;
                            }
                            // Cancelling first stops any fade still running, such as a case 5
                            // fade-out, from overriding the alpha reset. The overlay then fades
                            // from 0 to 1 over 120 ms.
                            overlay.animate().cancel();
                            overlay.setAlpha(0.0F);
                            overlay.setVisibility(View.VISIBLE);
                            overlay.animate().alpha(1.0F).setDuration(120L).start();
                        }
                    }
                }
                return;
            }
            case 5: {
                CardCellView cell = (CardCellView) this.target;
                int generation = cell.generation;
                // The same generation guard as case 4 applies. When the token is stale, the
                // payload runnable is skipped along with the fade.
                if (this.token == generation) {
                    ((Runnable) this.payload).run();
                    // The payload runnable runs before the fade starts. If no overlay was ever
                    // created there is nothing to fade, and only the payload runs.
                    View overlay = cell.overlayView;
                    if (overlay != null) {
                        overlay.animate().cancel();
                        // The fade to alpha 0 lasts 200 ms and slows toward the end.
                        // TaskRunnable(10, overlay) is passed as the end action and runs only if
                        // the animation completes rather than being cancelled by case 4.
                        overlay.animate().alpha(0.0F).setDuration(200L).setInterpolator(new DecelerateInterpolator())
                                .withEndAction(new TaskRunnable(10, overlay)).start();
                    }
                }
                return;
            }
            case 6: {
                TemplateInstallActivity binding = (TemplateInstallActivity) this.payload;
                // alertCount chooses the message. With alerts, the aiBoard.done template gets
                // count for {n} and alertCount for {m}. For example, count 3 and alertCount 2 pass
                // "3" and "2". With none, the plural form of tpl.added is picked for count and
                // only {n} is filled.
                int alertCount = binding.alertCount;
                Activity activity = (Activity) this.target;
                int count = this.token;
                String text;
                if (alertCount > 0) {
                    text = z_2.v0(z_2.v0(StringResources.get(activity, "aiBoard.done"), "{n}", String.valueOf(count)), "{m}",
                            String.valueOf(binding.alertCount));
                } else {
                    text = z_2.v0(StringResources.getPlural(count, activity, "tpl.added"), "{n}", String.valueOf(count));
                }
                // When pausedCount is positive, the paused-alerts line is joined to the text with
                // a newline. Otherwise the text is shown alone. Both cases use the SUCCESS level.
                Toaster.show(activity, binding.pausedCount > 0
                        ? org.bouncycastle.jcajce.provider.digest.a_2.d(text, "\n", StringResources.get(activity, "aiBoard.alerts.paused"))
                        : text, MessageLevel.SUCCESS, 8);
                return;
            }
            case 7: {
                int none = XBWishesActivity.NONE;
                Set statuses = WishApi.VALID_STATUSES;
                Context context = (Context) this.target;
                // The cached list may be null, which the merge below treats as having no cache.
                List cached = WishApi.fromCache(AppHelper.loadWishesCache(context));
                User authState = AuthSession.authState;
                String sessionToken = AuthSession.getJwt(context);
                List empty = y4.s_2.a;
                List mine;
                // A missing or empty JWT skips the server and makes mine the empty list rather
                // than null. For example, a signed-out user with no cache gets an empty merged
                // list and the empty state, not the offline message. Only a signed-in request that
                // returns null leaves mine null.
                if (sessionToken != null && sessionToken.length() != 0) {
                    JSONObject response = WishApi.requestJson("GET", "/wishes/mine", null, sessionToken);
                    if (response != null) {
                        mine = WishApi.parseWishes(response);
                    } else {
                        mine = null;
                    }
                } else {
                    mine = empty;
                }
                List list;
                // list is null only when neither the cache nor the server gave a list, and case 8
                // shows the offline message for null. Otherwise a missing side is replaced by
                // `empty`, and both go through y4.k_2.z0 and WishApi.pickLatestPerBundle before being saved.
                if (cached == null && mine == null) {
                    list = null;
                } else {
                    list = WishApi.pickLatestPerBundle(y4.k_2.z0(cached == null ? empty : cached, mine != null ? mine : empty));
                    // The merged list is written back to the wish store, so the next load of the
                    // cache starts from it.
                    AppHelper.wishStore.saveWishes(context, list);
                }
                // The same token travels to case 8, which uses it to recognise whether this load
                // is still the latest one.
                int requestId = this.token;
                Activity activity = (XBWishesActivity) this.payload;
                // The list, possibly null, becomes case 8's payload. Drawing is done on the UI
                // thread because it builds views.
                activity.runOnUiThread(new DispatchRunnable(requestId, activity, list, 8));
                return;
            }
            case 8: {
                XBWishesActivity activity = (XBWishesActivity) this.target;
                int requestCount = activity.requestCount;
                // Only the request whose id equals the activity's current requestCount draws, and
                // never on a finishing or destroyed activity. Earlier loads that finish late are
                // dropped.
                if (this.token == requestCount && !activity.isFinishing() && !activity.isDestroyed()) {
                    boolean dark = ThemeColors.themeMode(activity).equals("dark");
                    LinearLayout content = new LinearLayout(activity);
                    content.setOrientation(1);
                    Number sixteen = 16;
                    // Sizes are given in dp and multiplied by density, then truncated to whole
                    // pixels. At density 2.0, 16 becomes 32 px.
                    int padLeft = (int) (sixteen.floatValue() * activity.density);
                    int padTop = (int) (Integer.valueOf(8).floatValue() * activity.density);
                    int padRight = (int) (sixteen.floatValue() * activity.density);
                    int padBottom = (int) (Integer.valueOf(32).floatValue() * activity.density);
                    // getIdentifier returns 0 when the platform has no navigation_bar_height
                    // dimen, and then no extra space is added. For example, at density 2.0 the
                    // bottom padding is 64 px plus a 96 px bar, giving 160 px.
                    int navBarId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    content.setPadding(padLeft, padTop, padRight,
                            padBottom + (navBarId > 0 ? activity.getResources().getDimensionPixelSize(navBarId) : 0));
                    List items = (List) this.payload;
                    int matchParent = activity.matchParent;
                    int wrapContent = activity.wrapContent;
                    // accent is used only for the highlight stroke, and muted only for the login
                    // hint colour.
                    String accent = "#128F66";
                    String muted = "#6B7280";
                    ViewGroup group;
                    View highlighted;
                    // There are three layouts. A null list means neither cache nor server answered
                    // and shows the offline text. A non-empty list shows one card per wish. An
                    // empty list shows the empty state with a call to action.
                    if (items == null) {
                        String offline = StringResources.get(activity, "feedback.offline");
                        TextView text2 = new TextView(activity);
                        text2.setText(offline);
                        text2.setTextColor(Color.parseColor(ThemeColors.themeMode(activity).equals("dark") ? "#8E939B" : "#6B7280"));
                        text2.setTextSize(14.0F);
                        text2.setGravity(Gravity.CENTER);
                        text2.setPadding((int) (sixteen.floatValue() * activity.density),
                                (int) (Integer.valueOf(120).floatValue() * activity.density),
                                (int) (sixteen.floatValue() * activity.density), 0);
                        content.addView(text2);
                        group = content;
                        highlighted = null;
                    } else if (!items.isEmpty()) {
                        highlighted = null;
                        // Each wish becomes a vertical card. It holds a title, a row with a status
                        // chip and date, an optional progress bar, an optional decline reason,
                        // optional result widgets, and it may be picked as the highlighted row.
                        for (WishItem item : (List<WishItem>) items) {
                            LinearLayout row = new LinearLayout(activity);
                            Number one = 1;
                            row.setOrientation(1);
                            Number fourteen = 14;
                            // The returned background is the one applied below, so corner radius
                            // and colour are set on the same drawable.
                            GradientDrawable rowBackground = LayoutUtils.paddedBackground(row,
                                    (int) (fourteen.floatValue() * activity.density),
                                    (int) (Integer.valueOf(12).floatValue() * activity.density),
                                    (int) (fourteen.floatValue() * activity.density),
                                    (int) (Integer.valueOf(12).floatValue() * activity.density));
                            rowBackground.setCornerRadius((int) (fourteen.floatValue() * activity.density));
                            rowBackground.setColor(ThemeColors.cardBackground(dark));
                            row.setBackground(rowBackground);
                            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
                            rowParams.topMargin = (int) (Integer.valueOf(10).floatValue() * activity.density);
                            row.setLayoutParams(rowParams);
                            TextView title = new TextView(activity);
                            String propText = item.title;
                            // An empty title falls back to the said text. Neither field is checked
                            // for null.
                            if (propText.length() == 0) {
                                propText = item.said;
                            }
                            title.setText(propText);
                            title.setTextSize(15.0F);
                            title.setTypeface(title.getTypeface(), Typeface.BOLD);
                            title.setTextColor(ThemeColors.textPrimary(dark));
                            row.addView(title);
                            LinearLayout meta = new LinearLayout(activity);
                            meta.setOrientation(0);
                            meta.setGravity(Gravity.CENTER_VERTICAL);
                            LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
                            metaParams.topMargin = (int) (Integer.valueOf(8).floatValue() * activity.density);
                            meta.setLayoutParams(metaParams);
                            String status = item.status;
                            // The hash picks a case quickly, and equals confirms the match. A hash
                            // collision with an unknown string fails equals and falls through to
                            // the received badge.
                            int hashCode = status.hashCode();
                            String resolution = item.done;
                            x4.f_2 badge;
                            // A match leaves the labelled block with its badge through break
                            // resolve. An unmatched status only breaks out of the switch and
                            // reaches the received default below.
                            resolve: {
                                switch (hashCode) {
                                    case -1430646092:
                                        if (!status.equals("building")) {
                                            break;
                                        }
                                        badge = new x4.f_2("wish.status.building", Boolean.TRUE);
                                        break resolve;
                                    case -493887036:
                                        if (!status.equals("planned")) {
                                            break;
                                        }
                                        badge = new x4.f_2("wish.status.planned", Boolean.TRUE);
                                        break resolve;
                                    case 3089282: {
                                        if (!status.equals("done")) {
                                            break;
                                        }
                                        // A done wish shows the exists label or the built label,
                                        // depending on M4.j_2.a(resolution, "exists").
                                        String doneKey = M4.j_2.a(resolution, "exists") ? "wish.status.exists"
                                                : "wish.status.built";
                                        badge = new x4.f_2(doneKey, Boolean.TRUE);
                                        break resolve;
                                    }
                                    case 568196142:
                                        if (!status.equals("declined")) {
                                            break;
                                        }
                                        badge = new x4.f_2("wish.status.declined", Boolean.FALSE);
                                        break resolve;
                                    default:
                                        break;
                                }
                                badge = new x4.f_2("wish.status.received", Boolean.FALSE);
                            }
                            // The badge pairs a string key with a flag. The flag selects accent
                            // text and a filled accent chip, or secondary text on a neutral chip
                            // with a border.
                            String statusKey = (String) badge.a;
                            boolean positive = (Boolean) badge.b;
                            TextView chip = new TextView(activity);
                            Context chipContext = chip.getContext();
                            chip.setText(StringResources.get(chipContext, statusKey));
                            chip.setTextSize(12.0F);
                            chip.setTypeface(chip.getTypeface(), Typeface.BOLD);
                            chip.setTextColor(positive ? ThemeColors.accentText(dark) : ThemeColors.textSecondary(dark));
                            int chipLeft = (int) (Integer.valueOf(10).floatValue() * activity.density);
                            float chipTopUnits = Integer.valueOf(3).floatValue();
                            int chipTop = (int) (activity.density * chipTopUnits);
                            float chipRightUnits = Integer.valueOf(10).floatValue();
                            int chipRight = (int) (activity.density * chipRightUnits);
                            float chipBottomUnits = Integer.valueOf(3).floatValue();
                            GradientDrawable chipBackground = LayoutUtils.paddedTextBackground(chip, chipLeft, chipTop, chipRight,
                                    (int) (activity.density * chipBottomUnits));
                            chipBackground.setCornerRadius((int) (Integer.valueOf(10).floatValue() * activity.density));
                            // Only non-positive chips get a 1 dp border stroke. Positive chips
                            // rely on their accent fill.
                            if (positive) {
                                chipBackground.setColor(ThemeColors.accentSoft(dark));
                            } else {
                                chipBackground.setColor(ThemeColors.chipBackground(dark));
                                chipBackground.setStroke((int) (one.floatValue() * activity.density), ThemeColors.border(dark));
                            }
                            chip.setBackground(chipBackground);
                            meta.addView(chip);
                            TextView txt = new TextView(activity);
                            long createdAt = item.createdAt;
                            String dateText;
                            // A missing or non-positive timestamp leaves the date blank instead of
                            // showing the epoch.
                            if (createdAt <= 0L) {
                                dateText = "";
                            } else {
                                Object locale;
                                // A bad language tag does not fail the render. If the attempt
                                // yields a kotlin.Result.Failure, the device default locale is used. DateFormat
                                // style 2 is MEDIUM.
                                try {
                                    locale = Locale.forLanguageTag(WidgetHelpers.languageTag(activity));
                                } catch (Throwable error) {
                                    locale = x4.a_2.b(error);
                                }
                                Locale fallback = Locale.getDefault();
                                if (locale instanceof kotlin.Result.Failure) {
                                    locale = fallback;
                                }
                                dateText = DateFormat.getDateInstance(2, (Locale) locale).format(new Date(createdAt));
                            }
                            txt.setText(dateText);
                            txt.setTextSize(12.0F);
                            // The left padding is the value returned by LayoutUtils.applyTextColor
                            // times density, which also spaces the date away from the chip.
                            txt.setPadding((int) (LayoutUtils.applyTextColor(dark ? "#8E939B" : "#6B7280",
                                    txt, 10) * activity.density), 0, 0, 0);
                            meta.addView(txt);
                            row.addView(meta);
                            // Number of filled progress steps; null hides the progress bar.
                            Number step = one;
                            // received keeps the initial value 1, planned gives 2, building 3, and
                            // done gives 4 unless M4.j_2.a(resolution, "exists") holds. declined
                            // and any other status give null, so they have no bar.
                            switch (status.hashCode()) {
                                case -1430646092:
                                    if (!status.equals("building")) {
                                        step = null;
                                        break;
                                    }
                                    step = 3;
                                    break;
                                case -808719903:
                                    if (!status.equals("received")) {
                                        step = null;
                                    }
                                    break;
                                case -493887036:
                                    if (!status.equals("planned")) {
                                        step = null;
                                        break;
                                    }
                                    step = 2;
                                    break;
                                case 3089282:
                                    if (!status.equals("done") || M4.j_2.a(resolution, "exists")) {
                                        step = null;
                                        break;
                                    }
                                    step = 4;
                                    break;
                                default:
                                    step = null;
                                    break;
                            }
                            if (step != null) {
                                int stepCount = step.intValue();
                                // These are the four stages shown in order. step is how many of
                                // them are filled.
                                Iterable stages = y4.l_2.V(new String[]{"wish.status.received",
                                        "wish.status.planned", "wish.status.building", "wish.status.built"});
                                LinearLayout progress = new LinearLayout(activity);
                                progress.setOrientation(1);
                                LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
                                progressParams.topMargin = (int) (Integer.valueOf(10).floatValue() * activity.density);
                                progress.setLayoutParams(progressParams);
                                LinearLayout bars = new LinearLayout(activity);
                                bars.setOrientation(0);
                                LinearLayout labels = new LinearLayout(activity);
                                labels.setOrientation(0);
                                LinearLayout.LayoutParams labelsParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
                                labelsParams.topMargin = (int) (Integer.valueOf(5).floatValue() * activity.density);
                                labels.setLayoutParams(labelsParams);
                                Iterator iterator = stages.iterator();
                                int index = 0;
                                while (iterator.hasNext()) {
                                    int next = index + 1;
                                    String stage = (String) iterator.next();
                                    // Bars before the step count are filled. For example, step 2
                                    // (planned) fills received and planned and leaves building and
                                    // built faint.
                                    boolean reached = index < stepCount;
                                    View bar = new View(activity);
                                    GradientDrawable barBackground = new GradientDrawable();
                                    float barRadiusUnits = Integer.valueOf(2).floatValue();
                                    barBackground.setCornerRadius((int) (activity.density * barRadiusUnits));
                                    // Filled bars use the solid accent, and unfilled bars use a
                                    // translucent version of it.
                                    barBackground.setColor(reached ? Color.parseColor(dark ? "#6FE8BE" : "#128F66")
                                            : Color.parseColor(dark ? "#296FE8BE" : "#1F128F66"));
                                    bar.setBackground(barBackground);
                                    int barHeight = (int) (Integer.valueOf(4).floatValue() * activity.density);
                                    // Width 0 with weight 1 makes the four bars share the row
                                    // equally. Each bar after the first gets a 4 dp left gap, and
                                    // the labels below use the same gap so they line up.
                                    LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(0, barHeight, 1.0F);
                                    if (index > 0) {
                                        barParams.leftMargin = (int) (Integer.valueOf(4).floatValue() * activity.density);
                                    }
                                    bars.addView(bar, barParams);
                                    TextView label = new TextView(activity);
                                    Context labelContext = label.getContext();
                                    label.setText(StringResources.get(labelContext, stage));
                                    label.setTextSize(11.0F);
                                    label.setMaxLines(1);
                                    label.setEllipsize(TextUtils.TruncateAt.END);
                                    // Only the last filled stage is the current one. For example,
                                    // step 3 marks building in bold accent, while the other labels
                                    // stay muted.
                                    boolean current = index == stepCount - 1;
                                    label.setTextColor(current ? Color.parseColor(dark ? "#6FE8BE" : "#128F66")
                                            : Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                                    if (current) {
                                        label.setTypeface(label.getTypeface(), Typeface.BOLD);
                                    }
                                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, wrapContent, 1.0F);
                                    if (index > 0) {
                                        labelParams.leftMargin = (int) (Integer.valueOf(4).floatValue() * activity.density);
                                    }
                                    labels.addView(label, labelParams);
                                    index = next;
                                }
                                progress.addView(bars, new LinearLayout.LayoutParams(matchParent, wrapContent));
                                progress.addView(labels);
                                row.addView(progress);
                            }
                            // Only declined wishes show a reason, and only when the item has a
                            // reason code.
                            if (status.equals("declined")) {
                                String reasonCode = item.reason;
                                String reasonKey;
                                if (reasonCode != null) {
                                    reasonKey = "wish.reason.".concat(reasonCode);
                                } else {
                                    reasonKey = null;
                                }
                                String reason;
                                // A lookup that returns the key unchanged is treated as having no
                                // text, so an unknown reason code shows nothing instead of the raw
                                // key.
                                if (reasonKey == null || (reason = StringResources.get(activity, reasonKey)).equals(reasonKey)) {
                                    reason = null;
                                }
                                if (reason != null) {
                                    TextView info = new TextView(activity);
                                    info.setText(reason);
                                    info.setTextSize(13.0F);
                                    info.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                                    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
                                    infoParams.topMargin = (int) (Integer.valueOf(8).floatValue() * activity.density);
                                    info.setLayoutParams(infoParams);
                                    row.addView(info);
                                }
                            }
                            // Done wishes with a non-empty results list get a heading and one
                            // widget row per result. An empty list adds nothing.
                            if (M4.j_2.a(status, "done")) {
                                List results = item.results;
                                if (!results.isEmpty()) {
                                    TextView head = new TextView(activity);
                                    Context headContext = head.getContext();
                                    head.setText(StringResources.get(headContext, "wish.results"));
                                    head.setTextSize(12.0F);
                                    head.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                                    LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
                                    headParams.topMargin = (int) (Integer.valueOf(10).floatValue() * activity.density);
                                    head.setLayoutParams(headParams);
                                    row.addView(head);
                                    for (WishResult result : (List<WishResult>) results) {
                                        String thumbPath = result.logo;
                                        String description = result.subtitle;
                                        // A result has no preview image of its own: its logo is the row's thumbnail.
                                        String previewPath = null;
                                        String id = result.widgetId;
                                        String resultTitle = result.title;
                                        String resultKind = result.tool;
                                        int size = result.layout;
                                        // Each result becomes a WidgetInfo built from its fields.
                                        // Community results get the community label, and all
                                        // others pass null.
                                        row.addView(AppHelper.buildWidgetRow(activity, dark,
                                                new WidgetInfo(id, resultTitle, resultKind, description, previewPath, thumbPath, size),
                                                (int) (Integer.valueOf(8).floatValue() * activity.density),
                                                result.community ? StringResources.get(activity, "wish.community") : null, 16));
                                    }
                                }
                            }
                            String wishId = item.id;
                            // Empty ids never match. If several rows share the wanted id, the last
                            // one drawn is kept.
                            if (wishId.length() > 0 && wishId.equals(activity.wish)) {
                                highlighted = row;
                            }
                            content.addView(row);
                        }
                        group = content;
                    } else {
                        // The empty state has a heading, a subtitle and a 44 dp tall button.
                        // Clicks on the button go to WishClickListener(activity, 2).
                        TextView here = new TextView(activity);
                        Context hereContext = here.getContext();
                        here.setText(StringResources.get(hereContext, "wish.empty"));
                        here.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
                        here.setTextSize(17.0F);
                        here.setTypeface(here.getTypeface(), Typeface.BOLD);
                        here.setGravity(Gravity.CENTER);
                        here.setPadding((int) (sixteen.floatValue() * activity.density),
                                (int) (Integer.valueOf(120).floatValue() * activity.density),
                                (int) (sixteen.floatValue() * activity.density), 0);
                        content.addView(here);
                        TextView it7 = new TextView(activity);
                        Context subContext = it7.getContext();
                        it7.setText(StringResources.get(subContext, "wish.empty.sub"));
                        it7.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                        it7.setTextSize(14.0F);
                        it7.setGravity(Gravity.CENTER);
                        it7.setPadding((int) (sixteen.floatValue() * activity.density),
                                (int) (Integer.valueOf(8).floatValue() * activity.density),
                                (int) (sixteen.floatValue() * activity.density), 0);
                        content.addView(it7);
                        TextView it6 = new TextView(activity);
                        Context ctaContext = it6.getContext();
                        it6.setText(StringResources.get(ctaContext, "wish.empty.cta"));
                        it6.setTextSize(15.0F);
                        it6.setTypeface(it6.getTypeface(), Typeface.BOLD);
                        it6.setTextColor(Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF"));
                        it6.setGravity(Gravity.CENTER);
                        GradientDrawable it5 = LayoutUtils.paddedTextBackground(it6,
                                (int) (Integer.valueOf(24).floatValue() * activity.density), 0,
                                (int) (Integer.valueOf(24).floatValue() * activity.density), 0);
                        it5.setCornerRadius((int) (Integer.valueOf(12).floatValue() * activity.density));
                        it5.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
                        it6.setBackground(it5);
                        int ctaHeight = (int) (Integer.valueOf(44).floatValue() * activity.density);
                        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(wrapContent, ctaHeight);
                        ctaParams.gravity = Gravity.CENTER_HORIZONTAL;
                        ctaParams.topMargin = (int) (sixteen.floatValue() * activity.density);
                        it6.setLayoutParams(ctaParams);
                        it6.setOnClickListener(new WishClickListener(activity, 2));
                        content.addView(it6);
                        group = content;
                        highlighted = null;
                    }
                    User authState = AuthSession.authState;
                    // The login hint is appended after whichever of the three layouts was built
                    // whenever the user has no token.
                    if (!AuthSession.hasToken(activity)) {
                        TextView loginHint = new TextView(activity);
                        Context hintContext = loginHint.getContext();
                        loginHint.setText(StringResources.get(hintContext, "wish.loginHint"));
                        loginHint.setTextSize(12.0F);
                        loginHint.setTextColor(Color.parseColor(dark ? "#8E939B" : muted));
                        loginHint.setGravity(Gravity.CENTER);
                        loginHint.setPadding((int) (Integer.valueOf(8).floatValue() * activity.density),
                                (int) (Integer.valueOf(20).floatValue() * activity.density),
                                (int) (Integer.valueOf(8).floatValue() * activity.density), 0);
                        group.addView(loginHint);
                    }
                    // A null scroll field ends run() with an exception before anything is shown.
                    ViewGroup obtainTemp = activity.scroll;
                    if (obtainTemp == null) {
                        M4.j_2.h("scroll");
                        throw null;
                    }
                    // The old content is removed first, because a ScrollView accepts only one
                    // direct child.
                    obtainTemp.removeAllViews();
                    ScrollView scrollView = activity.scroll;
                    if (scrollView == null) {
                        M4.j_2.h("scroll");
                        throw null;
                    }
                    scrollView.addView(group, new ViewGroup.LayoutParams(matchParent, wrapContent));
                    View moreButton = activity.moreBtn;
                    // The more button is optional, and an activity without it skips this step.
                    if (moreButton != null) {
                        // The more button shows only with a non-empty list.
                        moreButton.setVisibility(items != null && !items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    // Ids of the done wishes are saved as seen on every successful draw. For
                    // example, statuses done, planned, done save two ids. The offline case skips
                    // this and leaves the stored ids unchanged.
                    if (items != null) {
                        ArrayList doneItems = new ArrayList<>();
                        Iterator iterator = items.iterator();
                        while (iterator.hasNext()) {
                            Object element = iterator.next();
                            if (M4.j_2.a(((WishItem) element).status, "done")) {
                                doneItems.add(element);
                            }
                        }
                        int capacity = y4.m_2.a0(doneItems, 10);
                        ArrayList doneIds = new ArrayList<>(capacity);
                        for (WishItem doneItem : (ArrayList<WishItem>) doneItems) {
                            doneIds.add(doneItem.id);
                        }
                        AppHelper.seenStore.saveDoneIds(activity, doneIds);
                    }
                    // activity.wish is cleared so a later redraw does not highlight the same row
                    // again.
                    if (highlighted != null) {
                        activity.wish = null;
                        View scroll = activity.scroll;
                        if (scroll == null) {
                            M4.j_2.h("scroll");
                            throw null;
                        }
                        // The scroll runnable is posted rather than run directly, so it executes
                        // after the new content has been laid out.
                        scroll.post(new TaskRunnable2(25, activity, highlighted));
                        Drawable background = highlighted.getBackground();
                        GradientDrawable outline;
                        // Only a GradientDrawable background can take the 2 dp accent stroke.
                        // Otherwise outline stays null and no stroke is added.
                        if (background instanceof GradientDrawable) {
                            outline = (GradientDrawable) background;
                        } else {
                            outline = null;
                        }
                        if (outline != null) {
                            outline.setStroke((int) (Integer.valueOf(2).floatValue() * activity.density),
                                    Color.parseColor(dark ? "#6FE8BE" : accent));
                        }
                        // After 2400 ms TaskRunnable(17, outline) runs on the row. It receives the
                        // outline even when that is null.
                        highlighted.postDelayed(new TaskRunnable(17, outline), 2400L);
                    }
                }
                return;
            }
            default:
                ((Notifier) this.target).channel.dispatch(this.token, (Serializable) this.payload);
                return;
        }
    }
}
