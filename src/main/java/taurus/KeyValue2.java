/*
 * Read-only pair with a String key and an untyped value; KeyValuePair2 implements it.
 */
package taurus;

public interface KeyValue2 {
    String getKey();

    Object getValue();
}
