package com.bumptech.glide;

import android.animation.TimeInterpolator;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import androidx.core.view.WindowCompat;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.motion.MotionUtils;
import com.google.zxing.common.detector.MathUtils;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

/**
 * The app's own small platform steps (threads, theme colours and motion, window insets, picked
 * images), each handing on to the library that does the work (not part of Glide: only the package
 * name is shared).
 */
public final class d_2 {
    private d_2() {
    }

    /**
     * Starts a new thread running the block. The mask tells which of thread {}'s arguments the
     * caller left at their defaults; only the name is ever given (null when left out).
     */
    @SuppressWarnings("unchecked")
    public static Thread B0(int mask, Function0 block, String name) {
        return ThreadsKt.thread(true, false, null, (mask & 8) != 0 ? null : name, -1, block);
    }

    /** The theme's duration attribute, or the default. */
    public static int u0(Context context, int attr, int defaultDuration) {
        return MotionUtils.resolveThemeDuration(context, attr, defaultDuration);
    }

    /** The theme's interpolator attribute, or the default. */
    public static TimeInterpolator v0(Context context, int attr, TimeInterpolator defaultInterpolator) {
        return MotionUtils.resolveThemeInterpolator(context, attr, defaultInterpolator);
    }

    /** The theme's colour attribute, or the default colour. */
    public static int e0(Context context, int attr, int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    /** The colour attribute of the view's theme. */
    public static int f0(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static void x0(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }

    /** Distance between two points. */
    public static float Z(int aX, int aY, int bX, int bY) {
        return MathUtils.distance(aX, aY, bX, bY);
    }

    /**
     * A picked image as the value an image field stores: a data URI
     * ("data:image/png;base64,PAYLOAD") of the bytes the resolver reads from the uri. The field's
     * props are not read here.
     */
    public static String c0(ContentResolver resolver, Uri uri, Object props) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String mime = resolver.getType(uri);
        if (mime == null) {
            mime = "image/*";
        }
        return "data:" + mime + ";base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
