/*
 * A plug-in kind of which PluginManager3 keeps one implementation only (registerSinglePlugin,
 * getSinglePlugin).
 */
package taurus;

public interface SinglePlugin extends Plugin3 {
}
