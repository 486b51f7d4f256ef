// Stand-in for the shape of Apache commons-codec's BaseNCodec that formula.functions.BuiltinFunctions
// calls (base64Encode/base64Decode): the streaming encode/decode work is handed on to java.util.Base64.
package codec;

public abstract class BaseCodec {
    /** CRLF, the line separator of chunked output. */
    public static final byte[] CHUNK_SEPARATOR = {'\r', '\n'};

    /** Line length of the output; 0 or less gives one unbroken line. */
    public final int lineLength;
    public final int chunkSeparatorLength;
    public final byte[] lineSeparator;

    protected BaseCodec(int lineLength, byte[] lineSeparator) {
        this.lineLength = lineLength;
        this.lineSeparator = lineSeparator == null ? new byte[0] : lineSeparator.clone();
        this.chunkSeparatorLength = this.lineSeparator.length;
    }

    /** Feeds length bytes of input; a negative length ends the input and fills the context's output. */
    public final void encode(byte[] input, int length, CodecContext context) {
        if (feed(input, length, context)) {
            context.setOutput(encodeAll(context.takeInput()));
        }
    }

    public final void decode(byte[] input, int length, CodecContext context) {
        if (feed(input, length, context)) {
            context.setOutput(decodeAll(context.takeInput()));
        }
    }

    private static boolean feed(byte[] input, int length, CodecContext context) {
        if (context.eof) {
            return false;
        }
        if (length < 0) {
            context.eof = true;
            return true;
        }
        context.input.write(input, 0, length);
        return false;
    }

    protected abstract byte[] encodeAll(byte[] input);

    protected abstract byte[] decodeAll(byte[] input);

    /** Copies up to available bytes of output into dest; returns how many were copied. */
    public static int readResults(byte[] dest, int available, CodecContext context) {
        if (context.buffer == null) {
            return context.eof ? -1 : 0;
        }
        int count = Math.min(context.pos - context.readPos, available);
        System.arraycopy(context.buffer, context.readPos, dest, 0, count);
        context.readPos += count;
        if (context.readPos >= context.pos) {
            context.buffer = null;
        }
        return count;
    }
}
