/*
 * The string slot codec of the IDL schemes: a value is its length tag (negative for null)
 * followed by that many bytes of UTF-8 text.
 */
package taurus;

import java.nio.charset.StandardCharsets;

public class StringWriteCodec implements ValueCodec {

    private static final StringWriteCodec INSTANCE = new StringWriteCodec();

    public static StringWriteCodec getInstance() {
        return INSTANCE;
    }

    private StringWriteCodec() {
    }

    private static String readBody(BufferReader reader, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = reader.readByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public Object decode(BufferReader reader) {
        int length = reader.readInt();
        return length < 0 ? null : readBody(reader, length);
    }

    @Override
    public void decodeTo(BufferReader reader, Sink sink) {
        int length = reader.readInt();
        if (length < 0) {
            sink.skip();
        } else {
            sink.accept(readBody(reader, length));
        }
    }

    @Override
    public void decodeLazyTo(BufferReader reader, Sink sink) {
        decodeTo(reader, sink);
    }
}
