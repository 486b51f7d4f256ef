// Stands in for okio.Buffer under its shrunk name C5.g_2 (K = writeInt, H = write a whole buffer, b = size after the last write); wraps a real Buffer.
package C5;

import okio.Buffer;

public final class g_2 {
    public final Buffer a = new Buffer();
    public long b;

    public final g_2 K(int value) {
        a.writeInt(value);
        b = a.size();
        return this;
    }

    public final void H(g_2 source) {
        a.write(source.a, source.a.size());
        source.b = source.a.size();
        b = a.size();
    }
}
