// Stands in for okio.BufferedSource under its shrunk name C5.B_2 (u = readUtf8LineStrict(limit)); wraps the real source and closes it.
package C5;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

public final class B_2 extends i implements Closeable {
    public B_2(BufferedSource source) {
        super(source);
    }

    public final String u(long limit) throws IOException {
        return a.readUtf8LineStrict(limit);
    }

    @Override
    public void close() throws IOException {
        a.close();
    }
}
