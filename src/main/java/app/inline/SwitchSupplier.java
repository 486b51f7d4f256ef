/*
 * Puts several no-argument callbacks in one class; kind picks the branch and target is cast to the
 * object that branch needs. The largest branch, kind 3, decodes an image in up to three passes
 * over one buffered source. A bounds-only pass learns size, MIME type and natural config, an
 * optional EXIF read learns orientation, and the real decode then uses a sample size and density
 * scaling chosen from the requested size. A flip or rotation onto a new bitmap follows when
 * needed. Every Throwable, checked or not, leaves through sneakyThrow unwrapped, so callers see
 * the original exception type.
 */
package app.inline;

import app.action.OverlayRunnable;
import app.action.StatusOverlay;
import app.form.PaletteConfig;
import app.ui.FormEditorView;
import app.ui.TimePickerView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * No-argument callback whose behaviour is selected by {@code kind}; {@code target} is the
 * captured object the selected branch works on.
 */
public final class SwitchSupplier implements L4.a_2 {

    public final int kind;
    public final Object target;

    public SwitchSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object a() {
        try {
            // Shared return value for branches that run only for their side effect.
            kotlin.Unit unit = x4.u_2.a;
            switch (this.kind) {
                case 0:
                    return Boolean.valueOf(((NumberStepperView) this.target).updatingText);
                case 1:
                    TimePickerView timePicker = (TimePickerView) this.target;
                    // Zero-pads both fields to two digits, so hour 7 and minute 5 give "07:05".
                    // Locale.US keeps the digits ASCII whatever the device locale is.
                    return com.bumptech.glide.c_2.H(String.format(Locale.US, "%02d:%02d", Arrays.copyOf(new Object[]{timePicker.selectedHour, timePicker.selectedMinute}, 2)));
                case 2:
                    PaletteConfig.load((String) this.target);
                    return unit;
                case 3:
                    {
                        // Decodes the image with BitmapFactory, applying EXIF orientation, sampling and density scaling.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Q0.e decoder = (Q0.e) this.target;
                        coil.decode.ImageSource source = decoder.a;
                        okio.BufferedSource sourceData = source.source();
                        // The wrapper's field b is read after each pass and rethrown when set, so
                        // an error stored there during decoding surfaces as that exception instead
                        // of as a null bitmap.
                        Q0.b_2 exceptionCatchingSource = new Q0.b_2(sourceData);
                        C5.B_2 bufferedSource = H5.a_2.d(exceptionCatchingSource);
                        // Bounds-only pass: BitmapFactory fills outWidth, outHeight, outMimeType
                        // and outConfig without allocating pixels.
                        options.inJustDecodeBounds = true;
                        C5.B_2 boundsSource = H5.a_2.d(new C5.y_2(bufferedSource));
                        BitmapFactory.decodeStream(new C5.A_2(boundsSource), null, options);
                        Exception boundsError = exceptionCatchingSource.b;
                        if (boundsError != null) {
                            throw boundsError;
                        }
                        // Must be reset before the final decode, or it would again return no
                        // pixels.
                        options.inJustDecodeBounds = false;
                        String mimeType = options.outMimeType;
                        // Policy ordinal 0 never reads EXIF, 1 reads it only when the MIME type is
                        // known and listed in Q0.k_2.a, and 2 always reads it; any other ordinal
                        // throws.
                        int policy = decoder.d.ordinal();
                        Q0.h exifData;
                        resolveExif: {
                            if (policy != 0) {
                                if (policy != 1) {
                                    if (policy != 2) {
                                        throw new kotlin.NoWhenBranchMatchedException();
                                    }
                                } else if (mimeType == null || !Q0.k_2.a.contains(mimeType)) {
                                    // Under policy 1, an unknown or unlisted MIME type skips the
                                    // EXIF read and uses Q0.h.c.
                                    exifData = Q0.h.c;
                                    break resolveExif;
                                }
                                C5.B_2 exifSource = H5.a_2.d(new C5.y_2(bufferedSource));
                                C5.A_2 exifStream = new C5.A_2(exifSource);
                                D1.a_2 exifInput = new D1.a_2(exifStream);
                                androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(exifInput);
                                // A missing orientation tag reads as ORIENTATION_NORMAL, which
                                // falls to the default branch: no flip and no rotation.
                                int orientation = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);
                                // EXIF orientations 2, 4, 5 and 7 are the mirrored ones. The
                                // switch maps each orientation to its rotation: for example, 6
                                // gives 90 with no flip and 7 gives 90 with a flip.
                                boolean flipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5;
                                int rotation;
                                switch (orientation) {
                                    case 3:
                                    case 4:
                                        rotation = 180;
                                        break;
                                    case 5:
                                    case 8:
                                        rotation = 270;
                                        break;
                                    case 6:
                                    case 7:
                                        rotation = 90;
                                        break;
                                    default:
                                        rotation = 0;
                                        break;
                                }
                                // Q0.h is built from (flipped, rotation); below, its field a is
                                // read as the flip flag and b as the degrees.
                                exifData = new Q0.h(flipped, rotation);
                            } else {
                                exifData = Q0.h.c;
                            }
                        }
                        // Checked again because the EXIF read also went through the wrapped
                        // source.
                        Exception exifError = exceptionCatchingSource.b;
                        if (exifError != null) {
                            throw exifError;
                        }
                        options.inMutable = false;
                        coil.request.Options imageOptions = decoder.b;
                        ColorSpace colorSpace = imageOptions.getColorSpace();
                        if (colorSpace != null) {
                            options.inPreferredColorSpace = colorSpace;
                        }
                        options.inPremultiplied = imageOptions.getPremultipliedAlpha();
                        int rotationDegrees = exifData.b;
                        Bitmap.Config config = imageOptions.getConfig();
                        boolean isFlipped = exifData.a;
                        // The flip or rotation is later drawn through a software Canvas, which
                        // cannot draw a HARDWARE bitmap, so a null or HARDWARE config becomes
                        // ARGB_8888.
                        if ((isFlipped || rotationDegrees > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                            config = Bitmap.Config.ARGB_8888;
                        }
                        // RGB_565 drops alpha, so it is used only when allowed, only in place of
                        // ARGB_8888, and only for JPEG, which carries no alpha.
                        if (imageOptions.getAllowRgb565() && config == Bitmap.Config.ARGB_8888 && M4.j_2.a(options.outMimeType, "image/jpeg")) {
                            config = Bitmap.Config.RGB_565;
                        }
                        Bitmap.Config outConfig = options.outConfig;
                        Bitmap.Config halfFloatConfig = Bitmap.Config.RGBA_F16;
                        // A source whose natural config from the bounds pass is RGBA_F16 keeps
                        // that config unless HARDWARE was requested, so the extra precision is not
                        // lost.
                        options.inPreferredConfig = outConfig == halfFloatConfig && config != Bitmap.Config.HARDWARE ? halfFloatConfig : config;
                        coil.decode.ImageSource.Metadata metadata = source.getMetadata();
                        boolean isResourceMetadata = metadata instanceof coil.decode.ResourceMetadata;
                        Context context = imageOptions.getContext();
                        coil.size.Size size = imageOptions.getSize();
                        // A resource decoded at original size skips sampling and lets
                        // BitmapFactory scale from the resource density to the screen density.
                        if (isResourceMetadata && M4.j_2.a(size, coil.size.Size.ORIGINAL)) {
                            options.inSampleSize = 1;
                            options.inScaled = true;
                            options.inDensity = ((coil.decode.ResourceMetadata) metadata).getDensity();
                            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                        } else {
                            int outWidth = options.outWidth;
                            // A zero or negative size from the bounds pass turns off both sampling
                            // and scaling.
                            if (outWidth > 0) {
                                int outHeight = options.outHeight;
                                if (outHeight > 0) {
                                    // For a 90 or 270 rotation the source's width and height are
                                    // swapped, so the sizing targets the image as it will look
                                    // after rotation.
                                    boolean upright = rotationDegrees != 90 && rotationDegrees != 270;
                                    int srcWidth = upright ? outWidth : outHeight;
                                    int srcHeight = upright ? outHeight : outWidth;
                                    coil.size.Size originalSize = coil.size.Size.ORIGINAL;
                                    boolean isOriginal = M4.j_2.a(size, originalSize);
                                    coil.size.Scale scale = imageOptions.getScale();
                                    int dstWidth;
                                    if (isOriginal) {
                                        dstWidth = srcWidth;
                                    } else {
                                        dstWidth = d1.f_2.e(size.getWidth(), scale);
                                    }
                                    int dstHeight;
                                    if (M4.j_2.a(size, originalSize)) {
                                        dstHeight = srcHeight;
                                    } else {
                                        dstHeight = d1.f_2.e(size.getHeight(), scale);
                                    }
                                    // Integer division then highestOneBit rounds each ratio down
                                    // to a power of two. Example: a 4000x3000 source aimed at
                                    // 1000x1000 gives 4000/1000=4, which stays 4, and 3000/1000=3,
                                    // which becomes 2.
                                    int widthRatio = Integer.highestOneBit(srcWidth / dstWidth);
                                    int heightRatio = Integer.highestOneBit(srcHeight / dstHeight);
                                    int sampleMode = scale.ordinal();
                                    int sampleSize;
                                    // Scale ordinal 0 takes the smaller ratio, so the sampled
                                    // image still reaches the target on both sides; ordinal 1
                                    // takes the larger, so it fits inside. In the example, ordinal
                                    // 0 gives 2 (2000x1500) and ordinal 1 gives 4 (1000x750).
                                    if (sampleMode != 0) {
                                        if (sampleMode != 1) {
                                            throw new kotlin.NoWhenBranchMatchedException();
                                        }
                                        sampleSize = Math.max(widthRatio, heightRatio);
                                    } else {
                                        sampleSize = Math.min(widthRatio, heightRatio);
                                    }
                                    // A source smaller than the target yields ratios of 0, hence
                                    // the floor of 1.
                                    if (sampleSize < 1) {
                                        sampleSize = 1;
                                    }
                                    options.inSampleSize = sampleSize;
                                    double sample = sampleSize;
                                    // The scale still needed after sampling. Example at sample 2:
                                    // width 1000/(4000/2)=0.5 and height 1000/(3000/2)≈0.667.
                                    double widthScale = dstWidth / (srcWidth / sample);
                                    double heightScale = dstHeight / (srcHeight / sample);
                                    int multiplierMode = scale.ordinal();
                                    double multiplier;
                                    // Mirrors the sampling choice: ordinal 0 takes the larger
                                    // factor so both sides still reach the target, and ordinal 1
                                    // the smaller so both fit. In the example, ordinal 0 gives
                                    // 0.667, that is 1333x1000.
                                    if (multiplierMode != 0) {
                                        if (multiplierMode != 1) {
                                            throw new kotlin.NoWhenBranchMatchedException();
                                        }
                                        multiplier = Math.min(widthScale, heightScale);
                                    } else {
                                        multiplier = Math.max(widthScale, heightScale);
                                    }
                                    if (imageOptions.getAllowInexactSize()) {
                                        multiplier = m2.a_2.O(multiplier, 1.0);
                                    }
                                    boolean unscaled = multiplier == 1.0;
                                    options.inScaled = !unscaled;
                                    if (!unscaled) {
                                        // BitmapFactory scales by inTargetDensity/inDensity. One
                                        // side is pinned at Integer.MAX_VALUE and the other is set
                                        // from the multiplier, keeping the ratio equal to the
                                        // multiplier with the most integer precision and without
                                        // overflow. Example: multiplier 0.5 gives inDensity
                                        // MAX_VALUE and inTargetDensity J5.c_2.H(MAX_VALUE*0.5).
                                        if (multiplier > 1.0) {
                                            options.inDensity = J5.c_2.H(Integer.MAX_VALUE / multiplier);
                                            options.inTargetDensity = Integer.MAX_VALUE;
                                        } else {
                                            options.inDensity = Integer.MAX_VALUE;
                                            options.inTargetDensity = J5.c_2.H(Integer.MAX_VALUE * multiplier);
                                        }
                                    }
                                } else {
                                    options.inSampleSize = 1;
                                    options.inScaled = false;
                                }
                            } else {
                                options.inSampleSize = 1;
                                options.inScaled = false;
                            }
                        }
                        Bitmap bitmap;
                        try {
                            // The final decode reads the same buffered source. J5.c_2.g is called
                            // with the source and the failure before a throw propagates, and with
                            // null after success, so it runs once on either path.
                            bitmap = BitmapFactory.decodeStream(new C5.A_2(bufferedSource), null, options);
                        } catch (Throwable decodeFailure) {
                            try {
                                throw decodeFailure;
                            } finally {
                                J5.c_2.g(bufferedSource, decodeFailure);
                            }
                        }
                        J5.c_2.g(bufferedSource, null);
                        // Third check of the wrapper's error, this time covering the full decode.
                        Exception decodeError = exceptionCatchingSource.b;
                        if (decodeError != null) {
                            throw decodeError;
                        }
                        if (bitmap == null) {
                            throw new IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.");
                        }
                        // Tags the bitmap with the screen density, so the BitmapDrawable built
                        // from it below is not rescaled again when drawn.
                        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
                        if (isFlipped || rotationDegrees > 0) {
                            // Mirror first, then rotate, both around the center. The mapped bounds
                            // can then start at negative coordinates, so the translation below
                            // shifts them back to the origin.
                            Matrix matrix = new Matrix();
                            float centerX = bitmap.getWidth() / 2.0F;
                            float centerY = bitmap.getHeight() / 2.0F;
                            if (isFlipped) {
                                matrix.postScale(-1.0F, 1.0F, centerX, centerY);
                            }
                            if (rotationDegrees > 0) {
                                matrix.postRotate(rotationDegrees, centerX, centerY);
                            }
                            float width = bitmap.getWidth();
                            float height = bitmap.getHeight();
                            RectF bounds = new RectF(0.0F, 0.0F, width, height);
                            matrix.mapRect(bounds);
                            float left = bounds.left;
                            if (left != 0.0F || bounds.top != 0.0F) {
                                matrix.postTranslate(-left, -bounds.top);
                            }
                            Bitmap transformed;
                            // Only a 90 or 270 rotation swaps the output's width and height; a
                            // null config falls back to ARGB_8888.
                            if (rotationDegrees != 90 && rotationDegrees != 270) {
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                Bitmap.Config bitmapConfig = bitmap.getConfig();
                                transformed = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                                        bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
                            } else {
                                int bitmapHeight = bitmap.getHeight();
                                int bitmapWidth = bitmap.getWidth();
                                Bitmap.Config bitmapConfig = bitmap.getConfig();
                                transformed = Bitmap.createBitmap(bitmapHeight, bitmapWidth,
                                        bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
                            }
                            new Canvas(transformed).drawBitmap(bitmap, matrix, Q0.j_2.a);
                            // The source bitmap is recycled once drawn, so only the transformed
                            // copy stays referenced.
                            bitmap.recycle();
                            bitmap = transformed;
                        }
                        Resources resources = context.getResources();
                        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                        // Marks the result as sampled only when sampling or density scaling was
                        // applied; the EXIF flip or rotation alone does not count.
                        boolean sampled = options.inSampleSize > 1 || options.inScaled;
                        return new coil.decode.DecodeResult(drawable, sampled);
                    }
                case 4:
                    return (FormEditorView) this.target;
                case 5:
                    StatusOverlay statusOverlay = (StatusOverlay) this.target;
                    OverlayRunnable hideTask = new OverlayRunnable(statusOverlay, 1);
                    // Stores the task on the overlay before posting it, so the overlay holds a
                    // reference to the pending task, which runs after 1600 ms.
                    statusOverlay.hideHintTask = hideTask;
                    statusOverlay.handler.postDelayed(hideTask, 1600L);
                    return unit;
                case 6:
                    kotlinx.serialization.descriptors.SerialDescriptorImpl descriptor = (kotlinx.serialization.descriptors.SerialDescriptorImpl) this.target;
                    return descriptor.hashCode();
                case 7:
                    // Builds an OBJECT descriptor named "kotlin.Unit" with no type parameters; its
                    // builder block is SwitchFunction kind 8 over the same serializer.
                    return kotlinx.serialization.descriptors.SerialDescriptorsKt.buildSerialDescriptor("kotlin.Unit", kotlinx.serialization.descriptors.StructureKind.OBJECT.INSTANCE, new kotlinx.serialization.descriptors.SerialDescriptor[0], new SwitchFunction(8, (kotlinx.serialization.internal.ObjectSerializer) this.target));
                case 8:
                    Object[] array = (Object[]) this.target;
                    M4.j_2.e(array, "array");
                    return kotlin.jvm.internal.ArrayIteratorKt.iterator(array);
                default:
                    return ((List) this.target).iterator();
            }
        } catch (Throwable thrown) {
            // Catches everything the switch throws, including the checked exceptions rethrown from
            // the wrapper's error field, and passes each one on unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from a() without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets the caller write "throw".
        throw (T) thrown;
    }
}
