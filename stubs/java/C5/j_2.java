// Stands in for okio.ByteString under its shrunk name C5.j_2 (h = getByte, c = size); wraps the real ByteString.
package C5;

import okio.ByteString;

public final class j_2 {
    public final ByteString a;

    public j_2(ByteString bytes) {
        this.a = bytes;
    }

    public final byte h(int index) {
        return a.getByte(index);
    }

    public final int c() {
        return a.size();
    }
}
