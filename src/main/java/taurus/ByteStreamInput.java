/*
 * The bytes of one IDL payload as an input: a stream and how many bytes of it the payload holds.
 */
package taurus;

import java.io.IOException;
import java.io.InputStream;

public class ByteStreamInput {

    private final InputStream in;
    private final int size;

    public ByteStreamInput(InputStream in, int size) {
        this.in = in;
        this.size = size;
    }

    /** Reads the whole payload; fails when the stream ends before size bytes. */
    public byte[] readFully() throws IOException {
        byte[] bytes = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(bytes, read, size - read);
            if (n < 0) {
                throw new IOException("payload ends after " + read + " of " + size + " bytes");
            }
            read += n;
        }
        return bytes;
    }
}
