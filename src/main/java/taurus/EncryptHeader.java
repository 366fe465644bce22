/*
 * The header that end-to-end encrypted text and files carry in front of their ciphertext, so that
 * a reader knows which conversation key (cid) decrypts them and where the ciphertext starts.
 * Layout: the 4 magic bytes "DTE1", the cid's UTF-8 length as a big-endian unsigned short, then
 * the cid's UTF-8 bytes.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class EncryptHeader {

    private static final byte[] MAGIC = {'D', 'T', 'E', '1'};
    private static final int FIXED_LENGTH = MAGIC.length + 2;
    private static final int MAX_CID_LENGTH = 0xFFFF;

    private EncryptHeader() {
    }

    /** The header for cid followed by data; null when cid is empty, too long or data is null. */
    public static byte[] wrap(String cid, byte[] data) {
        if (cid == null || cid.isEmpty() || data == null) {
            return null;
        }
        byte[] cidBytes = cid.getBytes(StandardCharsets.UTF_8);
        if (cidBytes.length > MAX_CID_LENGTH) {
            return null;
        }
        byte[] out = new byte[FIXED_LENGTH + cidBytes.length + data.length];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        out[MAGIC.length] = (byte) (cidBytes.length >> 8);
        out[MAGIC.length + 1] = (byte) cidBytes.length;
        System.arraycopy(cidBytes, 0, out, FIXED_LENGTH, cidBytes.length);
        System.arraycopy(data, 0, out, FIXED_LENGTH + cidBytes.length, data.length);
        return out;
    }

    /** Parses the header at the start of a file; null when the file has none. */
    public static Parsed parseFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] fixed = readUpTo(in, FIXED_LENGTH);
            if (fixed.length < FIXED_LENGTH || !hasMagic(fixed)) {
                return null;
            }
            byte[] cid = readUpTo(in, cidLength(fixed));
            byte[] head = Arrays.copyOf(fixed, FIXED_LENGTH + cid.length);
            System.arraycopy(cid, 0, head, FIXED_LENGTH, cid.length);
            return Parsed.parse(head);
        }
    }

    private static byte[] readUpTo(InputStream in, int count) throws IOException {
        byte[] buffer = new byte[count];
        int read = 0;
        while (read < count) {
            int n = in.read(buffer, read, count - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return Arrays.copyOf(buffer, read);
    }

    private static boolean hasMagic(byte[] bytes) {
        for (int i = 0; i < MAGIC.length; i++) {
            if (bytes[i] != MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    private static int cidLength(byte[] bytes) {
        return ((bytes[MAGIC.length] & 0xFF) << 8) | (bytes[MAGIC.length + 1] & 0xFF);
    }

    /** A header read back from encrypted bytes. */
    public static final class Parsed {
        public final String cid;
        private final int headerLength;

        private Parsed(String cid, int headerLength) {
            this.cid = cid;
            this.headerLength = headerLength;
        }

        /**
         * Null when the bytes do not start with the header's magic (plain data); a header whose
         * cid runs past the end of the bytes throws DECRYPT_FORMAT_INVALID.
         */
        public static Parsed parse(byte[] bytes) {
            if (bytes == null || bytes.length < FIXED_LENGTH || !hasMagic(bytes)) {
                return null;
            }
            int cidLength = cidLength(bytes);
            if (cidLength == 0 || FIXED_LENGTH + cidLength > bytes.length) {
                throw new EncryptSdkException(EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.codeString,
                        EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg);
            }
            String cid = new String(bytes, FIXED_LENGTH, cidLength, StandardCharsets.UTF_8);
            return new Parsed(cid, FIXED_LENGTH + cidLength);
        }

        /** The number of header bytes in front of the ciphertext. */
        public int headerLength() {
            return headerLength;
        }
    }
}
