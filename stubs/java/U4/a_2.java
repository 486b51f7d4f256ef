// Stand-in for kotlin.text.Charsets under its shrunk name U4.a_2, whose callers read its shrunk fields a (UTF_8) and c (ISO_8859_1).
package U4;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
    public static final Charset c = Charsets.ISO_8859_1;

    private a_2() {
    }
}
