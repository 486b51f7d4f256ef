// Stands in for coil.Coil under its shrunk name P0.a_2 (a = imageLoader(context)); hands on to the singleton loader.
package P0;

import android.content.Context;

import coil.Coil;

public final class a_2 {
    private a_2() {
    }

    public static j_2 a(Context context) {
        return new j_2(Coil.imageLoader(context));
    }
}
