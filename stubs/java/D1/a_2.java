// Stands in for coil's EXIF input stream (internal in coil.decode) under its shrunk name D1.a_2: the stream handed to
// androidx.exifinterface's ExifInterface, passed through unchanged.
package D1;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class a_2 extends FilterInputStream {
    public a_2(InputStream in) {
        super(in);
    }
}
