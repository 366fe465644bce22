/*
 * Codec of a List field, the reading side of ListReadCodec: inside the value's slice, the element
 * count and then each element through the element codec; an absent element is a null entry.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class ListWriteCodec extends SizedCodec {
    private final ValueCodec elementCodec;

    public ListWriteCodec(ValueCodec elementCodec) {
        this.elementCodec = elementCodec;
    }

    @Override
    public Object decode(BufferReader reader) {
        int count = reader.readInt();
        final List<Object> list = new ArrayList<Object>(count);
        Sink sink = new Sink() {
            @Override
            public void accept(Object entity) {
                list.add(entity);
            }

            @Override
            public void skip() {
                list.add(null);
            }
        };
        for (int i = 0; i < count; i++) {
            elementCodec.decodeTo(reader, sink);
        }
        return list;
    }
}
