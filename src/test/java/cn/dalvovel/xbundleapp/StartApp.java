package cn.dalvovel.xbundleapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import xbserver.XbServer;

/**
 * The host that starts the app the way Android does (not a test: surefire runs it only when named).
 * The server's stand-in first, then the application from the manifest, then the launcher activity,
 * or the link (-Dstart=numable://app/...), file to share (-Dstart=/path/file.numable) or activity
 * class (-Dstart=cn.dalvovel.xbundleapp.X) given, with -Dextras=k=v,k=v. It prints the screen (the
 * view tree with its texts and ids) and writes target/screen-N.png; -Dsteps=tap:TEXT_OR_ID;type:ID=TEXT;wait:MS;back
 * acts as a user would, printing the screen after each step.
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

    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("server: " + XbServer.start());
        Context ctx = RuntimeEnvironment.getApplication();
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class); // the manifest's startup provider: Robolectric creates none
        shadowOf(ctx.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true); // a phone has a camera
        backOptIn();
        Activity activity = launch(ctx, intentFor(ctx, System.getProperty("start", "")));
        java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<Integer> requestCodes = new java.util.ArrayDeque<>(); // each one's start, for its result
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
            } else if (step.startsWith("tap:")) {
                View v = find(top(activity), step.substring(4));
                if (v == null) {
                    System.out.println("no view " + step.substring(4));
                } else {
                    while (!v.isClickable() && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    v.performClick();
                }
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                View v = find(top(activity), kv[0]);
                if (v instanceof EditText) {
                    ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult started;
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                Intent next = started.intent;
                if (next.getComponent() == null && ctx.getPackageManager().queryIntentActivities(next, 0).isEmpty()) {
                    System.out.println("outside the app: " + next);
                } else {
                    below.push(activity);
                    requestCodes.push(started.requestCode);
                    activity = launch(ctx, next);
                }
            }
            // A finished activity's result goes to the one beneath when that one started it for a result, as Android hands it on.
            while (activity.isFinishing()) {
                System.out.println("finished: " + activity.getClass().getName());
                if (below.isEmpty()) {
                    break;
                }
                Activity done = activity;
                activity = below.pop();
                int requestCode = requestCodes.pop();
                if (requestCode >= 0) {
                    shadowOf(activity).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    shadowOf(Looper.getMainLooper()).idle();
                }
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
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup().get();
    }

    private void show(Activity activity) throws Exception {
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

    /** The showing dialog's (or popup's) window if one stands in front of the activity, else the activity's. */
    private static View top(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return popup != null && popup.isShowing() ? popup.getContentView() : activity.getWindow().getDecorView();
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
