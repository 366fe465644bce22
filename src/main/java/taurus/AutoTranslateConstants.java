/*
 * Defines the key and its on and off values for the receive auto translate setting.
 */
package taurus;

public class AutoTranslateConstants {
    public static final String RECEIVE_AUTO_TRANSLATE_KEY = "receive_auto_translate";
    public static final String VALUE_ON = "on";
    public static final String VALUE_OFF = "off";
}
