/*
 * Singleton writer for short[] that writes each short from the last index down to the first and
 * then the element count as an int.
 */
package taurus;

public class ShortArrayEncoder extends AbstractValueWriter {
    
    private volatile static ShortArrayEncoder instance;
    
    public static ShortArrayEncoder getInstance() {
        if (instance == null) {
            synchronized (ShortArrayEncoder.class) {
                if (instance == null) {
                    instance = new ShortArrayEncoder();
                }
            }
        }
        return instance;
    }

    private ShortArrayEncoder() {
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        short[] array = (short[]) value;
        // For {7, 8}, the buffer receives 8, then 7, then the int 2.
        for (int i = array.length - 1; i >= 0; --i) {
            buffer.writeShort(array[i]);
        }
        buffer.writeInt(array.length);
    }
}
