// Stands in for okio.BufferedSource under its shrunk name C5.i (the source an image source hands out); wraps the real source.
package C5;

import okio.BufferedSource;

public class i {
    public final BufferedSource a;

    public i(BufferedSource source) {
        this.a = source;
    }
}
