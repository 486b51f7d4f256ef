// Stands in for kotlinx.serialization's pool size setting under its shrunk name: a = the most chars the shared
// char-array pool keeps, read from the same system property kotlinx.serialization reads.
package n5;

public final class b_2 {
    public static final int a = Integer.getInteger("kotlinx.serialization.json.pool.size", 2 * 1024 * 1024);

    private b_2() {
    }
}
