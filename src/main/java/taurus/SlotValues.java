/*
 * Reads the slot values of a prototype plugin from its RawConfig, resolving conditional values
 * with the plugin's condition evaluator; the same reading as ConfigReader.
 */
package taurus;

public class SlotValues {

    public static String read(RawConfig rawConfig, String key, Object owner) {
        return ConfigReader.readString(rawConfig, key, owner);
    }

    /** The condition evaluator for the owner's slots (the owner's own, or the context's). */
    public static ConditionEvaluator readKey(Object owner) {
        return ConfigReader.getDefault(owner);
    }
}
