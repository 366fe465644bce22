/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "prototype_top_bar":
 * an item of the home top bar given by a prototype extension. No code in the tree calls a member
 * of it yet, so it declares none; PrototypeConfig, through PrototypeConfigBase, is the form the
 * registry builds.
 */
package taurus;

public interface PrototypeTopBarItem {
}
