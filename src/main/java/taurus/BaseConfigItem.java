/*
 * The plug-in type that ServiceRegistry3's BaseConfigItemProvider builds (as BaseConfigItemImpl). A
 * class, as RawConfigHolderB extends it; no code in the tree calls a member of it, so it declares
 * none.
 */
package taurus;

public abstract class BaseConfigItem {
}
