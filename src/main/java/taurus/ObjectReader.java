/*
 * Reads the one value a pushed notice body holds, in the push body format (MessagePack, Codecs
 * "p"): maps keyed by field id, lists, numbers, strings and bytes, which ModelDeserializer.parse
 * then turns into the notice's model.
 */
package taurus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ObjectReader {

    private final InputStream in;

    public ObjectReader(InputStream in) {
        this.in = in;
    }

    /** Reads the stream to its end and decodes its value; empty input gives null. */
    public Object readObject() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return Codecs.getCodec("p").decode(out.toByteArray(), Object.class);
    }
}
