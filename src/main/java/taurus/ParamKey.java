/*
 * A typed parameter key with a name, value type and default value, as passed to the setParam and
 * setParams calls of BeautifyTextureFilter.
 */
package taurus;

public interface ParamKey {
    String name();
    Class<?> valueType();
    Object defValue();
}
