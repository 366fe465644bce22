/*
 * Base of the value writers that write a body and then its length: a null value is the single int
 * -1, any other value is its body followed by the body's byte length, which EncodeBuffer puts in
 * front of it, so SizedCodec and NullableCodec read the tag first.
 */
package taurus;

public abstract class AbstractValueWriter implements ValueWriter {

    public abstract void encodeBody(Object value, EncodeBuffer buffer);

    @Override
    public void encodeTo(Object value, EncodeBuffer buffer) {
        if (value == null) {
            buffer.writeInt(-1);
            return;
        }
        int before = buffer.size();
        encodeBody(value, buffer);
        buffer.writeInt(buffer.size() - before);
    }
}
