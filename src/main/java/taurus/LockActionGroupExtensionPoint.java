/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "taurus_lock_action_group_extension_point": the extension point of the lock's action group. No
 * code in the tree calls a member of it yet, so it declares none;
 * LockActionGroupExtensionPointImpl is the form the registry builds.
 */
package taurus;

public interface LockActionGroupExtensionPoint {
}
