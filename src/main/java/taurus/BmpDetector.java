/*
 * Tells a BMP file by its signature: the two bytes "BM" that open every bitmap file header.
 * The stream form reads the next two bytes of the stream (put back when the stream supports
 * mark); the buffer form reads the buffer's first two bytes without moving its position.
 */
package taurus;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BmpDetector {

    private static final int B = 'B';
    private static final int M = 'M';

    public static boolean isBmp(InputStream is) throws IOException {
        if (is == null) {
            return false;
        }
        boolean marked = is.markSupported();
        if (marked) {
            is.mark(2);
        }
        try {
            return is.read() == B && is.read() == M;
        } finally {
            if (marked) {
                is.reset();
            }
        }
    }

    public static boolean isBmp(ByteBuffer buffer) {
        return buffer != null && buffer.limit() >= 2 && buffer.get(0) == B && buffer.get(1) == M;
    }
}
