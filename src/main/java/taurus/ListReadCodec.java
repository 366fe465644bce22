/*
 * Writer of a List field: every element with the one element writer, last element first, then the
 * element count, so ListWriteCodec reads the count and then the elements in order. One instance
 * per element writer.
 */
package taurus;

import java.util.HashMap;
import java.util.List;

public class ListReadCodec extends AbstractValueWriter {

    private static final HashMap<ValueWriter, ListReadCodec> instances = new HashMap<ValueWriter, ListReadCodec>();

    public static synchronized ListReadCodec of(ValueWriter elementWriter) {
        ListReadCodec writer = instances.get(elementWriter);
        if (writer == null) {
            writer = new ListReadCodec(elementWriter);
            instances.put(elementWriter, writer);
        }
        return writer;
    }

    private final ValueWriter elementWriter;

    private ListReadCodec(ValueWriter elementWriter) {
        this.elementWriter = elementWriter;
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        List<?> list = (List<?>) value;
        for (int i = list.size() - 1; i >= 0; --i) {
            elementWriter.encodeTo(list.get(i), buffer);
        }
        buffer.writeInt(list.size());
    }
}
