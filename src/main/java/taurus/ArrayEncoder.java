/*
 * Encodes an Object[] by writing every element with one shared element writer, last element first,
 * and then the element count as an int. Instances are cached per element writer, so repeated
 * lookups with an equal writer return the same ArrayEncoder.
 */
package taurus;

import java.util.HashMap;

public class ArrayEncoder extends AbstractValueWriter {
    
    private static HashMap<ValueWriter, ArrayEncoder> instances =
            new HashMap<ValueWriter, ArrayEncoder>();
    
    /**
     * Synchronized because the static HashMap is not thread-safe. Keys match by the writer's
     * equals and hashCode, and entries are never removed.
     */
    public static synchronized ArrayEncoder getInstance(ValueWriter elementEncoder) {
        ArrayEncoder encoder = instances.get(elementEncoder);
        if (encoder == null) {
            encoder = new ArrayEncoder(elementEncoder);
            instances.put(elementEncoder, encoder);
        }
        return encoder;
    }

    private ValueWriter elementEncoder;

    private ArrayEncoder(ValueWriter elementEncoder) {
        this.elementEncoder = elementEncoder;
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        Object[] array = (Object[]) value;
        // For the array [a, b, c], the buffer receives c, b, a and then 3. An empty array writes
        // only 0.
        for (int i = array.length - 1; i >= 0; --i) {
            elementEncoder.encodeTo(array[i], buffer);
        }
        buffer.writeInt(array.length);
    }
}
