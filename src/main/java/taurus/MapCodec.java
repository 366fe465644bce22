/*
 * Codec of a Map field, the reading side of MapWriter: inside the value's slice, the entry count
 * and then each key and value through their codecs.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapCodec extends SizedCodec {
    private final ValueCodec keyCodec;
    private final ValueCodec valueCodec;

    public MapCodec(ValueCodec keyCodec, ValueCodec valueCodec) {
        this.keyCodec = keyCodec;
        this.valueCodec = valueCodec;
    }

    @Override
    public Object decode(BufferReader reader) {
        int count = reader.readInt();
        final Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        final Object[] key = new Object[1];
        Sink keySink = new Sink() {
            @Override
            public void accept(Object entity) {
                key[0] = entity;
            }

            @Override
            public void skip() {
                key[0] = null;
            }
        };
        Sink valueSink = new Sink() {
            @Override
            public void accept(Object entity) {
                map.put(key[0], entity);
            }

            @Override
            public void skip() {
                map.put(key[0], null);
            }
        };
        for (int i = 0; i < count; i++) {
            keyCodec.decodeTo(reader, keySink);
            valueCodec.decodeTo(reader, valueSink);
        }
        return map;
    }
}
