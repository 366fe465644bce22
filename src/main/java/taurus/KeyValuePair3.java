package taurus;

/**
 * Command解析后的key-value Pair
 *
 */
public class KeyValuePair3 {
    /**
     * key
     */
    public String key;
    /**
     * value
     */
    public String value;
}
