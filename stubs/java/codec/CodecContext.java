// Stand-in for commons-codec's BaseNCodec.Context, the state of one streaming encode or decode
// (see codec.BaseCodec): input gathered until the end, then output between readPos and pos.
package codec;

import java.io.ByteArrayOutputStream;

public final class CodecContext {
    public final int kind;
    final ByteArrayOutputStream input = new ByteArrayOutputStream();
    public byte[] buffer;
    public int pos;
    public int readPos;
    public boolean eof;

    public CodecContext(int kind) {
        this.kind = kind;
    }

    byte[] takeInput() {
        byte[] bytes = input.toByteArray();
        input.reset();
        return bytes;
    }

    void setOutput(byte[] output) {
        buffer = output;
        pos = output.length;
        readPos = 0;
    }
}
