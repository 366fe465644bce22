/*
 * The plug-in base that RawConfigHolder2 and RawConfigHolderA extend to take the RawConfig of their
 * slot. No code in the tree calls a member of it, so it declares none.
 */
package taurus;

public abstract class BaseConfigHolder {
}
