package app.style;

import android.graphics.Typeface;

/**
 * Receives a font once it has been loaded (DispatchTask kind 3 hands it over on the main thread).
 */
public interface PickerHelper {
    void onTypeface(Typeface typeface);
}
