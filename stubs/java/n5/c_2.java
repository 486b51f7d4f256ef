// Stands in for kotlinx.serialization's CharArrayPool holder under its shrunk name: c = the pool that JSON writers
// take their buffers from and give them back to.
package n5;

public final class c_2 {
    public static final a3.d_2 c = new a3.d_2();

    private c_2() {
    }
}
