/*
 * An IM SDK plug-in that PluginManager3 loads by class and PluginDispatcher finds by the plug-in
 * interfaces it implements.
 */
package taurus;

public interface Plugin3 {
}
