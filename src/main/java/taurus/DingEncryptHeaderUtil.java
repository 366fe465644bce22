/*
 * The envelope of an encrypted ding text: a header carrying the conversation id (cid) and an ext
 * JSON (the encryptMeta the text was encrypted with), followed by the ciphertext. Layout: the 4
 * magic bytes "DTD1", then the cid and the ext, each as a big-endian int length followed by its
 * UTF-8 bytes, then the ciphertext.
 */
package taurus;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class DingEncryptHeaderUtil {

    private static final byte[] MAGIC = {'D', 'T', 'D', '1'};

    private DingEncryptHeaderUtil() {
    }

    /** The header for cid and ext followed by the ciphertext; a null cid or ext counts as "". */
    public static byte[] buildEnvelope(String cid, String ext, byte[] encrypted) {
        byte[] cidBytes = (cid == null ? "" : cid).getBytes(StandardCharsets.UTF_8);
        byte[] extBytes = (ext == null ? "" : ext).getBytes(StandardCharsets.UTF_8);
        byte[] body = encrypted == null ? new byte[0] : encrypted;
        return ByteBuffer.allocate(MAGIC.length + 8 + cidBytes.length + extBytes.length + body.length)
                .put(MAGIC).putInt(cidBytes.length).put(cidBytes).putInt(extBytes.length).put(extBytes).put(body)
                .array();
    }

    /** A header read back from an envelope. */
    public static final class Header {
        public final String cid;
        public final String ext;
        private final int length;

        private Header(String cid, String ext, int length) {
            this.cid = cid;
            this.ext = ext;
            this.length = length;
        }

        /** Null when the bytes are no envelope (wrong magic, or lengths past the end). */
        public static Header parse(byte[] bytes) {
            if (bytes == null || bytes.length < MAGIC.length + 8) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            for (byte b : MAGIC) {
                if (buffer.get() != b) {
                    return null;
                }
            }
            String cid = readString(buffer);
            String ext = cid == null || buffer.remaining() < 4 ? null : readString(buffer);
            return ext == null ? null : new Header(cid, ext, buffer.position());
        }

        private static String readString(ByteBuffer buffer) {
            int size = buffer.getInt();
            if (size < 0 || size > buffer.remaining()) {
                return null;
            }
            byte[] data = new byte[size];
            buffer.get(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        /** The number of header bytes in front of the ciphertext. */
        public int length() {
            return length;
        }
    }
}
