/*
 * Static JNI entry points into the elvinor_android native library, which is loaded when the class
 * initialises. nativeCreateRenderer takes a font cache size and returns a long handle. Every other
 * method takes that handle as its first argument. Fonts, fallback chains, a default typeface and
 * image assets are registered against the handle, nativeRenderPreparedBitmap returns a Bitmap, and
 * nativeDestroyRenderer is given the handle last.
 */
package com.renvinia.elvinor.render;

import android.graphics.Bitmap;

public abstract class ElviNorNativeBindings {
    public static final native long nativeCreateRenderer(int fontCacheSize);

    public static final native void nativeDestroyRenderer(long rendererHandle);

    public static final native void nativeRegisterFallbackFontChain(long rendererHandle, String[] paths);

    public static final native void nativeRegisterFont(long rendererHandle, String declaredFontFamily, int role, byte[] fontBytes);

    /**
     * Takes a file descriptor with an offset and a length instead of a byte array, so the font can
     * be given as a region of an open file.
     */
    public static final native void nativeRegisterFontFd(long rendererHandle, String declaredFontFamily, int role, int fd, long offset, long length);

    public static final native void nativeRegisterImageAsset(long rendererHandle, String address, int i, int width, int height, byte[] rgba);

    /**
     * Most of the render description arrives as flat parallel arrays of strings, ints and doubles,
     * so a single JNI call carries all of it without passing Java objects.
     */
    public static final native Bitmap nativeRenderPreparedBitmap(
            long rendererHandle,
            int doc,
            float scale,
            float offset,
            float nodeIndex,
            boolean forceAntiAlias,
            float glowRadius,
            int[] subregionIds,
            int[] subregionUnions,
            String[] filterUrls,
            String[] filterWriterNames,
            String[] filterSocketNames,
            int[] filterOffsets,
            String[] readerNames,
            String[] paramNames,
            int[] paramOffsets,
            String[] paramKeys,
            String[] paramTypes,
            String[] paramS1,
            String[] paramS2,
            String[] literalSvgUrls,
            String[] literalSpecUrls,
            String[] renderPreparedBitmap,
            String textValue,
            int firstFlag,
            int secondFlag,
            double[] numericValues,
            int[] numericKinds,
            String[] numericNames
    ) ;

    public static final native void nativeSetDefaultTypeface(long rendererHandle, String fontPath);

    static {
        // Runs on first use of the class, so the library must be available before any native
        // method is called. If it cannot be loaded, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("elvinor_android");
    }
}
