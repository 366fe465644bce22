/*
 * Reads the slot values of a plugin from its RawConfig, resolving conditional values with the
 * plugin's condition evaluator; the same reading as ConfigReader.
 */
package taurus;

public class SlotHelper {

    public static String readString(RawConfig rawConfig, String key, Object owner) {
        return ConfigReader.readString(rawConfig, key, owner);
    }

    /** The condition evaluator that resolves the "sort" slot of the owner. */
    public static ConditionEvaluator defaultSortIndex(Object owner) {
        return ConfigReader.getDefaultSortIndex(owner);
    }
}
