/*
 * Turns a bean into bytes and back through its IndexedScheme (the factory's scheme, or the one
 * IndexedScheme.forClass finds): the bytes are a hash of the scheme's description followed by the
 * bean as the scheme's writer writes it. Bytes written under another layout of the class are not
 * read back: deserialize then returns null, as it does for a bean that was absent.
 */
package taurus;

import java.util.Arrays;

public class ProfileSerializer {

    public static byte[] serialize(Object bean, SchemeBase.SchemeFactory factory) {
        if (bean == null) {
            return null;
        }
        IndexedScheme scheme = IndexedScheme.forClass(bean.getClass(), factory);
        EncodeBuffer buffer = new EncodeBuffer();
        scheme.getWriter().encodeTo(bean, buffer);
        buffer.writeInt(Arrays.hashCode(scheme.getBytes()));
        return buffer.toByteArray();
    }

    public static <T> T deserialize(byte[] data, Class<T> cls, boolean isLazy, SchemeBase.SchemeFactory factory) {
        if (data == null || data.length < 8) {
            return null;
        }
        IndexedScheme scheme = IndexedScheme.forClass(cls, factory);
        BufferReader reader = new BufferReader(data);
        if (reader.readInt() != Arrays.hashCode(scheme.getBytes())) {
            return null;
        }
        final Object[] result = new Object[1];
        Sink sink = new Sink() {
            @Override
            public void accept(Object entity) {
                result[0] = entity;
            }

            @Override
            public void skip() {
            }
        };
        if (isLazy) {
            scheme.getCodec(true).decodeLazyTo(reader, sink);
            if (result[0] instanceof LazyValue) {
                result[0] = ((LazyValue) result[0]).get();
            }
        } else {
            scheme.getCodec(false).decodeTo(reader, sink);
        }
        return cls.cast(result[0]);
    }
}
