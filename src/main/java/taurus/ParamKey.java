/*
 * A typed parameter key with a name, value type and default value, as passed to the setParam and
 * setParams calls of BeautifyTextureFilter: a beauty setting (BeautifyOption) under the name those
 * calls use.
 */
package taurus;

public interface ParamKey extends BeautifyOption {
    String name();
    Class<?> valueType();
    Object defValue();
}
