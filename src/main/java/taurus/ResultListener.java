/*
 * The kind of a callback that receives the result of a dynamic extension load;
 * DynamicExtensionCallbacks.ExtensionResultCallback says what it receives.
 */
package taurus;

public interface ResultListener {
}
