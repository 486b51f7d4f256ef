package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Small view-building, string and hash steps shared by the screens. The ones ViewUtils already
 * holds are handed on to it.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    // ── sizes ──

    /** n dp in pixels at the given density, e.g. dp(3.0f, 8) is 24. */
    public static float dp(float density, int n) {
        return ViewUtils.scaleBy(density, n);
    }

    public static float scaleBy(float f, int n) {
        return ViewUtils.scaleBy(f, n);
    }

    // ── views ──

    public static LinearLayout createOrientedLayout(Activity activity, int orientation) {
        return ViewUtils.createOrientedLayout(activity, orientation);
    }

    public static LinearLayout createGravityLayout(Activity activity, int orientation, int gravity) {
        return ViewUtils.createGravityLayout(activity, orientation, gravity);
    }

    public static LinearLayout createLinearLayout(Context context, int orientation, int gravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
        return layout;
    }

    public static LinearLayout linearLayout(Context context, int orientation, int gravity) {
        return createLinearLayout(context, orientation, gravity);
    }

    /** A new GradientDrawable of the given shape (0 rectangle, 1 oval). */
    public static GradientDrawable createShapeDrawable(int shape) {
        return ViewUtils.createShapeDrawable(shape);
    }

    public static GradientDrawable shapeDrawable(int shape) {
        return ViewUtils.createShapeDrawable(shape);
    }

    public static GradientDrawable gradientDrawable(int shape) {
        return ViewUtils.createShapeDrawable(shape);
    }

    public static GradientDrawable createGradientDrawable(int shape) {
        return ViewUtils.createShapeDrawable(shape);
    }

    /** Sets the layout's padding and returns a new drawable for the caller to style. */
    public static GradientDrawable applyLayoutPadding(LinearLayout layout, int left, int top, int right, int bottom) {
        return ViewUtils.applyLayoutPadding(layout, left, top, right, bottom);
    }

    public static GradientDrawable layoutBackground(LinearLayout layout, int left, int top, int right, int bottom) {
        return ViewUtils.applyLayoutPadding(layout, left, top, right, bottom);
    }

    public static GradientDrawable paddedBackground(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
        return new GradientDrawable();
    }

    /** Sets the text view's padding and returns a new drawable for the caller to style. */
    public static GradientDrawable applyTextPadding(TextView view, int left, int top, int right, int bottom) {
        return ViewUtils.applyTextPadding(view, left, top, right, bottom);
    }

    public static GradientDrawable textBackground(TextView view, int left, int top, int right, int bottom) {
        return ViewUtils.applyTextPadding(view, left, top, right, bottom);
    }

    public static GradientDrawable paddedTextBackground(TextView view, int left, int top, int right, int bottom) {
        return ViewUtils.applyTextPadding(view, left, top, right, bottom);
    }

    public static GradientDrawable padWithBackground(TextView view, int left, int top, int right, int bottom) {
        return ViewUtils.applyTextPadding(view, left, top, right, bottom);
    }

    /** Sets the text colour and returns n as a float, which callers scale into a gap. */
    public static float applyTextColor(String color, TextView view, int n) {
        return ViewUtils.applyTextColor(color, view, n);
    }

    /** Sets the text colour and the style (1 bold) on the view's typeface. */
    public static void styleText(String color, TextView view, int style) {
        view.setTextColor(Color.parseColor(color));
        view.setTypeface(view.getTypeface(), style);
    }

    // ── strings ──

    public static String appendFlagAndText(String tail, StringBuilder sb, boolean flag) {
        return ViewUtils.appendFlagAndText(tail, sb, flag);
    }

    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) {
        ViewUtils.appendFour(sb, a, b, c, d);
    }

    public static StringBuilder concatThree(String a, String b, String c) {
        return ViewUtils.concatThree(a, b, c);
    }

    // ── hash steps: (acc + field hash) * factor ──

    public static int hashFlagged(int acc, int factor, boolean flag) {
        return ViewUtils.hashFlagged(acc, factor, flag);
    }

    public static int hashBoolean(int acc, int factor, boolean flag) {
        return ViewUtils.hashFlagged(acc, factor, flag);
    }

    public static int hashWithBoolean(int acc, int factor, boolean flag) {
        return ViewUtils.hashFlagged(acc, factor, flag);
    }

    public static int mixFlag(int acc, int factor, boolean flag) {
        return ViewUtils.hashFlagged(acc, factor, flag);
    }

    public static int f(int acc, int factor, boolean flag) {
        return ViewUtils.hashFlagged(acc, factor, flag);
    }

    public static int hashMapMix(Map map, int acc, int factor) {
        return ViewUtils.hashMapMix(map, acc, factor);
    }

    public static int mixMap(Map map, int acc, int factor) {
        return ViewUtils.hashMapMix(map, acc, factor);
    }

    public static int mixHash(Object value, int acc, int factor) {
        return (value.hashCode() + acc) * factor;
    }
}
