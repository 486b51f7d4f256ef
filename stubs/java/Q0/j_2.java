// Stands in for coil's shared paint for drawing a transformed bitmap (internal in coil.decode) under its shrunk name Q0.j_2 (a).
package Q0;

import android.graphics.Paint;

public final class j_2 {
    public static final Paint a = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private j_2() {
    }
}
