/*
 * Turns a string into a Bitmap by one of two paths and caches the result. loadBitmap trims the
 * input and checks the shared cache. It then either fetches bytes for an id that
 * ComponentStore.byId resolves, or strips a data-URI prefix and whitespace and base64-decodes the
 * rest through decodeBase64. Either byte array goes to decodeScaled, which subsamples toward a
 * target size and applies the EXIF orientation. loadBitmapOrDrawable calls loadBitmap with the
 * 2048 default and falls back to a given drawable's bitmap. Decoding, fetching, EXIF and rotation
 * failures are caught and become a null or unrotated result.
 */
package app.zoom;

import app.contentref.FormDynamicOptions;
import app.contentref.ValidationDefaults;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;


import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import kotlin.Result;
import kotlin.ResultKt;

import util.ComponentStore;

import java.io.ByteArrayInputStream;

public final class BitmapLoader {
    /**
     * Process-wide cache shared by every loadBitmap call; only successfully decoded bitmaps are
     * put in it, under keys built in loadBitmap.
     */
    public static final ResolveContext cache = new ResolveContext(25165824, 0);

    // Tries the default, NO_WRAP, URL_SAFE and URL_SAFE|NO_WRAP flags in turn.
    public static final byte[] decodeBase64(String str) {
        Object attempt;
        Object attempt2;
        Object attempt3;
        Object attempt4;
        // Each attempt holds either the decoded array or a Result.Failure wrapping what
        // Base64.decode threw. A failure becomes null so the next flag set is tried, and null is
        // returned only if all four attempts throw.
        Object obj = null;
        try {
            attempt = Base64.decode(str, 0);
        } catch (Throwable th) {
            attempt = ResultKt.createFailure(th);
        }
        if (attempt instanceof Result.Failure) {
            attempt = null;
        }
        byte[] bArr = (byte[]) attempt;
        if (bArr == null) {
            try {
                attempt2 = Base64.decode(str, 2);
            } catch (Throwable th2) {
                attempt2 = ResultKt.createFailure(th2);
            }
            if (attempt2 instanceof Result.Failure) {
                attempt2 = null;
            }
            bArr = (byte[]) attempt2;
            if (bArr == null) {
                try {
                    attempt3 = Base64.decode(str, 8);
                } catch (Throwable th3) {
                    attempt3 = ResultKt.createFailure(th3);
                }
                if (attempt3 instanceof Result.Failure) {
                    attempt3 = null;
                }
                bArr = (byte[]) attempt3;
                if (bArr == null) {
                    try {
                        attempt4 = Base64.decode(str, 10);
                    } catch (Throwable th4) {
                        attempt4 = ResultKt.createFailure(th4);
                    }
                    if (!(attempt4 instanceof Result.Failure)) {
                        obj = attempt4;
                    }
                    bArr = (byte[]) obj;
                }
            }
        }
        return bArr;
    }

