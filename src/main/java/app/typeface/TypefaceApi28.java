package app.typeface;

import android.graphics.Typeface;

import androidx.annotation.RequiresApi;

/** Typeface calls available from API 28. */
@RequiresApi(28)
public final class TypefaceApi28 {
    private TypefaceApi28() {
    }

    /** The medium (500) weight of the given family, upright. */
    public static Typeface medium(Typeface family) {
        return Typeface.create(family, 500, false);
    }
}
