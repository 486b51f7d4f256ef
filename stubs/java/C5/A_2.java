// Stands in for the InputStream view of an okio buffered source under its shrunk name C5.A_2 (BufferedSource.inputStream()).
package C5;

import java.io.FilterInputStream;

public final class A_2 extends FilterInputStream {
    public A_2(B_2 source) {
        super(source.a.inputStream());
    }
}
