// Stands in for coil's dimension-to-pixels helper (internal in coil.util) under its shrunk name d1.f_2 (e): a pixel
// dimension gives its pixels; an undefined one gives the extreme that never limits the given scale.
package d1;

import coil.size.Dimension;
import coil.size.Scale;

public final class f_2 {
    private f_2() {
    }

    public static int e(Dimension dimension, Scale scale) {
        if (dimension instanceof Dimension.Pixels) {
            return ((Dimension.Pixels) dimension).px;
        }
        return scale == Scale.FILL ? Integer.MIN_VALUE : Integer.MAX_VALUE;
    }
}
