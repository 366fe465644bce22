/*
 * Describes one beauty setting by its name, expected value type and default value.
 */
package taurus;

public interface BeautifyOption {

    Class<?> valueType();

    Object defValue();

    String name();
}
