package cn.dalvovel.xbundleapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import xbserver.XbServer;

/**
 * The host that starts the app the way Android does (not a test: surefire runs it only when named).
 * The server's stand-in first, then the application from the manifest, then the launcher activity,
 * or the link (-Dstart=numable://app/...), file to share (-Dstart=/path/file.numable) or activity
 * class (-Dstart=cn.dalvovel.xbundleapp.X) given, with -Dextras=k=v,k=v. It prints the screen (the
 * view tree with its texts and ids, the toasts and notifications shown, the placed widgets' drawings) and writes
 * target/screen-N.png; -Dsteps=tap:TEXT_OR_ID;hold:TEXT_OR_ID;type:ID=TEXT;wait:MS;back acts as a user would and
 * browser;scan:TEXT;pick:PATH;widget:PROVIDER;alarms;boot;start:... as the phone and other apps would, printing the screen
 * after each step (scan: alone reads the QR code a screen beneath shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(instrumentedPackages = "androidx.webkit", shadows = StartApp.NoWebViewApk.class)
public class StartApp {
    /** Robolectric's WebView has no WebView APK behind it, so androidx.webkit supports none of its features here. */
    @org.robolectric.annotation.Implements(value = androidx.webkit.WebViewFeature.class, isInAndroidSdk = false)
    public static class NoWebViewApk {
        @org.robolectric.annotation.Implementation
        protected static boolean isFeatureSupported(String feature) {
            return false;
        }
    }

    /** Each activity the host started, with what drives its lifecycle. */
    private static final Map<Activity, org.robolectric.android.controller.ActivityController<?>> started = new java.util.HashMap<>();
    private int shot;
    private int toasts;
    private final java.util.Set<Notification> notices = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** Each placed home-screen widget's id and the last line printed of its drawing. */
    private final java.util.TreeMap<Integer, String> widgets = new java.util.TreeMap<>();

    @Test
    public void start() throws Exception {
        String server = XbServer.start();
        System.out.println("server: " + server);
        Context ctx = RuntimeEnvironment.getApplication();
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class); // the manifest's startup provider: Robolectric creates none
        shadowOf(ctx.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true); // a phone has a camera
        TestKeyStore.install(); // and a key store: the sign-in tokens' store keeps them as on a phone
        AuthSessionTest.useTestStore(ctx);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance(); // and it is online
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        ConnectivityManager connectivity = ctx.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        backOptIn();
        Activity activity = launch(ctx, intentFor(ctx, System.getProperty("start", "")));
        java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<Integer> requestCodes = new java.util.ArrayDeque<>(); // each one's start, for its result
        String opened = null; // the last web address opened outside the app
        IntentForResult picker = null; // the document picker's open or save request and the activity that waits for it
        Activity pickerFrom = null;
        Uri shared = null; // the file offered to the share sheet
        show(activity);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("back")) {
                View window = top(activity);
                Object callback = window.getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback();
                back(window);
                // The activity's default callback asks the system, which finishes an activity that has another beneath it.
                if (callback == org.robolectric.util.ReflectionHelpers.getField(activity, "mDefaultBackCallback") && !below.isEmpty()) {
                    activity.finish();
                }
            } else if (step.startsWith("wait:")) {
                // Real time too, so the app's background threads get as far as the main looper's clock.
                for (long t = 0; t < Long.parseLong(step.substring(5)); t += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                }
            } else if (step.startsWith("tap:") || step.startsWith("hold:")) {
                boolean hold = step.startsWith("hold:");
                View v = find(top(activity), step.substring(step.indexOf(':') + 1));
                if (v == null) {
                    System.out.println("no view " + step.substring(step.indexOf(':') + 1));
                } else {
                    while (!(hold ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    if (!v.isEnabled()) {
                        System.out.println("not enabled: " + step.substring(step.indexOf(':') + 1)); // a touch on it goes nowhere
                    } else if (hold) {
                        v.performLongClick();
                    } else {
                        v.performClick();
                    }
                }
            } else if (step.equals("browser") && opened != null && opened.startsWith(server)) {
                // The browser loads the address, follows the server's redirects and hands the app's address it ends on back to the app.
                started.get(activity).pause();
                String url = opened;
                while (url != null && url.startsWith("http")) {
                    HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                    page.setInstanceFollowRedirects(false);
                    System.out.println("browser: " + page.getResponseCode() + " " + url);
                    url = page.getHeaderField("location") == null ? null : java.net.URI.create(url).resolve(page.getHeaderField("location")).toString();
                }
                System.out.println("browser: " + (url == null ? "stays on the page" : "back to the app: " + url));
                Intent back = url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
                List<ResolveInfo> takers = back == null ? List.of() : ctx.getPackageManager().queryIntentActivities(back, 0);
                if (!takers.isEmpty() && takers.get(0).activityInfo.name.equals(activity.getClass().getName())) {
                    started.get(activity).newIntent(back);
                } else if (!takers.isEmpty()) {
                    ctx.startActivity(back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                started.get(activity).resume();
                opened = null;
            } else if (step.startsWith("scan:") && activity instanceof SyncScanActivity) {
                // The camera decoded the text: the scanner's decode callback gets it. With no text, the camera is held to the
                // screen beneath showing a QR code (the TV's): zxing reads it from that screen's image.
                String text = step.substring(5);
                // the screen beneath front first: the dialog it shows (the share image's QR code), then its own window
                for (Activity a : below) {
                    for (View screen : new View[] {top(a), a.getWindow().getDecorView()}) {
                        String read = text.isEmpty() ? TvModeTest.qrText(screen) : null;
                        text = read != null ? read : text;
                    }
                }
                System.out.println("scanned: " + text);
                ((SyncScanActivity) activity).handleScanResult(((SyncScanActivity) activity).barcodeView, text);
            } else if (step.startsWith("pick:") && picker == null && shared != null) {
                // The share sheet's save-to-files target keeps the shared file there.
                try (java.io.InputStream in = ctx.getContentResolver().openInputStream(shared)) {
                    java.nio.file.Files.copy(in, new File(step.substring(5)).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                shared = null;
            } else if (step.startsWith("pick:") && picker != null) {
                // The document picker answers the open or save request with the file.
                File picked = new File(step.substring(5));
                if (Intent.ACTION_CREATE_DOCUMENT.equals(picker.intent.getAction())) {
                    picked.createNewFile();
                }
                shadowOf(pickerFrom).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked.getAbsoluteFile())));
                picker = null;
            } else if (step.startsWith("widget:")) {
                // A launcher places a home-screen widget: a new id bound to the provider, the configure activity it names
                // started, then the update and the options delivered to that provider alone.
                ComponentName provider = new ComponentName(ctx, getClass().getPackage().getName() + "." + step.substring(7));
                int id = bindWidget(ctx, provider);
                ComponentName configure = AppWidgetManager.getInstance(ctx).getAppWidgetInfo(id).configure;
                if (configure != null) {
                    below.push(activity);
                    requestCodes.push(-1);
                    started.computeIfPresent(activity, (a, c) -> c.pause());
                    activity = launch(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(configure)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                }
                // Robolectric would hand a broadcast naming the provider to all providers whose filter matches: this one gets it alone.
                BroadcastReceiver one = (BroadcastReceiver) Class.forName(provider.getClassName()).getDeclaredConstructor().newInstance();
                deliver(one, ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
                deliver(one, ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS,
                                AppWidgetManager.getInstance(ctx).getAppWidgetOptions(id)));
            } else if (step.equals("alarms")) {
                // The clock runs to the next alarm the app set: AlarmManager delivers its PendingIntent.
                ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
                ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
                System.out.println(next == null ? "no alarm set" : "alarm at " + new java.util.Date(next.getTriggerAtMs()) + ": " + shadowOf(next.operation).getSavedIntent());
                if (next != null) {
                    alarms.fireAlarm(next);
                }
            } else if (step.equals("boot")) {
                // A restart drops every alarm; then the system tells the receivers that want it that the phone booted.
                AlarmManager alarms = ctx.getSystemService(AlarmManager.class);
                shadowOf(alarms).getScheduledAlarms().forEach(a -> alarms.cancel(a.operation));
                ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                View v = find(top(activity), kv[0]);
                if (v instanceof EditText) {
                    ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
                }
            } else if (step.startsWith("start:")) {
                // Another app starts the app over what is in front: the launcher's icon (start:), a link or a file shared.
                below.push(activity);
                requestCodes.push(-1);
                started.computeIfPresent(activity, (a, c) -> c.pause());
                activity = launch(ctx, intentFor(ctx, step.substring(6)));
            } else {
                System.out.println("nothing takes " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands the started activities back last first: they come up in the order the app started them.
            for (List<IntentForResult> starts; !(starts = startedInOrder(activity)).isEmpty(); ) {
                for (IntentForResult s : starts) {
                    if (s.intent.getComponent() == null && ctx.getPackageManager().queryIntentActivities(s.intent, 0).isEmpty()) {
                        System.out.println("outside the app: " + s.intent + (s.intent.getData() != null ? " " + s.intent.getDataString() : ""));
                        if (Intent.ACTION_VIEW.equals(s.intent.getAction())) {
                            opened = s.intent.getDataString();
                        } else if (String.valueOf(s.intent.getAction()).endsWith("_DOCUMENT")) {
                            picker = s;
                            pickerFrom = activity;
                        } else if (Intent.ACTION_CHOOSER.equals(s.intent.getAction())) {
                            shared = s.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
                        }
                    } else {
                        below.push(activity);
                        requestCodes.push(s.requestCode);
                        started.computeIfPresent(activity, (a, c) -> c.pause()); // the new one covers it
                        activity = launch(ctx, s.intent);
                    }
                }
            }
            // A finished activity's result goes to the one beneath when that one started it for a result, as Android hands it
            // on, and that one is resumed; the finished one is paused, stopped and destroyed (the last one too: the app has
            // left the screen).
            while (activity.isFinishing() && started.containsKey(activity)) {
                System.out.println("finished: " + activity.getClass().getName());
                Activity done = activity;
                if (!below.isEmpty()) {
                    activity = below.pop();
                    int requestCode = requestCodes.pop();
                    if (requestCode >= 0) {
                        shadowOf(activity).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    if (!activity.isFinishing()) {
                        started.get(activity).resume();
                    }
                }
                started.remove(done).pause().stop().destroy();
            }
            show(activity);
        }
        XbServer.stop();
    }

    private static Intent intentFor(Context ctx, String start) {
        Intent intent;
        if (start.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (start.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
        } else if (new File(start).exists()) {
            intent = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(start)));
        } else {
            intent = new Intent().setClassName(ctx, start);
        }
        intent.setPackage(ctx.getPackageName());
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) {
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (v.equals("true") || v.equals("false")) {
                    intent.putExtra(k, Boolean.parseBoolean(v));
                } else if (v.matches("-?\\d{1,9}")) {
                    intent.putExtra(k, Integer.parseInt(v));
                } else {
                    intent.putExtra(k, v);
                }
            }
        }
        return intent;
    }

    private static List<IntentForResult> startedInOrder(Activity activity) {
        java.util.LinkedList<IntentForResult> order = new java.util.LinkedList<>();
        for (IntentForResult s; (s = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            order.addFirst(s);
        }
        return order;
    }

    /** A new widget id bound to the provider, with the configure activity and the sizes its appwidget-provider file gives. */
    private int bindWidget(Context ctx, ComponentName provider) throws Exception {
        android.content.pm.ActivityInfo receiver = ctx.getPackageManager().getReceiverInfo(provider, android.content.pm.PackageManager.GET_META_DATA);
        android.content.res.XmlResourceParser xml = ctx.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
        }
        android.content.res.TypedArray declared = ctx.obtainStyledAttributes(android.util.Xml.asAttributeSet(xml),
                new int[] {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.configure});
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.configure = declared.getString(2) == null ? null : new ComponentName(ctx, declared.getString(2));
        float density = ctx.getResources().getDisplayMetrics().density;
        Bundle options = new Bundle(); // the launcher's cells hold it at its smallest size
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, (int) (declared.getDimension(0, 0) / density));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, (int) (declared.getDimension(0, 0) / density));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, (int) (declared.getDimension(1, 0) / density));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, (int) (declared.getDimension(1, 0) / density));
        declared.recycle();
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        if (manager.getInstalledProviders().stream().noneMatch(p -> p.provider.equals(provider))) {
            shadowOf(manager).addInstalledProvider(info);
        }
        int id = widgets.isEmpty() ? 1 : widgets.lastKey() + 1;
        widgets.put(id, "");
        shadowOf(manager).bindAppWidgetId(id, provider);
        manager.updateAppWidgetOptions(id, options);
        return id;
    }

    /** A broadcast to one receiver as the system delivers it, with the pending result its goAsync takes. */
    private static void deliver(BroadcastReceiver receiver, Context ctx, Intent intent) {
        receiver.setPendingResult(ReflectionHelpers.callStaticMethod(org.robolectric.shadows.ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null), ClassParameter.from(Bundle.class, null),
                ClassParameter.from(boolean.class, false)));
        receiver.onReceive(ctx, intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Context ctx, Intent intent) throws Exception {
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (cls == null) {
            List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no activity takes " + intent);
            }
            cls = found.get(0).activityInfo.name;
        }
        System.out.println("activity: " + cls);
        org.robolectric.android.controller.ActivityController<?> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent);
        shadowOf(controller.get()).setIsTaskRoot(started.isEmpty()); // started while another of the app stands: not the task's root
        controller.setup();
        started.put(controller.get(), controller);
        return controller.get();
    }

    private void show(Activity activity) throws Exception {
        Context ctx = activity.getApplicationContext();
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        for (Notification n : shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notices.add(n)) {
                System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT) + " (" + n.getChannelId() + ")");
            }
        }
        for (Map.Entry<Integer, String> w : widgets.entrySet()) {
            // What the widget shows now, when it changed: its picture, its texts and what a tap on it starts.
            View drawn = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(w.getKey());
            if (drawn == null) {
                continue;
            }
            StringBuilder line = new StringBuilder("widget " + w.getKey() + " " + AppWidgetManager.getInstance(ctx).getAppWidgetInfo(w.getKey()).provider.getClassName() + ":");
            java.util.ArrayList<View> images = new java.util.ArrayList<>();
            collect(drawn, "ImageView", images);
            for (View i : images) {
                if (((ImageView) i).getDrawable() instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) ((ImageView) i).getDrawable()).getBitmap();
                    line.append(" bitmap ").append(b.getWidth()).append('x').append(b.getHeight());
                }
            }
            if (drawn.getContentDescription() != null) {
                line.append(" \"").append(drawn.getContentDescription()).append('"');
            }
            drawn.performClick();
            IntentForResult tap = shadowOf(activity).getNextStartedActivityForResult();
            line.append(", tap: ").append(tap == null ? "nothing" : tap.intent.toUri(0));
            if (!line.toString().equals(w.getValue())) {
                System.out.println(line);
                print(drawn, "  ");
                w.setValue(line.toString());
            }
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        if (top(activity) != root) {
            System.out.println("dialog/popup:");
            print(top(activity), "  ");
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The manifest's android:enableOnBackInvokedCallback, which Robolectric's package parser doesn't read. */
    static void backOptIn() throws java.io.IOException {
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()));
        org.robolectric.shadows.ShadowApplication.setEnableOnBackInvokedCallback(manifest.contains("android:enableOnBackInvokedCallback=\"true\""));
    }

    /** Back as Android hands it on: to the front window's top back callback (an overlay's, the activity's or the system's). */
    static void back(View window) {
        window.getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
    }

    /** The showing dialog's (or popup's) window if one stands in front of the activity (its own: one of an activity beneath stays beneath), else the activity's. */
    private static View top(Activity activity) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownedBy(shown.get(i).getContext(), activity)) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return popup != null && popup.isShowing() && ownedBy(popup.getContentView().getContext(), activity) ? popup.getContentView() : activity.getWindow().getDecorView();
    }

    /** Whether the context is the activity or wraps it. */
    private static boolean ownedBy(Context c, Activity activity) {
        while (c != activity && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == activity;
    }

    /** The visible view whose id name or text is the given word; @Class:N is the Nth visible view of that class. */
    private static View find(View v, String word) {
        if (word.startsWith("@")) {
            String[] cn = word.substring(1).split(":");
            java.util.ArrayList<View> all = new java.util.ArrayList<>();
            collect(v, cn[0], all);
            int n = cn.length > 1 ? Integer.parseInt(cn[1]) : 1;
            return n <= all.size() ? all.get(n - 1) : null;
        }
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (word.equals(idName(v)) || (v instanceof TextView && word.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), word);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void collect(View v, String cls, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getClass().getSimpleName().equals(cls)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }
}
