/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "taurus_lock_extension_point": the extension point of the app lock. No code in the tree calls a
 * member of it yet, so it declares none; LockExtensionPointImpl is the form the registry builds.
 */
package taurus;

public interface LockExtensionPoint {
}
