/*
 * Writer of a Map field: every entry as its key and then its value (written value first, as the
 * buffer fills from the back), then the entry count, so MapCodec reads the count and the pairs in
 * order.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapWriter extends AbstractValueWriter {
    private final ValueWriter keyWriter;
    private final ValueWriter valueWriter;

    public static MapWriter create(ValueWriter keyWriter, ValueWriter valueWriter) {
        return new MapWriter(keyWriter, valueWriter);
    }

    private MapWriter(ValueWriter keyWriter, ValueWriter valueWriter) {
        this.keyWriter = keyWriter;
        this.valueWriter = valueWriter;
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        List<Map.Entry<?, ?>> entries = new ArrayList<Map.Entry<?, ?>>(((Map<?, ?>) value).entrySet());
        for (int i = entries.size() - 1; i >= 0; --i) {
            valueWriter.encodeTo(entries.get(i).getValue(), buffer);
            keyWriter.encodeTo(entries.get(i).getKey(), buffer);
        }
        buffer.writeInt(entries.size());
    }
}
