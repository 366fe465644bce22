/*
 * Base of PrototypeConfig, the form of a prototype top-bar item (PrototypeTopBarItem, key
 * "prototype_top_bar") that reads its extension id, type, payloads, constraints and launch params
 * from the slots of its extension config.
 */
package taurus;

public abstract class PrototypeConfigBase implements PrototypeTopBarItem {

    public abstract String getExtensionId();

    public abstract String getExtensionType();

    public abstract String getPayloads();

    public abstract String getConstraints();

    public abstract String getLaunchParams();
}
