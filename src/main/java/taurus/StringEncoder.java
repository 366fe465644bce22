/*
 * Singleton writer whose body is the bytes from String.getBytes(), which uses the platform default
 * charset. No length is written by this method.
 */
package taurus;

public class StringEncoder extends AbstractValueWriter {
    
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static StringEncoder instance;
    
    public static StringEncoder getInstance() {
        if (instance == null) {
            synchronized (StringEncoder.class) {
                if (instance == null) {
                    instance = new StringEncoder();
                }
            }
        }
        return instance;
    }

    private StringEncoder() {
    }

    @Override
    public void encodeBody(Object value, EncodeBuffer buffer) {
        byte[] utf8 = ((String)value).getBytes();
        buffer.writeBytes(utf8, 0, utf8.length);
    }
}
