/*
 * Collects static helpers and an abstract base for kotlinx.serialization decoders. The helpers
 * validate hyphen positions, HTTP header names and values, and HTTP or ICY status lines. They also
 * clamp numbers, resolve theme and alpha colors, and turn image source strings into ContentRef
 * objects. showImagePreview builds a zoomable image preview, either as a full-screen dialog or as
 * an overlay in a host layout; animateOutPreview and computeThumbnailTransform close that overlay.
 * In the decoder part, each element-level read checks its descriptor and forwards to the matching
 * single-value read, and those reads throw unless a subclass supplies them.
 */
package app.support;

import app.widget.HashMix;

import app.widget.HintEndAction;

import app.contentref.Base64Ref;
import app.contentref.ContentRef;
import app.contentref.FileRef;
import app.contentref.HttpRef;
import app.contentref.HttpsRef;

import app.ui.TaskRunnable;

import app.action.NamedElement;

import app.zoom.BitmapLoader;
import app.zoom.DismissClickListener;
import app.zoom.DismissListener;
import app.zoom.PreviewCallback;
import app.zoom.PreviewClickListener;
import app.zoom.ZoomImageView;

import cn.dalvovel.xbundleapp.ViewToggleAction;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Spliterators;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Implements both decoder interfaces and returns itself from a and B, so one instance serves as
 * both the value decoder and the structure decoder. Subclasses must supply the long, int, byte and
 * short reads (b, n, r, w) and the header, intent and activity-result methods.
 */
public abstract class BaseDecoder implements k5.b_2, k5.a_2 {
    public static Context applicationContext;
    public static Boolean cachedFlag;

    /**
     * Throws IllegalArgumentException with the index and the actual character when position i is
     * not '-'. An index outside the string fails in charAt with StringIndexOutOfBoundsException
     * before any message is built.
     */
    public static final void expectHyphenAt(int i, String str) {
        if (str.charAt(i) != '-') {
            StringBuilder messageWithIndex = HashMix.messageWithIndex("Expected '-' (hyphen) at index ", i, ", but was '");
            messageWithIndex.append(str.charAt(i));
            messageWithIndex.append('\'');
            throw new IllegalArgumentException(messageWithIndex.toString());
        }
    }

    /**
     * Multiplies by the display density and truncates toward zero, so density 1.5 and value 5 give
     * 7, not 8.
     */
    public static final int dpToPx(Context context, int value) {
        return (int) (context.getResources().getDisplayMetrics().density * value);
    }

    /**
     * Matcher.find(int) resets the matcher and searches from index i, so earlier find state is
     * discarded. Returns null when nothing matches from there on.
     */
    public static final U4.l_2 findMatchResult(Matcher matcher, int i, CharSequence charSequence) {
        if (matcher.find(i)) {
            return new U4.l_2(matcher, charSequence);
        }
        return null;
    }

    // Writes the low byteCount bytes of the value as pairs of hex digits, most significant byte first.
    public static final void hexEncodeLong(long j, byte[] outAddress, int outStart, int byteCount) {
        // i starts one past the last output slot. Each pass fills the two slots ending at i and
        // moves two places left, so the lowest byte lands at the end. Example: value 0x1234,
        // byteCount 2, outStart 0 writes byte 0x34 into slots 2 and 3, then 0x12 into slots 0 and
        // 1. The array must hold outStart + 2 * byteCount slots.
        int i = (byteCount * 2) + outStart;
        for (int i2 = 0; i2 < byteCount; i2++) {
            // Bits 8 to 15 of the looked-up entry go to the first slot of the pair and the low 8
            // bits go to the second.
            int i3 = U4.d_2.a[(int) (j & 255)];
            outAddress[i - 1] = (byte) i3;
            i -= 2;
            outAddress[i] = (byte) (i3 >> 8);
            j >>= 8;
        }
    }

    /**
     * b() is called on the backing field before j is read. When j is zero or less, the shared
     * z4.i.b instance is returned instead of the given builder.
     */
    public static z4.i unwrapIfEmpty(z4.i setBuilder) {
        z4.f_2 backing = setBuilder.a;
        backing.b();
        return backing.j <= 0 ? z4.i.b : setBuilder;
    }