    public static final Bitmap decodeScaled(int i, byte[] bArr) {
        Object exif;
        // An empty array yields null before any decoding is attempted.
        if (bArr.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A target size of zero or less skips subsampling and decodes at full resolution.
        if (i > 0) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels; unreadable data leaves them non-positive, so the sample size
            // stays 1.
            options2.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options2);
            int i2 = options2.outWidth;
            int i3 = options2.outHeight;
            // For 5000x3000 with target 1000 the loop goes 1, 2, 4 and stops because 5000/8 = 625
            // and 3000/8 = 375 are both below 1000, so the 1250x750 decode keeps the larger side
            // at or above the target.
            int i4 = 1;
            if (i2 > 0 && i3 > 0 && i > 0) {
                // Doubles the sample size while either side would still reach the target after another halving
                while (i2 / (i4 * 2) >= i || i3 / (i4 * 2) >= i) {
                    i4 *= 2;
                }
            }
            options.inSampleSize = i4;
        }
        // This second pass decodes the pixels; null means BitmapFactory could not decode the
        // bytes.
        Bitmap bitmapDecodeByteArray2 = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
        if (bitmapDecodeByteArray2 == null) {
            return null;
        }
        Object exifValue = null;
        int iIntValue = 1;
        try {
            // Orientation is read from the same bytes; a missing tag gives 1 and any exception
            // also falls back to 1, leaving the bitmap unrotated.
            exif = Integer.valueOf(new ExifInterface(new ByteArrayInputStream(bArr)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
        } catch (Throwable th) {
            exif = ResultKt.createFailure(th);
        }
        if (!(exif instanceof Result.Failure)) {
            exifValue = exif;
        }
        Integer num = (Integer) exifValue;
        if (num != null) {
            iIntValue = num.intValue();
        }
        // EXIF orientation: 0 and 1 need no transform
        if (iIntValue != 0 && iIntValue != 1) {
            Matrix matrix = new Matrix();
            // Values 2 to 8 build the matching EXIF transform, with 5 and 7 mirroring after the
            // rotation because postScale follows postRotate; any other value returns the bitmap as
            // decoded.
            switch (iIntValue) {
                case 2:
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 3:
                    matrix.postRotate(180.0f);
                    break;
                case 4:
                    matrix.postScale(1.0f, -1.0f);
                    break;
                case 5:
                    matrix.postRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 6:
                    matrix.postRotate(90.0f);
                    break;
                case 7:
                    matrix.postRotate(270.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 8:
                    matrix.postRotate(270.0f);
                    break;
                default:
                    return bitmapDecodeByteArray2;
            }
            Object obj;
            try {
                // createBitmap with the matrix makes a new bitmap whose bounds follow the
                // transform, so the 90 and 270 degree cases swap width and height; if it throws,
                // the unrotated bitmap is kept.
                obj = Bitmap.createBitmap(bitmapDecodeByteArray2, 0, 0, bitmapDecodeByteArray2.getWidth(), bitmapDecodeByteArray2.getHeight(), matrix, true);
            } catch (Throwable th2) {
                obj = ResultKt.createFailure(th2);
            }
            if (!(obj instanceof Result.Failure)) {
                bitmapDecodeByteArray2 = (Bitmap) obj;
            }
        }
        return bitmapDecodeByteArray2;
    }

    public static final Bitmap loadBitmapOrDrawable(String str, Drawable drawable) {
        // Flag value 4 forces the 2048 target size; options are null, so a fetch uses the
        // defaults.
        Bitmap bitmapLoadBitmap = loadBitmap(str, null, 0, 4);
        if (bitmapLoadBitmap == null) {
            // The fallback applies only when loading fails and the drawable is a BitmapDrawable
            // holding a bitmap; other drawables give null, and the fallback bitmap is not cached.
            BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
            Bitmap bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
            if (bitmap != null) {
                if (bitmap.getConfig() != Bitmap.Config.HARDWARE) {
                    bitmapLoadBitmap = bitmap;
                } else {
                    // Hardware bitmaps are copied into a software ARGB_8888 bitmap
                    Object copy;
                    try {
                        // A hardware bitmap keeps its pixels in graphics memory, so a software
                        // copy is made; if copying throws, null is returned.
                        copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    } catch (Throwable th) {
                        copy = ResultKt.createFailure(th);
                    }
                    if (!(copy instanceof Result.Failure)) {
                        bitmapLoadBitmap = (Bitmap) copy;
                    }
                }
            }
        }
        return bitmapLoadBitmap;
    }

    // Bit 2 of flags drops the given options, bit 4 uses the default size of 2048.
    public static final Bitmap loadBitmap(String str, FormDynamicOptions options, int i, int flags) {
        Bitmap bitmap = null;
        if ((flags & 2) != 0) {
            options = null;
        }
        if ((flags & 4) != 0) {
            i = 2048;
        }
        // Input is trimmed and null becomes empty, so null or blank strings return null without
        // touching the cache.
        String data = str != null ? StringsKt.trim(str).toString() : null;
        if (data == null) {
            data = "";
        }
        if (data.length() != 0) {
            // The key combines hash, length and target size, so one string loaded at two sizes is
            // cached twice; for "abc" at 2048 it is 96354_3_2048.
            String key = data.hashCode() + "_" + data.length() + "_" + i;
            Bitmap cached = (Bitmap) cache.get(key);
            if (cached != null) {
                bitmap = cached;
            } else {
                if (data.length() != 0) {
                    // Strings that ComponentStore.byId resolves are fetched as bytes instead of
                    // being decoded as base64.
                    if (ComponentStore.byId(data) != null) {
                        if (options == null) {
                            // Missing options fall back to ValidationDefaults.DEFAULT_RULES before
                            // the fetch.
                            options = ValidationDefaults.DEFAULT_RULES;
                        }
                        Object fetched;
                        try {
                            // Any exception from the fetch becomes a failure, so the bitmap stays
                            // null.
                            fetched = (byte[]) X4.B_2.z(new FetchImageBytes(data, options, null));
                        } catch (Throwable th) {
                            fetched = ResultKt.createFailure(th);
                        }
                        byte[] bytes = (byte[]) (fetched instanceof Result.Failure ? null : fetched);
                        if (bytes != null) {
                            bitmap = decodeScaled(i, bytes);
                        }
                    } else {
                        // A data-URI prefix, matched case-insensitively, is cut up to the first
                        // comma; with no comma the string becomes empty and is rejected by the
                        // length check below.
                        if (StringsKt.startsWith(data, "data:image", true)) {
                            data = StringsKt.substringAfter(data, ',', "");
                        }
                        StringBuilder builder = new StringBuilder();
                        // Line breaks, spaces and tabs are removed so that wrapped base64 text
                        // still decodes.
                        for (int i2 = 0; i2 < data.length(); i2++) {
                            char cCharAt = data.charAt(i2);
                            if (cCharAt != '\n' && cCharAt != '\r' && cCharAt != ' ' && cCharAt != '\t') {
                                builder.append(cCharAt);
                            }
                        }
                        String string = builder.toString();
                        byte[] bArrDecodeBase64;
                        // Fewer than 16 characters after cleaning are not treated as image data.
                        if (string.length() < 16) {
                            bArrDecodeBase64 = null;
                        } else {
                            // Pads with '=' up to the next multiple of four, so 18 characters
                            // become 20 as (18 + 3) / 4 * 4; if every flag fails on the padded
                            // text, the unpadded text is tried.
                            bArrDecodeBase64 = decodeBase64(StringsKt.padEnd(string, (string.length() + 3) / 4 * 4, '='));
                            if (bArrDecodeBase64 == null) {
                                bArrDecodeBase64 = decodeBase64(string);
                            }
                        }
                        if (bArrDecodeBase64 != null) {
                            bitmap = decodeScaled(i, bArrDecodeBase64);
                        }
                    }
                }
                // Only successful decodes are cached, so failing inputs are loaded again on every
                // call.
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }
}
