/*
 * Reads an IDL payload (MessagePack, the body format of the push and sync channels) as a raw
 * object: maps from field ids to values, lists, numbers, strings and byte arrays, which
 * ModelDeserializer.parse then turns into a model.
 */
package taurus;

import java.io.IOException;

public class RawObjectInputStream {

    private final ByteStreamInput input;

    public RawObjectInputStream(ByteStreamInput input) {
        this.input = input;
    }

    public Object readObject() throws IOException {
        return Codecs.getCodec("p").decode(input.readFully(), Object.class);
    }
}
