/*
 * Static helpers shared by the UI code: small float and int arithmetic, building text through
 * StringBuilder, creating LinearLayouts and GradientDrawables, applying text colour and padding,
 * and naming an integer data-source code. Each method is independent and keeps no state; the
 * builder helpers change the StringBuilder passed to them.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.utils.Log;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtils {
    /**
     * Multiplies f by the int converted to float; scaleBy(2.5f, 4) returns 10.0.
     */
    public static float scaleBy(float f, int parseFloat) {
        return Integer.valueOf(parseFloat).floatValue() * f;
    }

    /**
     * The context is only checked for null, with str naming it in the error; the result is i as a
     * float, so 12 gives 12.0.
     */
    public static float dpOf(int i, Context context, String str) {
        Intrinsics.checkNotNull(context, str);
        return Integer.valueOf(i).floatValue();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and then the
     * text colour is left unchanged.
     */
    public static float applyTextColor(String str, TextView textView, int i) {
        textView.setTextColor(Color.parseColor(str));
        return Integer.valueOf(i).floatValue();
    }

    /**
     * computeUInt32SizeNoTag gives the varint byte length of i, from 1 to 5; with i = 300 that is
     * 2, so sumOfThree(300, 3, 4) returns 9.
     */
    public static int sumOfThree(int i, int i2, int i3) {
        return com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeUInt32SizeNoTag(i) + i2 + i3;
    }

    public static int sumOfFour(int i, int i2, int i3, int i4) {
        return com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeUInt32SizeNoTag(i) + i2 + i3 + i4;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false; hashFlagged(0, 31, true) returns
     * 1231 * 31 = 38161, and large values wrap on int overflow.
     */
    public static int hashFlagged(int i, int i2, boolean z) {
        return (Boolean.hashCode(z) + i) * i2;
    }

    /**
     * Both view and outline must be non-null, with the strings naming them in the error; only the
     * view's current width is returned.
     */
    public static int checkedWidth(View view, String str, Outline outline, String str2) {
        Intrinsics.checkNotNullParameter(view, str);
        Intrinsics.checkNotNullParameter(outline, str2);
        return view.getWidth();
    }

    /**
     * Adds i to the map's hash and multiplies by i2, wrapping on int overflow.
     */
    public static int hashMapMix(Map map, int i, int i2) {
        return (map.hashCode() + i) * i2;
    }

    /**
     * i is one of GradientDrawable's shape constants, such as RECTANGLE or OVAL.
     */
    public static GradientDrawable createShapeDrawable(int i) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(i);
        return drawable;
    }

    /**
     * The returned drawable is a new, empty GradientDrawable; the layout only receives the
     * padding.
     */
    public static GradientDrawable applyLayoutPadding(LinearLayout linearLayout, int i, int i2, int i3, int i4) {
        linearLayout.setPadding(i, i2, i3, i4);
        return new GradientDrawable();
    }

    public static GradientDrawable applyTextPadding(TextView textView, int i, int i2, int i3, int i4) {
        textView.setPadding(i, i2, i3, i4);
        return new GradientDrawable();
    }

    /**
     * i is a LinearLayout orientation, HORIZONTAL (0) or VERTICAL (1).
     */
    public static LinearLayout createOrientedLayout(Activity activity, int i) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(i);
        return linearLayout;
    }

    public static LinearLayout createGravityLayout(Activity activity, int i, int i2) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(i);
        linearLayout.setGravity(i2);
        return linearLayout;
    }

    /**
     * The view, adapter, layout manager and context are each appended through their toString, so a
     * missing adapter shows as null; sb is changed as well as returned.
     */
    public static String appendRecyclerText(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return sb.toString();
    }

    public static String appendFlagAndText(String str, StringBuilder sb, boolean z) {
        sb.append(z);
        sb.append(str);
        return sb.toString();
    }

    /**
     * newBuilder("w=", 3, ",h=", 4, "") yields a builder holding w=3,h=4.
     */
    public static StringBuilder newBuilder(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder(str).append(i).append(str2).append(i2).append(str3);
    }

    public static StringBuilder concatThree(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3);
    }

    public static StringBuilder concatFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    // Any non-null value is rejected as an invalid cast.
    public static void castNotNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * A null exception message is appended as the text null; the whole builder is logged as an
     * error under tag str.
     */
    public static void logException(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        Log.e(str, sb.toString());
    }

    public static void styleText(String str, TextView textView, int i) {
        textView.setTextColor(Color.parseColor(str));
        textView.setMaxLines(i);
    }

    /**
     * Changes sb in place and returns nothing, so the caller keeps using its own reference.
     */
    public static void appendInts(StringBuilder sb, int i, String str, int i2, String str2) {
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    public static void appendFour(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    /**
     * Same sum as sumOfFour: the varint size of i plus the other three values.
     */
    public static int sumWithProtoSize(int i, int i2, int i3, int i4) {
        return com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeUInt32SizeNoTag(i) + i2 + i3 + i4;
    }

    /**
     * Codes 1 to 5 map to names, for example 3 gives DATA_DISK_CACHE; any other code returns the
     * four-letter string null, not a null reference.
     */
    public static String dataSourceName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return "null";
                        }
                        return "MEMORY_CACHE";
                    }
                    return "RESOURCE_DISK_CACHE";
                }
                return "DATA_DISK_CACHE";
            }
            return "REMOTE";
        }
        return "LOCAL";
    }
}
