// Stands in for okhttp3.Headers.Builder under its shrunk name F1.m_2 (c = add leniently, e = build); hands on to the real builder.
package F1;

import okhttp3.Headers;

public final class m_2 {
    private final Headers.Builder builder = new Headers.Builder();

    public m_2(int unused) {
    }

    public final m_2 c(String name, String value) {
        builder.addLenient$okhttp(name, value);
        return this;
    }

    public final Headers e() {
        return builder.build();
    }
}
