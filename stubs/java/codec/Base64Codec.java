// Stand-in for commons-codec's Base64 under the shape BuiltinFunctions calls (see codec.BaseCodec).
// Encoding is standard base64 with padding; decoding is lenient like commons-codec: URL-safe
// characters are accepted, other characters are skipped, and decoding stops at the first '='.
package codec;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

public final class Base64Codec extends BaseCodec {
    public Base64Codec(int lineLength, byte[] lineSeparator) {
        super(lineLength, lineSeparator);
    }

    @Override
    protected byte[] encodeAll(byte[] input) {
        byte[] encoded = Base64.getEncoder().encode(input);
        if (lineLength <= 0 || encoded.length == 0) {
            return encoded;
        }
        // Whole 4-character groups per line, each line followed by the separator.
        int perLine = Math.max(4, lineLength / 4 * 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length + (encoded.length / perLine + 1) * chunkSeparatorLength);
        for (int start = 0; start < encoded.length; start += perLine) {
            out.write(encoded, start, Math.min(perLine, encoded.length - start));
            out.write(lineSeparator, 0, lineSeparator.length);
        }
        return out.toByteArray();
    }

    @Override
    protected byte[] decodeAll(byte[] input) {
        StringBuilder clean = new StringBuilder(input.length);
        for (byte b : input) {
            char c = (char) (b & 0xff);
            if (c == '=') {
                break;
            }
            if (c == '-') {
                clean.append('+');
            } else if (c == '_') {
                clean.append('/');
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/') {
                clean.append(c);
            }
        }
        // A lone trailing character carries fewer than 8 bits and is dropped.
        if (clean.length() % 4 == 1) {
            clean.setLength(clean.length() - 1);
        }
        return Base64.getDecoder().decode(clean.toString());
    }
}
