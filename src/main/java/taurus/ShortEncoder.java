/*
 * Singleton writer that supplies the short as the body for AbstractValueWriter, unlike
 * BoxedShortEncoder, which writes it directly from encodeTo.
 */
package taurus;

public class ShortEncoder extends AbstractValueWriter {
    
    private volatile static ShortEncoder instance;
    
    public static ShortEncoder getInstance() {
        if (instance == null) {
            synchronized (ShortEncoder.class) {
                if (instance == null) {
                    instance = new ShortEncoder();
                }
            }
        }
        return instance;
    }

    private ShortEncoder() {
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        // Null or non-Short input fails on unboxing or on the cast.
        buffer.writeShort((Short)value);
    }
}
