// Stands in for coil's default bitmap config (internal in coil.util) under the word name app.util.BitmapDefaults:
// HARDWARE where the platform has it (API 26+), else ARGB_8888.
package app.util;

import android.graphics.Bitmap;
import android.os.Build;

public final class BitmapDefaults {
    public static final Bitmap.Config DEFAULT_CONFIG =
            Build.VERSION.SDK_INT >= 26 ? Bitmap.Config.HARDWARE : Bitmap.Config.ARGB_8888;

    private BitmapDefaults() {
    }
}
