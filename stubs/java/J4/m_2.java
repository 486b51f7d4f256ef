// Stand-in for kotlin.io.FilesKt (its facades merged by the shrinker) under the name J4.m_2; each member hands on to the real one.
package J4;

import java.io.File;
import java.nio.charset.Charset;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class m_2 {
    private m_2() {
    }

    /** deleteRecursively(File). */
    public static boolean P(File file) {
        return FilesKt.deleteRecursively(file);
    }

    /** readBytes(File). */
    public static byte[] R(File file) {
        return FilesKt.readBytes(file);
    }

    /** readText(File, Charset). */
    public static String S(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    /** relativeTo(File, base). */
    public static File T(File file, File base) {
        return FilesKt.relativeTo(file, base);
    }

    /** walk(File), top-down. */
    public static k_2 V(File start) {
        return new k_2(start, FileWalkDirection.TOP_DOWN, null, Integer.MAX_VALUE);
    }

    /** writeBytes(File, byte[]). */
    public static void W(File file, byte[] bytes) {
        FilesKt.writeBytes(file, bytes);
    }

    /** writeText(File, String, Charset). */
    public static void X(File file, String text, Charset charset) {
        FilesKt.writeText(file, text, charset);
    }

    /** writeText(File, String) in UTF-8. */
    public static void Y(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
