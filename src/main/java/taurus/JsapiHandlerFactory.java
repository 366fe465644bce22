/*
 * Returns the JS API handler for a plugin's long handle.
 */
package taurus;

public interface JsapiHandlerFactory {
    JsapiHandler getHandler(long pluginHandle);
}
