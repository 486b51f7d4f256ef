/*
 * Static helpers that each set a single property on a window's layout params, a view or an
 * ImageDecoder.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.ImageDecoder;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ViewTweaks {

    public static void setDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static void setBlackAmbientShadow(LinearLayout layout) {
        // -16777216 is 0xFF000000, opaque black.
        layout.setOutlineAmbientShadowColor(-16777216);
    }

    public static void disableFallbackLineSpacing(TextView view) {
        view.setFallbackLineSpacing(false);
    }

    // Only verifies that the object is an ImageDecoder.Source.
    public static void checkSource(Object o) {
        ImageDecoder.Source source = (ImageDecoder.Source) o;
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // 1 is ImageDecoder.ALLOCATOR_SOFTWARE.
        decoder.setAllocator(1);
    }

    public static void setBlackSpotShadow(LinearLayout layout) {
        // Same opaque black as the ambient shadow.
        layout.setOutlineSpotShadowColor(-16777216);
    }

    public static void useLowRamPolicy(ImageDecoder decoder) {
        // 0 is ImageDecoder.MEMORY_POLICY_LOW_RAM.
        decoder.setMemorySizePolicy(0);
    }

    public static void useHardwareAllocator(ImageDecoder decoder) {
        // 3 is ImageDecoder.ALLOCATOR_HARDWARE.
        decoder.setAllocator(3);
    }
}
