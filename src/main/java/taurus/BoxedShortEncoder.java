/*
 * Singleton writer that implements ValueWriter directly, so its encodeTo writes the short alone
 * without going through AbstractValueWriter.
 */
package taurus;

public class BoxedShortEncoder implements ValueWriter {
    
    private volatile static BoxedShortEncoder instance;
    
    public static BoxedShortEncoder getInstance() {
        if (instance == null) {
            synchronized (BoxedShortEncoder.class) {
                if (instance == null) {
                    instance = new BoxedShortEncoder();
                }
            }
        }
        return instance;
    }

    private BoxedShortEncoder() {
    }

    @Override
    public void encodeTo(Object value, EncodeBuffer buffer) {
        // Unboxing fails with a NullPointerException for null and a ClassCastException for
        // anything that is not a Short.
        buffer.writeShort((Short)value);
    }
}
