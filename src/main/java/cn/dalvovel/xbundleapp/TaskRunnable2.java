package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The background and posted work of several screens, one kind per use. Kind 1 copies a file
 * shared into the app and opens the install sheet on the copy; kind 5 reads a QR code from a
 * picked image; the others finish a UI step their builder started (see run).
 */
public final class TaskRunnable2 implements Runnable {
    /** Share files larger than this are not copied; the install sheet reports them as too large. */
    public static final long MAX_SHARE_BYTES = 32L * 1024 * 1024;

    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** A notice to show from the main thread. */
    public TaskRunnable2(Context context, Object notice) {
        this(-1, context, notice);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Asks the server which device wants the QR sign-in; ActionRunnable kind 0 shows the answer.
                QrLoginActivity activity = (QrLoginActivity) this.second;
                kotlin.Pair<Integer, String> reply = QrLoginSession.request("GET", "/auth/qr/" + Uri.encode(activity.sessionId), null, null);
                results.ApiResult<SessionDetails> result;
                try {
                    org.json.JSONObject o = new org.json.JSONObject(reply.getSecond());
                    result = reply.getFirst() != 200 ? new results.ApiResult<>(null, QrLoginApi.INSTANCE.errorCode(reply.getFirst(), reply.getSecond()))
                            : new results.ApiResult<>(new SessionDetails(o.optString("platform", null), o.optString("form", null),
                                    o.optString("deviceName", null), null, null, o.optLong("createdAt"), null, null), null);
                } catch (org.json.JSONException e) {
                    result = new results.ApiResult<>(null, QrLoginApi.INSTANCE.errorCode(reply.getFirst(), ""));
                }
                activity.runOnUiThread(new ActionRunnable(0, activity, result, SyncManager.session != null));
                return;
            }
            case 1:
                importShared((Activity) this.first, (Uri) this.second);
                return;
            case 5: {
                SyncScanActivity activity = (SyncScanActivity) this.first;
                String text = activity.decodeQrCode((Uri) this.second);
                activity.runOnUiThread(() -> {
                    if (text != null) {
                        activity.handleScanResult(null, text);
                    } else {
                        Toast.makeText(activity, StringResources.get(activity, "qr.notNumable"), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            case 6:
                // The board was dismissed for a sign-in; ask for it now.
                AppHelper.promptLogin(6, "aiBoard", (Activity) this.first, false);
                return;
            case 7: {
                // The faded menu overlay leaves the screen.
                View overlay = (View) this.second;
                if (overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
                return;
            }
            case 8: {
                // The first frame was seen; the draw listener is no longer needed.
                ImageView view = (ImageView) this.first;
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnDrawListener((ViewTreeObserver.OnDrawListener) this.second);
                }
                return;
            }
            case 10:
                // The product list arrived.
                ((DispatchFunction2) this.first).invoke(this.second, null);
                return;
            case 11:
                // Loading the products failed.
                ((DispatchFunction2) this.first).invoke(null, this.second);
                return;
            case 13:
                // Two minutes after a payment started: settle orders the app has not heard back about.
                Log.i("XBPAY", "follow-up order=" + this.first);
                WechatPayManager.INSTANCE.reconcileOrders((Context) this.second, false, null);
                return;
            case 16: {
                // Wishes that became tools since they were last seen: tell the user once.
                Context ctx = (Context) this.first;
                List<?> done = (List<?>) this.second;
                Toast.makeText(ctx, StringResources.get(ctx, "wish.done.title") + " · " + StringResources.get(ctx, "wish.status.built")
                        + " (" + done.size() + ")", Toast.LENGTH_LONG).show();
                java.util.Set<String> seen = new java.util.LinkedHashSet<>(AppHelper.seenWishIds(ctx));
                for (Object w : done) {
                    seen.add(((WishItem) w).id);
                }
                AppHelper.saveDoneIds(ctx, seen);
                return;
            }
            case 18: {
                // A rule picked on the alerts screen: the form of a new alert; a save redraws the list.
                XBAlertsActivity activity = (XBAlertsActivity) this.first;
                Candidate picked = (Candidate) this.second;
                app.tasks.TaskRunnable.openAlertForm(activity, picked.rule, picked.bundleKey, new java.util.LinkedHashMap<>(), "manage", null,
                        () -> { activity.refreshList(); return kotlin.Unit.INSTANCE; });
                return;
            }
            case 22: {
                // Scroll the pro screen to the offset measured for the target view.
                XBProActivity activity = (XBProActivity) this.first;
                int top = ((kotlin.jvm.internal.Ref.IntRef) this.second).element;
                View scroll = activity.scrollView;
                if (scroll instanceof ScrollView) {
                    ((ScrollView) scroll).smoothScrollTo(0, top);
                } else {
                    scroll.scrollTo(0, top);
                }
                return;
            }
            case 23:
                // The entitlement was refreshed off the UI thread; the resumed purchase goes on as the buy button's.
                ((ProPurchasePanel) this.first).setLoading(false);
                ((ProPurchasePanel) this.first).startPurchase();
                return;
            case 25: {
                // Bring the highlighted wish into view.
                View highlighted = (View) this.second;
                View parent = (View) highlighted.getParent();
                int top = highlighted.getTop() + (parent != null ? parent.getTop() : 0);
                View scroll = ((XBWishesActivity) this.first).scroll;
                if (scroll instanceof ScrollView) {
                    ((ScrollView) scroll).smoothScrollTo(0, Math.max(0, top - highlighted.getHeight()));
                }
                return;
            }
            case 29:
                // A debounced or blur commit of an edit field, with the text read when it was scheduled.
                if (this.first instanceof FocusableView) {
                    ((FocusableView) this.first).submit((String) this.second);
                }
                return;
            case -1:
                showNotice((WidgetSpec) this.second);
                return;
            default:
                Log.w("XBTASK", "TaskRunnable2 kind " + this.kind + " has no step");
        }
    }

    /**
     * The in-app banner of an alert that fires while the app is in front (NoticeUtils.showNotice): a card with its
     * title and body at the top of the current screen. A tap on it follows the alert's link (app.form.ClickAction 9),
     * its labels open the rule's details or the link (DeferredAction3); it slides away after a few seconds.
     */
    private static void showNotice(WidgetSpec spec) {
        WeakReference ref = XbApp.currentActivity;
        Activity activity = ref != null ? (Activity) ref.get() : null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        boolean dark = "dark".equals(ThemeColors.themeMode(activity));
        boolean english = WidgetHelpers.isEnglish(activity);
        FrameLayout wrap = new FrameLayout(activity);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (10 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ThemeColors.cardColor(dark));
        bg.setCornerRadius(14 * density);
        card.setBackground(bg);
        card.setElevation(8 * density);
        TextView title = new TextView(activity);
        title.setText(spec.title);
        title.setTextSize(15f);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(ThemeColors.textPrimary(dark));
        card.addView(title);
        TextView body = new TextView(activity);
        body.setText(spec.body);
        body.setTextSize(13f);
        body.setTextColor(ThemeColors.textSecondary(dark));
        card.addView(body);
        LinearLayout actions = new LinearLayout(activity);
        actions.addView(NoticeUtils.createLabel(activity, dark, density, english ? "Details" : "详情", false, new DeferredAction3(spec, activity, wrap)));
        if (spec.open != null) {
            actions.addView(NoticeUtils.createLabel(activity, dark, density, english ? "Open" : "打开", true, new DeferredAction3(spec, wrap, activity)));
        }
        card.addView(actions);
        card.setOnClickListener(new app.form.ClickAction(spec, wrap, activity, 9));
        wrap.addView(card);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        lp.setMargins((int) (12 * density), (int) (36 * density), (int) (12 * density), 0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(wrap, lp);
        NoticeUtils.activeViews.add(wrap);
        NoticeUtils.mainHandler.postDelayed(() -> {
            if (NoticeUtils.activeViews.contains(wrap)) {
                NoticeUtils.removeWithAnimation(wrap, false);
            }
        }, 6000L);
    }

    /**
     * Copies the shared file to the cache (the sender's grant only lasts for this activity), then
     * opens the install sheet on the copy and closes. A file that can't be read, or is too large,
     * is reported and nothing opens.
     */
    private static void importShared(Activity activity, Uri uri) {
        File dir = new File(activity.getCacheDir(), "share-import");
        File copy = new File(dir, "import-" + System.currentTimeMillis() + ".numable");
        String error = null;
        try {
            dir.mkdirs();
            long total = 0;
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    throw new java.io.IOException("no stream");
                }
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    total += n;
                    if (total > MAX_SHARE_BYTES) {
                        error = "shareImport.tooLarge";
                        break;
                    }
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            Log.w("XBSHARE", "read shared file failed: " + e);
            error = "shareImport.readFailed";
        }
        final String failure = error;
        if (failure != null) {
            copy.delete();
        }
        activity.runOnUiThread(() -> {
            if (failure != null) {
                Toast.makeText(activity.getApplicationContext(), StringResources.get(activity, failure), Toast.LENGTH_LONG).show();
            } else {
                activity.startActivity(new Intent(activity, InstallActivity.class)
                        .putExtra("fileUri", Uri.fromFile(copy).toString())
                        .putExtra("fromShare", true));
            }
            activity.finish();
        });
    }
}
