// Stands in for the charset helpers that jsoup keeps private in org.jsoup.helper.DataUtil, under its shrunk name J5.b_2:
// a = the charset pattern of a content type, a(buffer) = charset from a byte-order mark, b = UTF-8, b(name) = the name if
// this JVM supports it, c = "UTF-8". jsoup serves none of them, so they are done here.
package J5;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

public final class b_2 {
    public static final Pattern a = Pattern.compile("(?i)\\bcharset=\\s*(?:[\"'])?([^\\s,;\"']*)");
    public static final Charset b = StandardCharsets.UTF_8;
    public static final String c = b.name();

    private b_2() {
    }

    /** The charset named by a byte-order mark at the buffer's start, or null; the buffer's position is kept. */
    public static a_2 a(ByteBuffer buffer) {
        ByteBuffer view = buffer.duplicate();
        byte[] bom = new byte[Math.min(4, view.remaining())];
        view.get(bom);
        if (starts(bom, 0x00, 0x00, 0xFE, 0xFF) || starts(bom, 0xFF, 0xFE, 0x00, 0x00)) {
            return new a_2("UTF-32", false);
        }
        if (starts(bom, 0xFE, 0xFF) || starts(bom, 0xFF, 0xFE)) {
            return new a_2("UTF-16", false);
        }
        if (starts(bom, 0xEF, 0xBB, 0xBF)) {
            // The UTF-8 decoder keeps the mark as U+FEFF, so the reader skips one char.
            return new a_2("UTF-8", true);
        }
        return null;
    }

    /** The trimmed charset name if it, or its upper-case form, is supported here; else null. */
    public static String b(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String trimmed = name.trim().replaceAll("[\"']", "");
        try {
            if (Charset.isSupported(trimmed)) {
                return trimmed;
            }
            String upper = trimmed.toUpperCase(Locale.ENGLISH);
            if (Charset.isSupported(upper)) {
                return upper;
            }
        } catch (IllegalCharsetNameException ignored) {
        }
        return null;
    }

    private static boolean starts(byte[] bytes, int... prefix) {
        if (bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((bytes[i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