    /**
     * An empty name throws. Every character must lie from '!' to 126 inclusive, which excludes
     * space, control characters and non-ASCII. "X-Id" passes; "X Id" fails at index 1 with 0x20.
     */
    public static void checkHeaderName(String str) {
        if (str.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if ('!' <= charAt) {
                if (charAt < 127) {
                    continue;
                }
            }
            String format = q5.b_2.g("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(charAt), Integer.valueOf(i), str);
            throw new IllegalArgumentException(format.toString());
        }
    }

    /**
     * Tab and characters from space to 126 are allowed, and an empty value passes. str2 is the
     * header name, used only in the message. "a\nb" fails at index 1 with 0x0a.
     */
    public static void checkHeaderValue(String str, String str2) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= 127)) {
                String format = q5.b_2.g("Unexpected char %#04x at %d in %s value", Integer.valueOf(charAt), Integer.valueOf(i), str2);
                // The value itself is left out of the message for sensitive headers.
                if (!q5.b_2.o(str2)) {
                    format = format.concat(": ".concat(str));
                }
                throw new IllegalArgumentException(format.toString());
            }
        }
    }

    /**
     * Returns f whenever f < f2 is false, which includes a NaN argument in either position.
     */
    public static float maxFloat(float f, float f2) {
        return f < f2 ? f2 : f;
    }

    public static int coerceAtLeastOne(int i) {
        if (i < 1) {
            return 1;
        }
        return i;
    }

    public static long maxLong(long j, long j2) {
        return j < j2 ? j2 : j;
    }

    public static double minDouble(double d, double d2) {
        return d > d2 ? d2 : d;
    }

    /**
     * An empty range, minimum above maximum, throws before the value is looked at. Otherwise the
     * value is clamped: 7.5 in [0, 5] gives 5, and -1 gives 0. A NaN value passes both comparisons
     * and comes back unchanged.
     */
    public static double coerceInDouble(double d, double d2, double d3) {
        if (d2 > d3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d3 + " is less than minimum " + d2 + ".");
        } else if (d < d2) {
            return d2;
        } else {
            return d > d3 ? d3 : d;
        }
    }

    /**
     * Same rules as coerceInDouble for floats: f2 is the minimum, f3 the maximum, and a reversed
     * range throws.
     */
    public static float coerceInFloat(float f, float f2, float f3) {
        if (f2 > f3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + f3 + " is less than minimum " + f2 + ".");
        } else if (f < f2) {
            return f2;
        } else {
            return f > f3 ? f3 : f;
        }
    }

    /**
     * Same rules as coerceInDouble for ints: 12 in [0, 10] gives 10, and a reversed range throws.
     */
    public static int coerceInInt(int i, int i2, int i3) {
        if (i2 > i3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + ".");
        } else if (i < i2) {
            return i2;
        } else {
            return i > i3 ? i3 : i;
        }
    }

    /**
     * Same rules as coerceInDouble for longs.
     */
    public static long coerceInLong(long j, long j2, long j3) {
        if (j2 > j3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + j3 + " is less than minimum " + j2 + ".");
        } else if (j < j2) {
            return j2;
        } else {
            return j > j3 ? j3 : j;
        }
    }

    /**
     * Computes C(i, i2). It multiplies i downward to the larger of i2 and i - i2, and divides by
     * 1, 2, … up to the smaller one between multiplications. After t steps the running value is a
     * product of t consecutive integers over t!, so every division is exact. Example C(5, 2): 5/1
     * = 5, then 5*4/2 = 10. The intermediate products must fit in an int.
     */
    public static int binomialCoefficient(int i, int i2) {
        int i3 = i - i2;
        // i4 is the next divisor. The second loop finishes any divisions left once the
        // multiplications stop.
        int i4 = 1;
        if (i3 > i2) {
            int tmp = i3;
            i3 = i2;
            i2 = tmp;
        }
        int i5 = 1;
        while (i > i2) {
            i5 *= i;
            if (i4 <= i3) {
                i5 /= i4;
                i4++;
            }
            i--;
        }
        while (i4 <= i3) {
            i5 /= i4;
            i4++;
        }
        return i5;
    }

    public static int scaleColorAlpha(int i, int i2) {
        // The new alpha is the old alpha times i2 / 255, in integer division. Alpha 200 with i2
        // 128 gives 25600 / 255 = 100. The color and that alpha go to E.a_2.f.
        return E.a_2.f(i, (i2 * Color.alpha(i)) / 255);
    }

    /**
     * Returns the name only for a NamedElement with a non-empty name. Other types, a null name or
     * "" give null. Only the length is checked, so a name of spaces is returned as is.
     */
    public static final String nonBlankStringOrNull(Object obj) {
        NamedElement element = obj instanceof NamedElement ? (NamedElement) obj : null;
        String n = element != null ? element.getName() : null;
        if (n == null || n.length() == 0) {
            return null;
        }
        return n;
    }

    /**
     * A resolved attribute that refers to a resource is read through context.getColor. Otherwise
     * its raw data is used as the color. An attribute that does not resolve yields the fallback
     * i2.
     */
    public static int resolveThemeColor(Context context, int i, int i2) {
        Integer num;
        TypedValue resolveAttribute2 = compat.ViewUtils.resolveAttribute2(context, i);
        if (resolveAttribute2 != null) {
            int i3 = resolveAttribute2.resourceId;
            if (i3 != 0) {
                num = Integer.valueOf(context.getColor(i3));
            } else {
                num = Integer.valueOf(resolveAttribute2.data);
            }
        } else {
            num = null;
        }
        return num != null ? num.intValue() : i2;
    }

    /**
     * Works like resolveThemeColor but has no fallback. The lookup gets the view's class name, and
     * getThemeValueOrThrow is relied on to fail when the attribute is missing.
     */
    public static int resolveViewColor(View view, int i) {
        Context context = view.getContext();
        TypedValue themeValueOrThrow = compat.ViewUtils.getThemeValueOrThrow(i, view.getContext(), view.getClass().getCanonicalName());
        int i2 = themeValueOrThrow.resourceId;
        return i2 != 0 ? context.getColor(i2) : themeValueOrThrow.data;
    }

    public static Object getParcelableCompat(Bundle bundle, String str) {
        // From API 34 the typed getParcelable filters by class. Older releases use the untyped
        // call and return null when the stored value is not an ActivityResult.
        if (Build.VERSION.SDK_INT >= 34) {
            return bundle.getParcelable(str, activityresult.ActivityResult.class);
        }
        Class<activityresult.ActivityResult> resultClass = activityresult.ActivityResult.class;
        Parcelable parcelable = bundle.getParcelable(str);
        return !resultClass.isInstance(parcelable) ? null : parcelable;
    }

    // Counts the width combinations that come before the given element widths.
    public static int countPartitions(int[] iArr, int i, boolean z) {
        // remainingTotal starts as the sum of all widths and shrinks by each element's width once
        // that element is passed.
        int remainingTotal = 0;
        for (int width : iArr) {
            remainingTotal += width;
        }
        int length = iArr.length;
        int element = 0;
        int value = 0;
        int narrowMask = 0;
        while (true) {
            int lastElement = length - 1;
            if (element >= lastElement) {
                return value;
            }
            // The current element's bit stays set while its candidate width is 1. It is cleared
            // after the first candidate, so narrowMask == 0 means no earlier element had width 1
            // and the current candidate is wider than 1.
            int bit = 1 << element;
            narrowMask |= bit;
            int elementWidth = 1;
            while (elementWidth < iArr[element]) {
                int rest = remainingTotal - elementWidth;
                int elementsLeft = length - element;
                int k = elementsLeft - 2;
                // The ways to split rest among the elementsLeft - 1 later elements, each at least
                // 1 wide, are C(rest - 1, elementsLeft - 2). Example widths {2, 1} with a large i:
                // element 0 tries width 1, rest = 2, C(1, 0) = 1, so the result is 1, counting {1,
                // 2}.
                int subValue = binomialCoefficient(rest - 1, k);
                // When z is set and no narrow element has appeared yet, splits in which every
                // later element is at least 2 wide are removed. There are C(rest - elementsLeft,
                // elementsLeft - 2) of them, and this applies only when rest leaves room for that.
                if (z && narrowMask == 0) {
                    int others = elementsLeft - 1;
                    if (rest - others >= others) {
                        subValue -= binomialCoefficient(rest - elementsLeft, k);
                    }
                }
                // With two or more later elements, splits in which one element exceeds the maximum
                // width i are removed. For each too-large width, the rest are counted by C(rest -
                // maxElement - 1, elementsLeft - 3), times the number of positions that element
                // could take.
                if (elementsLeft - 1 > 1) {
                    int lessValue = 0;
                    for (int maxElement = rest - k; maxElement > i; maxElement--) {
                        lessValue += binomialCoefficient(rest - maxElement - 1, elementsLeft - 3);
                    }
                    subValue -= (lastElement - element) * lessValue;
                } else if (rest > i) {
                    subValue--;
                }
                value += subValue;
                elementWidth++;
                narrowMask &= ~bit;
            }
            // On loop exit elementWidth equals iArr[element], so exactly this element's width
            // leaves the total.
            remainingTotal -= elementWidth;
            element++;
        }
    }

    /**
     * Maps each single-bit value 1 << n, for n from 0 to 8, to n. Zero, combined bits and values
     * above 256 throw.
     */
    public static int typeToIndex(int i) {
        switch (i) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException(j1.j_2.g(i, "type needs to be >= FIRST and <= LAST, type="));
        }
    }

    public static boolean isLightColor(int i) {
        // Color 0 is never light. Any other color is light when E.a_2.c returns more than 0.5.
        return (i == 0 || E.a_2.c(i) <= 0.5d) ? false : true;
    }

    public static boolean isMediaUri(Uri uri) {
        // Only content URIs whose authority is exactly "media" qualify. Null and every other
        // scheme or authority give false.
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static int blendColorAlpha(int i, float f, int i2) {
        // i2's alpha is scaled by f and rounded, so alpha 255 and f 0.5 give 128. The result and i
        // are passed to E.a_2.d.
        return E.a_2.d(E.a_2.f(i2, Math.round(Color.alpha(i2) * f)), i);
    }

    public static okhttp3.Headers headersOf(String... strArr) {
        // Names and values must alternate, so an odd count throws before any entry is looked at.
        if (strArr.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        // Working on a clone leaves the caller's array unchanged while each entry is replaced by
        // U4.r_2.e1(entry).toString(). A null entry throws.
        String[] strArr2 = (String[]) strArr.clone();
        int length = strArr2.length;
        for (int i = 0; i < length; i++) {
            String str = strArr2[i];
            if (str != null) {
                strArr2[i] = U4.r_2.e1(str).toString();
            } else {
                throw new IllegalArgumentException("Headers cannot be null");
            }
        }
        // This is the last even index up to length - 1, so each pair starts at an even index. Four
        // entries give 2, checking pairs at 0 and 2. An empty array gives -1, and the loop is
        // skipped.
        int progressionLastElement = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(0, strArr2.length - 1, 2);
        if (progressionLastElement >= 0) {
            int i2 = 0;
            while (true) {
                String str2 = strArr2[i2];
                String str3 = strArr2[i2 + 1];
                checkHeaderName(str2);
                checkHeaderValue(str3, str2);
                if (i2 == progressionLastElement) {
                    break;
                }
                i2 += 2;
            }
        }
        return okhttp3.Headers.of(strArr2);
    }

    /**
     * Accepts "HTTP/1.x CODE[ reason]" with x being 0 or 1, or "ICY CODE[ reason]". The code is
     * three digits at index 9 or 4. "HTTP/1.1 200 OK" gives HTTP_1_1, 200 and "OK". ICY lines keep
     * the HTTP_1_0 default. Any other layout throws ProtocolException.
     */
    public static okhttp3.internal.http.StatusLine parseStatusLine(String statusLine) throws ProtocolException {
        M4.j_2.e(statusLine, "statusLine");
        okhttp3.Protocol protocol = okhttp3.Protocol.HTTP_1_0;
        int i = 9;
        if (U4.z_2.x0(statusLine, "HTTP/1.", false)) {
            // Index 8 must be the space after the version, and index 7 holds the minor version
            // digit.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            int charAt = statusLine.charAt(7) - '0';
            if (charAt == 0) {
                protocol = okhttp3.Protocol.HTTP_1_0;
            } else if (charAt == 1) {
                protocol = okhttp3.Protocol.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
        } else if (U4.z_2.x0(statusLine, "ICY ", false)) {
            i = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        // i2 is one past the three-digit code. The code must fit entirely within the line, and
        // non-numeric digits turn into ProtocolException.
        int i2 = i + 3;
        if (statusLine.length() < i2) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        int parseInt;
        try {
            String substring = statusLine.substring(i, i2);
            M4.j_2.d(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            parseInt = Integer.parseInt(substring);
        } catch (NumberFormatException unused) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        String substring2;
        // Text after the code must start with a space, and the reason begins after it. A line that
        // ends right after the code gets an empty reason.
        if (statusLine.length() > i2) {
            if (statusLine.charAt(i2) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            substring2 = statusLine.substring(i + 4);
            M4.j_2.d(substring2, "this as java.lang.String).substring(startIndex)");
        } else {
            substring2 = "";
        }
        return new okhttp3.internal.http.StatusLine(protocol, parseInt, substring2);
    }

    public static ContentRef parseImageSource(String str) {
        ContentRef ref = null;
        String obj = str != null ? U4.r_2.e1(str).toString() : null;
        if (obj == null) {
            obj = "";
        }
        if (obj.length() == 0) {
            return null;
        }
        // "@[source]" is accepted as "@source".
        if (U4.z_2.x0(obj, "@[", false) && U4.z_2.r0(obj, "]", false)) {
            String substring = obj.substring(2, obj.length() - 1);
            M4.j_2.d(substring, "substring(...)");
            obj = "@".concat(substring);
        }
        String lowerCase = obj.toLowerCase(Locale.ROOT);
        M4.j_2.d(lowerCase, "toLowerCase(...)");
        if (U4.z_2.x0(lowerCase, "@file://", false)) {
            String substring2 = obj.substring(8);
            M4.j_2.d(substring2, "substring(...)");
            ref = new FileRef(substring2);
        } else if (U4.z_2.x0(lowerCase, "@base64://", false)) {
            String substring3 = obj.substring(10);
            M4.j_2.d(substring3, "substring(...)");
            return new Base64Ref(substring3);
        } else if (U4.z_2.x0(lowerCase, "@http://", false)) {
            Object result;
            try {
                // Only the leading '@' is dropped, so the URL keeps its scheme. A malformed URL
                // yields null rather than an exception.
                String substring4 = obj.substring(1);
                M4.j_2.d(substring4, "substring(...)");
                URL url = new URL(substring4);
                result = new HttpRef(url);
            } catch (Throwable th) {
                // Exceptions while building the URL are caught here. ref is set only when the
                // result is not a kotlin.Result.Failure, so a failure gives null.
                result = x4.a_2.b(th);
            }
            if (!(result instanceof kotlin.Result.Failure)) {
                ref = (ContentRef) result;
            }
        } else if (U4.z_2.x0(lowerCase, "@https://", false)) {
            Object result;
            try {
                String substring5 = obj.substring(1);
                M4.j_2.d(substring5, "substring(...)");
                URL url2 = new URL(substring5);
                result = new HttpsRef(url2);
            } catch (Throwable th2) {
                result = x4.a_2.b(th2);
            }
            if (!(result instanceof kotlin.Result.Failure)) {
                ref = (ContentRef) result;
            }
        }
        return ref;
    }

    public static org.jsoup.parser.Parser loaderOrDefault(org.jsoup.nodes.Node node) {
        // Uses the owner document's parser. A node without a document, or a document without a
        // parser, gets a new HTML parser.
        org.jsoup.nodes.Document document = node.ownerDocument();
        org.jsoup.parser.Parser parser = document != null ? document.parser() : null;
        return parser == null ? org.jsoup.parser.Parser.htmlParser() : parser;
    }

    public static Set singletonSetOf(Object obj) {
        // Collections.singleton returns an immutable set, so adding or removing throws.
        Set singleton = Collections.singleton(obj);
        M4.j_2.d(singleton, "singleton(...)");
        return singleton;
    }

    /**
     * Shows a zoomable preview. It is an overlay in the host FrameLayout from ViewUtils.findToastHost, or a
     * full-screen dialog when there is no host. Nothing is shown without a decoded bitmap or a
     * supported source.
     */
    public static void showImagePreview(final View anchor, final String str, final Drawable drawable) {
        M4.j_2.e(anchor, "anchor");
        kotlin.Pair host = compat.ViewUtils.findToastHost(anchor);
        FrameLayout frameLayout = host != null ? (FrameLayout) host.getFirst() : null;
        String str2 = "";
        if (frameLayout == null) {
            // No host layout: show the image in a full-screen dialog instead.
            if ((str != null && !U4.r_2.J0(str)) || drawable != null) {
                Context context = anchor.getContext();
                M4.j_2.d(context, "getContext(...)");
                // A decoded bitmap takes priority. Only when it is null is a URL fallback tried
                // further down.
                Bitmap loadBitmapOrDrawable = BitmapLoader.loadBitmapOrDrawable(str, drawable);
                if (loadBitmapOrDrawable != null) {
                    final Dialog management = new Dialog(context, 16973834);
                    FrameLayout frameLayout2 = new FrameLayout(context);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                    frameLayout2.setLayoutParams(layoutParams);
                    frameLayout2.setBackgroundColor(Color.parseColor("#F0000000"));
                    frameLayout2.setClickable(true);
                    frameLayout2.setFocusable(true);
                    ZoomImageView zoomImageView = new ZoomImageView(context);
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -1);
                    zoomImageView.setLayoutParams(layoutParams2);
                    zoomImageView.setImageBitmap(loadBitmapOrDrawable);
                    // The image tap and the close button both receive listener objects built
                    // around this same dialog.
                    zoomImageView.onViewTapListener = new DismissListener(management, 0);
                    frameLayout2.addView(zoomImageView);
                    final ImageButton imageButton = new ImageButton(context);
                    // The close button is a 32 dp square with a top margin of 32 dp and an end
                    // margin of 16 dp.
                    FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(dpToPx(context, 32), dpToPx(context, 32), 8388661);
                    layoutParams3.topMargin = dpToPx(context, 32);
                    layoutParams3.setMarginEnd(dpToPx(context, 16));
                    imageButton.setLayoutParams(layoutParams3);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(1);
                    gradientDrawable.setColor(Color.parseColor("#66000000"));
                    imageButton.setBackground(gradientDrawable);
                    imageButton.setImageResource(2131165347);
                    imageButton.setImageTintList(ColorStateList.valueOf(-1));
                    imageButton.setScaleType(ImageView.ScaleType.CENTER);
                    imageButton.setPadding(0, 0, 0, 0);
                    imageButton.setContentDescription(J0.f_2.l(context, 2131755092));
                    imageButton.setOnClickListener(new DismissClickListener(management, 0));
                    frameLayout2.addView(imageButton);
                    management.setContentView(frameLayout2);
                    Window window = management.getWindow();
                    if (window != null) {
                        window.clearFlags(2);
                        window.setLayout(-1, -1);
                    }
                    management.show();
                    return;
                }
                // Decoding failed. With no source string, str2 stays empty and nothing is shown,
                // even when a drawable was passed.
                if (str != null) {
                    str2 = U4.r_2.e1(str).toString();
                }
                if (str2.length() <= 0) {
                    return;
                }
                String input = U4.r_2.e1(str2).toString();
                // The dialog is built only when the source starts with one of these four prefixes.
                // Otherwise the method ends without showing anything.
                if (input.length() != 0 && (U4.z_2.x0(input, "http://", true) || U4.z_2.x0(input, "https://", true) || U4.z_2.x0(input, "content://", true) || U4.z_2.x0(input, "file://", true))) {
                    final Dialog management2 = new Dialog(context, 16973834);
                    FrameLayout frameLayout3 = new FrameLayout(context);
                    ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(-1, -1);
                    frameLayout3.setLayoutParams(layoutParams4);
                    frameLayout3.setBackgroundColor(Color.parseColor("#F0000000"));
                    frameLayout3.setClickable(true);
                    frameLayout3.setFocusable(true);
                    ZoomImageView zoomImageView2 = new ZoomImageView(context);
                    FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(-1, -1);
                    zoomImageView2.setLayoutParams(layoutParams5);
                    // The drawable is shown at once and is also the placeholder while the image
                    // request loads the source into the view.
                    if (drawable != null) {
                        zoomImageView2.setImageDrawable(drawable);
                    }
                    zoomImageView2.onViewTapListener = new DismissListener(management2, 1);
                    // The request is enqueued before the view joins the layout. Its result is
                    // delivered to zoomImageView2 through the target.
                    coil.ImageLoader imageLoader = coil.Coil.imageLoader(zoomImageView2.getContext());
                    coil.request.ImageRequest.Builder request = new coil.request.ImageRequest.Builder(zoomImageView2.getContext());
                    request.data(input);
                    request.target(zoomImageView2);
                    request.crossfade(true);
                    request.placeholder(drawable);
                    imageLoader.enqueue(request.build());
                    frameLayout3.addView(zoomImageView2);
                    final ImageButton imageButton2 = new ImageButton(context);
                    FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(dpToPx(context, 32), dpToPx(context, 32), 8388661);
                    layoutParams6.topMargin = dpToPx(context, 32);
                    layoutParams6.setMarginEnd(dpToPx(context, 16));
                    imageButton2.setLayoutParams(layoutParams6);
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setShape(1);
                    gradientDrawable2.setColor(Color.parseColor("#66000000"));
                    imageButton2.setBackground(gradientDrawable2);
                    imageButton2.setImageResource(2131165347);
                    imageButton2.setImageTintList(ColorStateList.valueOf(-1));
                    imageButton2.setScaleType(ImageView.ScaleType.CENTER);
                    imageButton2.setPadding(0, 0, 0, 0);
                    imageButton2.setContentDescription(J0.f_2.l(context, 2131755092));
                    imageButton2.setOnClickListener(new DismissClickListener(management2, 1));
                    frameLayout3.addView(imageButton2);
                    management2.setContentView(frameLayout3);
                    Window window2 = management2.getWindow();
                    if (window2 != null) {
                        window2.clearFlags(2);
                        window2.setLayout(-1, -1);
                    }
                    management2.show();
                }
            }
        } else {
            Bitmap loadBitmapOrDrawable2 = BitmapLoader.loadBitmapOrDrawable(str, drawable);
            if (str != null) {
                str2 = U4.r_2.e1(str).toString();
            }
            final FrameLayout frameLayout4 = frameLayout;
            // Same prefix test as in the dialog branch. A URL allows an overlay even when no
            // bitmap could be decoded.
            boolean startsWith = U4.z_2.x0(str2, "http://", true) || U4.z_2.x0(str2, "https://", true) || U4.z_2.x0(str2, "content://", true) || U4.z_2.x0(str2, "file://", true);
            if (loadBitmapOrDrawable2 == null && !startsWith) {
                return;
            }
            // Only one preview overlay at a time.
            if (frameLayout4.findViewWithTag("fc_image_preview") != null) {
                return;
            }
            Context context2 = frameLayout4.getContext();
            FrameLayout frameLayout5 = new FrameLayout(context2);
            // The tag is what the duplicate check above looks for, so it must stay identical to
            // the string searched there.
            frameLayout5.setTag("fc_image_preview");
            frameLayout5.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            frameLayout5.setClickable(true);
            frameLayout5.setFocusable(true);
            frameLayout5.setElevation(context2.getResources().getDisplayMetrics().density * 12.0f);
            final View view = new View(context2);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            // The scrim, image and button start fully transparent. The posted runnable at the end
            // receives all three.
            view.setBackgroundColor(Color.argb(239, 0, 0, 0));
            view.setAlpha(0.0f);
            ZoomImageView zoomImageView3 = new ZoomImageView(context2);
            zoomImageView3.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            if (loadBitmapOrDrawable2 != null) {
                zoomImageView3.setImageBitmap(loadBitmapOrDrawable2);
            } else if (drawable != null) {
                zoomImageView3.setImageDrawable(drawable);
            }
            zoomImageView3.setAlpha(0.0f);
            // The network load runs only when there is no bitmap, so a decoded image is never
            // replaced.
            if (loadBitmapOrDrawable2 == null) {
                coil.ImageLoader imageLoader2 = coil.Coil.imageLoader(zoomImageView3.getContext());
                coil.request.ImageRequest.Builder request2 = new coil.request.ImageRequest.Builder(zoomImageView3.getContext());
                request2.data(str2);
                request2.target(zoomImageView3);
                request2.crossfade(true);
                request2.placeholder(drawable);
                imageLoader2.enqueue(request2.build());
            }
            final ImageButton imageButton3 = new ImageButton(context2);
            FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(dpToPx(context2, 32), dpToPx(context2, 32), 8388661);
            // Unlike the dialog layout, the top margin here is 16 dp.
            layoutParams7.topMargin = dpToPx(context2, 16);
            layoutParams7.setMarginEnd(dpToPx(context2, 16));
            imageButton3.setLayoutParams(layoutParams7);
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setShape(1);
            gradientDrawable3.setColor(Color.parseColor("#66000000"));
            imageButton3.setBackground(gradientDrawable3);
            imageButton3.setImageResource(2131165347);
            imageButton3.setImageTintList(ColorStateList.valueOf(-1));
            imageButton3.setScaleType(ImageView.ScaleType.CENTER);
            imageButton3.setPadding(0, 0, 0, 0);
            imageButton3.setScaleX(0.8f);
            imageButton3.setScaleY(0.8f);
            imageButton3.setAlpha(0.0f);
            imageButton3.setContentDescription(J0.f_2.l(context2, 2131755092));
            // Order of addView sets stacking: the scrim is under the image and the button is on
            // top.
            frameLayout5.addView(view);
            frameLayout5.addView(zoomImageView3);
            frameLayout5.addView(imageButton3);
            frameLayout4.addView(frameLayout5);
            // Shared by every close path. animateOutPreview sets boolRef.a to true so a second
            // close request does nothing. objectRef.a holds the back-press callback so it can be
            // removed when closing.
            final M4.m_2 boolRef = new M4.m_2();
            final M4.r_2 objectRef = new M4.r_2();
            final FrameLayout frameLayout6 = frameLayout5;
            final ZoomImageView zoomImageView4 = zoomImageView3;
            // Image tap, close button and overlay click each get the same shared refs and views,
            // so any of them can start the same close sequence.
            zoomImageView4.onViewTapListener = new ViewToggleAction(boolRef, objectRef, view, imageButton3, zoomImageView3, anchor, frameLayout4, frameLayout5);
            imageButton3.setOnClickListener(new PreviewClickListener(boolRef, objectRef, view, imageButton3, zoomImageView3, anchor, frameLayout4, frameLayout5, 0));
            frameLayout6.setOnClickListener(new PreviewClickListener(boolRef, objectRef, view, imageButton3, zoomImageView3, anchor, frameLayout4, frameLayout5, 1));
            // Look for the hosting activity so that back presses close the preview.
            androidx.activity.ComponentActivity activity = null;
            Context context3 = context2;
            while (true) {
                // ContextWrapper layers are unwrapped until a ComponentActivity appears. Reaching a context
                // that is not a wrapper ends the search with none found.
                if (context3 instanceof ContextWrapper) {
                    if (context3 instanceof androidx.activity.ComponentActivity) {
                        activity = (androidx.activity.ComponentActivity) context3;
                        break;
                    }
                    context3 = ((ContextWrapper) context3).getBaseContext();
                } else {
                    break;
                }
            }
            if (activity != null) {
                PreviewCallback previewCallback = new PreviewCallback(boolRef, objectRef, view, imageButton3, zoomImageView4, anchor, frameLayout4, frameLayout6);
                androidx.activity.OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
                dispatcher.getClass();
                dispatcher.addCallback(previewCallback);
                // Stored after registration so that animateOutPreview can remove this callback.
                // Without an activity it stays unset and no back handling exists.
                objectRef.a = previewCallback;
            }
            // Posting delays the runnable until the overlay has been attached and laid out, so
            // view sizes are known when it runs.
            frameLayout6.post(new TaskRunnable(zoomImageView4, view, imageButton3, anchor, frameLayout4, 1));
        }
    }

    public static final void animateOutPreview(M4.m_2 boolRef, M4.r_2 objectRef, View view, ImageButton imageButton, ZoomImageView zoomImageView, View view2, FrameLayout frameLayout, FrameLayout frameLayout2) {
        // A true flag means closing has started. Returning keeps the animations and callback
        // removal from running twice.
        if (boolRef.a) {
            return;
        }
        boolRef.a = true;
        androidx.activity.OnBackPressedCallback backCallback = (androidx.activity.OnBackPressedCallback) objectRef.a;
        if (backCallback != null) {
            // Removing the back callback first means a later back press goes to other handlers
            // instead of this closing overlay.
            backCallback.remove();
        }
        // The target transform is computed before any animation starts, while the image still has
        // its current size and drawable.
        float[] computeThumbnailTransform = computeThumbnailTransform(view2, zoomImageView, frameLayout);
        view.animate().alpha(0.0f).setDuration(250L).start();
        imageButton.animate().alpha(0.0f).setDuration(125L).start();
        ViewPropertyAnimator setInterpolator = zoomImageView.animate().setDuration(250L).setInterpolator(new AccelerateDecelerateInterpolator());
        M4.j_2.d(setInterpolator, "setInterpolator(...)");
        // With a transform, the image shrinks and slides back onto the anchor. Without one, it
        // just fades out over the same 250 ms.
        if (computeThumbnailTransform != null) {
            setInterpolator.scaleX(computeThumbnailTransform[0]).scaleY(computeThumbnailTransform[0]).translationX(computeThumbnailTransform[1]).translationY(computeThumbnailTransform[2]);
        } else {
            setInterpolator.alpha(0.0f);
        }
        // The end action gets the overlay frame frameLayout2, not the host.
        setInterpolator.withEndAction(new HintEndAction(6, frameLayout2)).start();
    }

    // Returns {scale, translationX, translationY} that shrink the shown image back onto the anchor, or null.
    public static final float[] computeThumbnailTransform(View anchor, ZoomImageView zoomImageView, FrameLayout frameLayout) {
        RectF rectF = null;
        // Needs the anchor attached and both views laid out, since all the math uses measured
        // widths and window positions.
        if (!anchor.isAttachedToWindow() || anchor.getWidth() <= 0 || zoomImageView.getWidth() <= 0) {
            return null;
        }
        Drawable drawable = zoomImageView.getDrawable();
        if (drawable != null) {
            float intrinsicWidth = drawable.getIntrinsicWidth();
            if (intrinsicWidth > 0.0f) {
                float intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0.0f) {
                    if (zoomImageView.getWidth() > 0 && zoomImageView.getHeight() > 0) {
                        // Rebuilds the fit-center rectangle of the drawable. A 500x500 drawable in
                        // a 1000x2000 view scales by min(2, 4) = 2, giving 1000x1000 from y 500 to
                        // 1500.
                        float min = Math.min(zoomImageView.getWidth() / intrinsicWidth, zoomImageView.getHeight() / intrinsicHeight);
                        float f = intrinsicWidth * min;
                        float f2 = intrinsicHeight * min;
                        rectF = new RectF((zoomImageView.getWidth() - f) / 2.0f, (zoomImageView.getHeight() - f2) / 2.0f, (zoomImageView.getWidth() + f) / 2.0f, (zoomImageView.getHeight() + f2) / 2.0f);
                    }
                }
            }
        }
        if (rectF == null) {
            return null;
        }
        int[] iArr = new int[2];
        anchor.getLocationInWindow(iArr);
        int[] iArr2 = new int[2];
        frameLayout.getLocationInWindow(iArr2);
        // Anchor position is taken relative to the host layout by subtracting window coordinates.
        float f3 = iArr[0] - iArr2[0];
        float width = (anchor.getWidth() / 2.0f) + f3;
        float height = (anchor.getHeight() / 2.0f) + (iArr[1] - iArr2[1]);
        // max makes the scaled image cover the anchor in both directions. The translation moves
        // the view center onto the anchor center. Example: an anchor 100x50 at (20, 30) with the
        // rectangle above gives scale max(0.1, 0.05) = 0.1 and translation (70 - 500, 55 - 1000) =
        // (-430, -945).
        return new float[]{Math.max(anchor.getWidth() / rectF.width(), anchor.getHeight() / rectF.height()), width - (zoomImageView.getWidth() / 2.0f), height - (zoomImageView.getHeight() / 2.0f)};
    }

    public static R4.a_2 stepRange(R4.c_2 intRange, int i) {
        M4.j_2.e(intRange, "<this>");
        // The step must be positive. The new range keeps the same bounds and takes its direction
        // from the sign of the original range's c.
        if (i > 0) {
            return new R4.a_2(intRange.a_4, intRange.b, intRange.c > 0 ? i : -i);
        }
        throw new IllegalArgumentException("Step must be positive, was: " + i + '.');
    }

    public static Stream streamSequence(org.jsoup.nodes.Node node, Class cls) {
        // The stream is sequential and never parallel.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(new org.jsoup.nodes.NodeIterator(node, cls), 273), false);
    }

    public static R4.c_2 rangeUntil(int i, int i2) {
        // The half-open range [i, i2) is stored as the inclusive range i to i2 - 1. At
        // Integer.MIN_VALUE, i2 - 1 would wrap around, so the preset R4.c_2.d is returned instead.
        return i2 <= Integer.MIN_VALUE ? R4.c_2.d : new R4.c_2(i, i2 - 1, 1);
    }

    public abstract List readHeaderList(String str, List list);

    public abstract Intent buildIntent(Context context, Parcelable input);

    public void throwUnsupportedType() {
        // This method always throws. The "throw null" lines after its calls are never reached.
        throw new kotlinx.serialization.SerializationException(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(getClass()) + " can't retrieve untyped values");
    }

    @Override
    public k5.a_2 a(kotlinx.serialization.descriptors.SerialDescriptor descriptor) {
        M4.j_2.e(descriptor, "descriptor");
        return this;
    }

    @Override
    public abstract long b();

    /**
     * Element reads ignore index and forward to the single-value read after checking the
     * descriptor. c, d, h, j, k, l, p, z and A all follow this pattern.
     */
    @Override
    public double c(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return C();
    }

    /**
     * Returns null by default.
     */
    public androidx.activity.result.contract.ActivityResultContract.SynchronousResult buildPreview(Context context, Parcelable input) {
        return null;
    }

    @Override
    public int d(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return n();
    }

    @Override
    public boolean e() {
        // Boolean reads throw unless a subclass overrides them, and h forwards here, so boolean
        // elements fail the same way.
        throwUnsupportedType();
        throw null;
    }

    @Override
    public boolean f() {
        // i decodes whenever this returns true, so with this default it never returns null by
        // itself.
        return true;
    }

    @Override
    public char g() {
        throwUnsupportedType();
        throw null;
    }

    @Override
    public boolean h(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return e();
    }

    @Override
    public Object i(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index, kotlinx.serialization.DeserializationStrategy deserializer, Object obj) {
        M4.j_2.e(descriptor, "descriptor");
        M4.j_2.e(deserializer, "deserializer");
        // A subclass that makes f return false gets null for non-nullable targets and decodes only
        // nullable ones.
        if (deserializer.getDescriptor().isNullable() || f()) {
            return o(deserializer);
        }
        return null;
    }

    @Override
    public short j(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return w();
    }

    @Override
    public float k(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return y();
    }

    public abstract Object parseActivityResult(int resultCode, Intent intent);

    @Override
    public char l(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return g();
    }

    @Override
    public abstract int n();

    @Override
    public Object o(kotlinx.serialization.DeserializationStrategy deserializer) {
        M4.j_2.e(deserializer, "deserializer");
        // The deserializer is handed this decoder and pulls every value through the methods above.
        return deserializer.deserialize(this);
    }

    @Override
    public long p(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return b();
    }

    @Override
    public abstract byte r();

    @Override
    public int s(kotlinx.serialization.descriptors.SerialDescriptor enumDescriptor) {
        // Enum reads are not supported here and always throw after the descriptor check.
        M4.j_2.e(enumDescriptor, "enumDescriptor");
        throwUnsupportedType();
        throw null;
    }

    @Override
    public Object t(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index, kotlinx.serialization.DeserializationStrategy deserializer, Object obj) {
        M4.j_2.e(descriptor, "descriptor");
        M4.j_2.e(deserializer, "deserializer");
        return o(deserializer);
    }

    @Override
    public void u(kotlinx.serialization.descriptors.SerialDescriptor descriptor) {
        M4.j_2.e(descriptor, "descriptor");
    }

    @Override
    public k5.b_2 v(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        // An inline element is decoded by B, which returns this same instance for the element's
        // own descriptor.
        M4.j_2.e(descriptor, "descriptor");
        return B(descriptor.getElementDescriptor(index));
    }

    @Override
    public abstract short w();

    @Override
    public String x() {
        throwUnsupportedType();
        throw null;
    }

    @Override
    public float y() {
        throwUnsupportedType();
        throw null;
    }

    @Override
    public String z(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return x();
    }

    @Override
    public byte A(kotlinx.serialization.descriptors.SerialDescriptor descriptor, int index) {
        M4.j_2.e(descriptor, "descriptor");
        return r();
    }

    @Override
    public k5.b_2 B(kotlinx.serialization.descriptors.SerialDescriptor descriptor) {
        M4.j_2.e(descriptor, "descriptor");
        return this;
    }

    @Override
    public double C() {
        throwUnsupportedType();
        throw null;
    }
}
