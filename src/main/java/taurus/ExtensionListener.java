/*
 * The kind of a listener that the dynamic extension loader tells about its extensions;
 * DynamicExtensionCallbacks.DynamicExtensionListener says what it is told.
 */
package taurus;

public interface ExtensionListener {
}
