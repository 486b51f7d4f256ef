// Stands in for okio.Okio under its shrunk name H5.a_2 (d = buffer(Source)); hands on to Okio.
package H5;

import okio.Okio;
import okio.Source;

public final class a_2 {
    private a_2() {
    }

    public static C5.B_2 d(Source source) {
        return new C5.B_2(Okio.buffer(source));
    }

    public static C5.B_2 d(C5.y_2 peek) {
        return new C5.B_2(Okio.buffer(peek.a));
    }
}
