/*
 * The result of loading a dynamic extension, as DynamicExtensionCallbacks hands it to its result
 * callbacks.
 */
package taurus;

public class ExtensionResult {
}
