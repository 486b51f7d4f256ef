// Stands in for coil's exception-catching source (private in coil.decode) under its shrunk name Q0.b_2: reads pass through,
// and an exception thrown while reading is kept in b instead of being thrown, so the caller can check it after BitmapFactory ran.
package Q0;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;

public final class b_2 extends ForwardingSource {
    public Exception b;

    public b_2(BufferedSource delegate) {
        super(delegate);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        try {
            return super.read(sink, byteCount);
        } catch (Exception e) {
            b = e;
            throw e;
        }
    }
}
